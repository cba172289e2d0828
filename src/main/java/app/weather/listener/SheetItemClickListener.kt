/*
 * Reports the position of a clicked sheet item.
 */
package app.weather.listener

interface SheetItemClickListener {
    fun onClick(position: Int)
}
