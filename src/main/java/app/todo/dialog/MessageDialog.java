package app.todo.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class MessageDialog extends BaseTodoDialog {

    public TextView messageView;

    public MessageDialog(Context context, String message) {
        super(context);

        View contentView = resourceLoader.inflateLayout(themedContext, "fassdk_todo_dialog_view_message");
        // If the layout cannot be inflated, no content view is set and messageView stays null. A
        // null or empty message leaves the layout's own text.
        if (contentView == null) return;

        messageView = (TextView) resourceLoader.findViewById(contentView, "tv_message");
        if (messageView != null && !TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        setContentView(contentView);
    }


}
