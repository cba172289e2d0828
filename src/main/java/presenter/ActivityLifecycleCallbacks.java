/*
 * Binds each of six lifecycle methods to its matching Lifecycle.Event through OnLifecycleEvent. An
 * observer implementing it is then called on create, start, resume, pause, stop and destroy once
 * registered with a Lifecycle.
 */
package presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import lifecycle.LifecycleObserver2;

public interface ActivityLifecycleCallbacks extends LifecycleObserver2 {

  @Override
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  void onCreate();

  @Override
  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  void onStop();

  @Override
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  void onStart();

  @Override
  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  void onResume();

  @Override
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  void onDestroy();

  @Override
  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  void onPause();
}
