/*
 * Turns a view's scroll-change callback into a fan-out. The dispatcher registers itself on the
 * view's ViewTreeObserver and forwards each callback to every listener added to it. clearReference
 * undoes the registration and drops all listeners.
 */
package app.widget;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ScrollChangeDispatcher implements ViewTreeObserver.OnScrollChangedListener {

    /**
     * Held weakly, so the dispatcher does not keep the scroll view alive.
     */
    public WeakReference<View> viewRef;

    public List<ViewTreeObserver.OnScrollChangedListener> listeners = new ArrayList<>();

    public ScrollChangeDispatcher(View scrollView) {
        if (viewRef == null || viewRef.get() == null) {
            viewRef = new WeakReference<>(scrollView);

            // scrollView must be non-null, because its observer is read here.
            ViewTreeObserver vto = scrollView.getViewTreeObserver();
            if (vto != null) {
                vto.addOnScrollChangedListener(this);
            }
        }
    }

    public void addListener(@NonNull ViewTreeObserver.OnScrollChangedListener listener) {
        // A listener already present is not added twice, so it runs once per scroll change.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(ViewTreeObserver.OnScrollChangedListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Unregisters only while the view is still reachable, but empties the listener list in every
     * case.
     */
    public void clearReference() {
        if (viewRef != null && viewRef.get() != null) {
            ViewTreeObserver viewTreeObserver = viewRef.get().getViewTreeObserver();
            if (viewTreeObserver != null) {
                viewTreeObserver.removeOnScrollChangedListener(this);
            }
            viewRef.clear();
            viewRef = null;
        }
        listeners.clear();
    }

    @Override
    public void onScrollChanged() {
        // A copy of the list is iterated, so a listener may add or remove listeners during the
        // callback.
        for (ViewTreeObserver.OnScrollChangedListener listener : new ArrayList<>(listeners)) {
            listener.onScrollChanged();
        }
    }
}
