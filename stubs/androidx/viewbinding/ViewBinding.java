// Stand-in for androidx.databinding:viewbinding's ViewBinding (not served here): the interface the
// tree's hand-kept binding classes implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
