/*
 * Single callback fired when a bottom sheet becomes hidden.
 */
package app.weather.listener

interface BottomSheetStateListener {
    fun onStateHidden()
}
