/*
 * Supplies picker labels for the twelve months, mapping positions 0 to 11 onto the strings "1" to
 * "12" and back.
 */
package weather.detail

class MonthNumberPicker : PickerDataSource() {
    override fun getValue(position: Int): String {
        // Positions outside 0 to 11 yield an empty string.
        return when (position) {
            0 -> "1"
            1 -> "2"
            2 -> "3"
            3 -> "4"
            4 -> "5"
            5 -> "6"
            6 -> "7"
            7 -> "8"
            8 -> "9"
            9 -> "10"
            10 -> "11"
            11 -> "12"
            else -> ""
        }
    }

    override fun getPosition(value: String): Int {
        // Any unrecognised value, such as "0" or "13", maps to position 0.
        return when (value) {
            "1" -> 0
            "2" -> 1
            "3" -> 2
            "4" -> 3
            "5" -> 4
            "6" -> 5
            "7" -> 6
            "8" -> 7
            "9" -> 8
            "10" -> 9
            "11" -> 10
            "12" -> 11
            else -> 0
        }
    }

    override fun getTextWithMaximumLength(): String {
        // "12" is the widest of the labels, at two characters.
        return "12"
    }
}
