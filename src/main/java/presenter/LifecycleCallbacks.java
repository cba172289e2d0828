/*
 * Maps the six Lifecycle events, from create through destroy, onto like-named methods via
 * OnLifecycleEvent, so a Lifecycle calls them on an observer once it has been added.
 */
package presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import lifecycle.LifecycleObserver2;

public interface LifecycleCallbacks extends LifecycleObserver2 {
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
