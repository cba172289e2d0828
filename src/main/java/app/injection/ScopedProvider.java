package app.injection;

import dagger.Lazy;
import dagger.internal.Preconditions;

/**
 * A {@link javax.inject.Provider} wrapper around another {@link javax.inject.Provider} that ensures that only a single instance of the object
 * is ever created.
 */
public final class ScopedProvider<T> implements javax.inject.Provider<T>, Lazy<T> {

  /**
   * Sentinel marking "not yet computed", so that a provider which legitimately returns null is
   * still cached after the first call.
   */
  public static final Object UNINITIALIZED = new Object();

  @SuppressWarnings("unchecked")
  public volatile javax.inject.Provider<T> delegate;

  public volatile Object instance = UNINITIALIZED;

  public ScopedProvider(javax.inject.Provider<T> delegate) {
    this.delegate = delegate;
  }

  @SuppressWarnings("unchecked")
  public static <P extends javax.inject.Provider<T>, T> Lazy<T> lazy(P delegate) {
    // An existing Lazy is returned as is, so wrapping twice adds no second cache layer.
    if (delegate instanceof Lazy) {
      return (Lazy<T>) delegate;
    }
    return new ScopedProvider<T>((javax.inject.Provider<T>) Preconditions.checkNotNull(delegate));
  }

  @SuppressWarnings("unchecked")
  public static <P extends javax.inject.Provider<T>, T> javax.inject.Provider<T> provider(P delegate) {
    Preconditions.checkNotNull(delegate);
    // Already scoped providers are not wrapped again; the single-instance rule already holds.
    if (delegate instanceof ScopedProvider) {
      return delegate;
    }
    return new ScopedProvider<T>(delegate);
  }

  @SuppressWarnings("unchecked")
  @Override public T get() {
    // Double-checked locking: the volatile read lets calls after the first skip the lock.
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          // reentrantCheck sees the value stored after delegate.get(); if that call re-entered
          // get() on this thread and already stored a different result, this throws.
          result = delegate.get();
          instance = reentrantCheck(instance, result);
          // Once the instance is stored the delegate is dropped so it and what it holds can be
          // collected; get() never reads it again after this point.
          delegate = null;
        }
      }
    }
    return (T) result;
  }

  /**
   * Throws an exception on reentrant method calls returning different values.
   */
  public static Object reentrantCheck(Object currentInstance, Object newInstance) {
    // Only an already stored value other than the sentinel or a ChartDescription counts as
    // conflicting.
    boolean defaultInstance =
        !(currentInstance == UNINITIALIZED || currentInstance instanceof ChartDescription);
    if (defaultInstance && currentInstance != newInstance) {
      throw new IllegalStateException("Scoped provider was invoked recursively returning "
          + "different results: " + currentInstance + " & " + newInstance + ". This is likely "
          + "due to a circular dependency.");
    }
    return newInstance;
  }

}
