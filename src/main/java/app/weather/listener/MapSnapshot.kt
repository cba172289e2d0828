/*
 * Single callback signalling that a map snapshot is ready.
 */
package app.weather.listener

interface MapSnapshot {
    fun onSnapshotReady()
}
