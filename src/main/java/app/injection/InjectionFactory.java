/*
 * Provider of T that redeclares get() and adds no other members.
 */
package app.injection;

public interface InjectionFactory<T> extends javax.inject.Provider<T> {

  @Override T get();
}
