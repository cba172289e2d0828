/*
 * Binds the alert dialog layout. inflate builds the tree and bind finds the one required message
 * TextView below the LinearLayout root, throwing with the missing view's resource name if it is
 * absent.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class DialogAlertViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvDialogAlertMsg;

  public DialogAlertViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDialogAlertMsg) {
    this.rootView = rootView;
    this.tvDialogAlertMsg = tvDialogAlertMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlertViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAlertViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so the layout root is returned, then attaches by hand when asked;
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.weatherlib_dialog_view_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlertViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then holds the id that was not found.
    int id;
    missingId: {
      id = R.id.tv_dialog_alert_msg;
      TextView tvDialogAlertMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogAlertMsg == null) {
        break missingId;
      }

      // The cast happens only after the child was found, so a wrong root type surfaces as
      // ClassCastException rather than as the missing-view error.
      return new DialogAlertViewBinding((LinearLayout) rootView, tvDialogAlertMsg);
    }
    // Reached only through the break, never after a successful lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
