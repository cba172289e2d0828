/*
 * Contract for a delegate whose property can only be read.
 */
package app.delegates

import kotlin.reflect.KProperty

interface ReadOnlyDelegate<in T, out V> {
    operator fun getValue(thisRef: T, property: KProperty<*>): V
}
