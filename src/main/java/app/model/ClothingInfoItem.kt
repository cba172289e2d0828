package app.model

/**
 * Holds one clothing category; isCurTempRange is mutable so the current range can be flagged
 * later.
 */
data class ClothingInfoItem (
    val color: Int, // 배경색
    val temp : String, // 정보 표시 문구
    val clothes : String, // 옷 추천 문구
    val icon1 : Int, // 아이콘 리소스
    val icon2 : Int, // 아이콘 리소스
    val icon3 : Int, // 아이콘 리소스
    var isCurTempRange : Boolean = false // 현재 온도가 해당 범주인지
)
