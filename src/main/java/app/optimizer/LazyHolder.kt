/*
 * Caches one value built by the factory: getInstance uses double-checked locking so its argument
 * matters only on the first build, while createInstance always rebuilds and replaces the value.
 */
package app.optimizer

open class LazyHolder<T, A>(private val factory: (A) -> T) {

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        if (instance != null) {
            return instance!!
        }
        synchronized(this) {
            if (instance == null) {
                instance = factory(arg)
            }
            return instance!!
        }
    }

    fun createInstance(arg: A): T {
        instance = factory(arg)
        return instance!!
    }
}
