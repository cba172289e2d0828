/*
 * Factory functions that return property delegates: a non-null holder that must be set before it
 * is read, and two ChangeTrackingDelegate subclasses that plug the caller's lambda into either the
 * after-write hook or the veto hook.
 */
package app.delegates

import kotlin.reflect.KProperty

object Delegates {
    fun <T : Any> notNull(): ReadWriteDelegate<Any?, T> = NotNullDelegate<T>()

    fun <T> observable(initialValue: T, onChange: (property: KProperty<*>, oldValue: T, newValue: T) -> Unit): ReadWriteDelegate<Any?, T> =
            object : ChangeTrackingDelegate<T>(initialValue){
                override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) = onChange(property, oldValue, newValue)
            }

    fun <T> vetoable(initialValue: T, onChange: (property: KProperty<*>, oldValue: T, newValue: T) -> Boolean): ReadWriteDelegate<Any?, T> =
            object : ChangeTrackingDelegate<T>(initialValue){
                // When onChange returns false, the write is dropped.
                override fun beforeChange(property: KProperty<*>, oldValue: T, newValue: T): Boolean = onChange(property, oldValue, newValue)
            }
}
