/*
 * Packs any two arguments, nulls included, into a Pair, keeping their order.
 */
package app.pairs

object ToPairFunction:((Any?, Any?) -> Pair<Any?, Any?>) {
    override fun invoke(p1: Any?, p2: Any?): Pair<Any?, Any?> {
        return p1 to p2
    }

}
