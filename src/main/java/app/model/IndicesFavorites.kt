/*
 * Data class pairing a mutable sort number with an index id string.
 */
package app.model

data class IndicesFavorites(
    var sortNo: Int,
    var indexId: String
)
