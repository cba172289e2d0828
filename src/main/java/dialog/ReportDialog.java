/*
 * Shows a yes/no prompt to report a web image or page; OK closes it and opens a share chooser
 * carrying the URL. The constructor keeps the URL and a ResourceLoader, and onCreate inflates the
 * layout and wires both buttons. The getters hand the looked-up views to callers, so they return
 * null until onCreate has run.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantatix.fineadscreensdk.util.ResourceLoader;

/**
 * Asks whether to report an image (or page) found on the web as unsuitable; OK sends the report,
 * the source URL, through the user's mail/share app. Layout fassdk_dialog_report.
 */
public class ReportDialog extends Dialog {
    private final ResourceLoader res;
    private final String url;
    private ViewGroup contentView;
    private TextView btOk;
    private TextView btCancel;
    private View line;

    public ReportDialog(@NonNull Context context, String url) {
        super(context);
        this.url = url;
        res = ResourceLoader.createInstance(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(res.inflateLayout(getContext(), "fassdk_dialog_report"));
        contentView = findViewById(res.id.get("ll_report_contents"));
        btOk = findViewById(res.id.get("bt_ok"));
        btCancel = findViewById(res.id.get("bt_cancel"));
        line = findViewById(res.id.get("ll_divider"));
        btCancel.setOnClickListener(v -> dismiss());
        // The dialog closes before the chooser starts. The subject is the report title string and
        // the text is just the URL.
        btOk.setOnClickListener(v -> {
            dismiss();
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, res.getString("fassdk_report_title"));
            send.putExtra(Intent.EXTRA_TEXT, url);
            Intent chooser = Intent.createChooser(send, res.getString("fassdk_report_title"));
            // NEW_TASK lets the chooser start from a context that is not an Activity, where
            // starting it without the flag fails.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(chooser);
        });
    }

    /**
     * Null until onCreate has looked the view up; the same holds for the other getters.
     */
    public TextView getBtnOk() {
        return btOk;
    }

    public TextView getBtnCancel() {
        return btCancel;
    }

    public View getLine() {
        return line;
    }

    public ViewGroup getContentView() {
        return contentView;
    }
}
