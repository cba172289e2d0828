/*
 * Supplies the hours 0 to 23 as two-digit picker labels and maps a label back to its position by
 * parsing it as an integer.
 */
package weather.detail

class HourWheelAdapter: PickerDataSource() {
    override fun getPosition(vale: String): Int {
        return vale.toInt()
    }

    override fun getValue(i: Int): String {
        var result = ""
        if (i in 0..23) {
            // Zero-padded, so 7 becomes "07"; any i outside 0..23 returns an empty string.
            result = String.format("%02d", i)
        }
        return result
    }

    override fun getTextWithMaximumLength(): String = "24"
}
