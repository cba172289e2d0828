/*
 * A property delegate with no initial value; reading it before any write throws
 * IllegalStateException naming the property.
 */
package app.delegates

import kotlin.reflect.KProperty

class NotNullDelegate<T : Any> : ReadWriteDelegate<Any?, T>{
    @JvmField
    var value : T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
            value ?: throw IllegalStateException("Property ${property.name} should be initialized before get.")

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}
