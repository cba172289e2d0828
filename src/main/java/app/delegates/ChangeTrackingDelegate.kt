/*
 * Holds a property value and routes each write through two hooks: beforeChange can reject the
 * write, and afterChange runs once the new value is stored.
 */
package app.delegates

import kotlin.reflect.KProperty

abstract class ChangeTrackingDelegate<V>(private var value: V) : ReadWriteDelegate<Any?, V> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): V = value
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        val oldValue = this.value
        // A false result leaves the stored value untouched and skips afterChange.
        if (!beforeChange(property, oldValue, value)) {
            return
        }
        this.value = value
        afterChange(property, oldValue, value)
    }

    open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean {
        return true
    }

    open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) {}
}
