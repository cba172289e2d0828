package bravolor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.model.BravolorModel;
import com.lantatix.util.RManager;

/**
 * Text helpers of the bravolor items.
 */
public class BravolorUtil {

    /** The word a quiz hides in the explanation: the title without its bracketed part. */
    public static String getStudyExampleTitle(BravolorModel model) {
        return model.getTitle().split("[(\\[]")[0].trim();
    }

    /** The characters' readings and meanings of an idiom item. */
    public static String getIdiom(BravolorModel model) {
        return model.getSound_means();
    }

    /** The explanation without its bracketed source, which the page shows as the origin. */
    public static String getExplain(BravolorModel model) {
        return model.getExplain() == null ? "" : model.getExplain().replaceAll("\\[[^\\]]*\\]", "").trim();
    }

    /** Names the user who sent the item in, or hides the line when no one did. */
    public static void setReportUser(Context context, TextView view, BravolorModel model, boolean isDetail) {
        if (TextUtils.isEmpty(model.getReport_user())) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(context.getString(RManager.getStringID(context, "fassdk_bravolor_report_user"), model.getReport_user()));
            view.setVisibility(View.VISIBLE);
        }
    }
}
