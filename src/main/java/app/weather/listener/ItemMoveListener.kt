/*
 * Reports an item moving from one position to another.
 */
package app.weather.listener

interface ItemMoveListener {
    fun onItemMove(fromPosition: Int, toPosition: Int)
}
