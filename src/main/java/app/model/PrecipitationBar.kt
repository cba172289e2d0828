package app.model

/** A run of hours with precipitation under the short-range graph, in pixels. */
class PrecipitationBar {
    /**
     * The bar's width is endX - startX, e.g. 120 - 40 = 80 px.
     */
    var startX: Int = 0
    var endX: Int = 0
    var value: String = ""
}
