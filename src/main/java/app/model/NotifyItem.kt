package app.model

data class NotifyItem (
    val id: Int,    // 아이템 추가된 순번
    val placeKey: String, // 장소 키값
    val hour: Int, // 설정 시간 (시)
    val minute: Int, // 설정 시간 (분)
    val isOn : Boolean //on/off
) : java.io.Serializable {
    /**
     * Zero-pads both parts, so place "A" at 7:05 gives "A_07_05", one tag per place and time.
     */
    val notifyTag: String = placeKey + "_" + String.format("%02d", hour) + "_" + String.format("%02d", minute)
}
