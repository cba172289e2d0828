/*
 * Supplies the minute labels of a time picker: positions 0..59 become "00".."59", other positions
 * an empty label, and labels parse back to their number.
 */
package adapter

import weather.detail.PickerDataSource

/** The minutes 00 to 59 of the notification time wheel. */
class MinuteWheelAdapter : PickerDataSource() {
    override fun getValue(position: Int): String {
        return if (position in 0..59) String.format("%02d", position) else ""
    }

    override fun getPosition(vale: String): Int {
        return vale.toInt()
    }

    override fun getTextWithMaximumLength(): String = "00"
}
