package weather.detail

/**
 * The values of a wheel picker: the text at a position, the position of a text, and the widest
 * text (to size the wheel).
 */
abstract class PickerDataSource {
    abstract fun getValue(position: Int): String

    /**
     * Inverse of getValue: getPosition(getValue(p)) is p.
     */
    abstract fun getPosition(vale: String): Int

    abstract fun getTextWithMaximumLength(): String
}
