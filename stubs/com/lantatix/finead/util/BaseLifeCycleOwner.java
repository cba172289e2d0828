// Stand-in for the maker's ad layer (com.lantatix.finead.util.BaseLifeCycleOwner): a lifecycle
// owner that is always resumed, for observers that live as long as the app.
package com.lantatix.finead.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class BaseLifeCycleOwner implements LifecycleOwner {
    private final LifecycleRegistry registry = new LifecycleRegistry(this);

    public BaseLifeCycleOwner() {
        registry.setCurrentState(Lifecycle.State.RESUMED);
    }

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
