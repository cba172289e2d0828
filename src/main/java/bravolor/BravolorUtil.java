package bravolor;

import com.lantatix.fineadscreensdk.model.BravolorModel;

/**
 * Text helpers of the bravolor items.
 */
public class BravolorUtil {

    /** The word a quiz hides in the explanation: the title without its bracketed part. */
    public static String getStudyExampleTitle(BravolorModel model) {
        return model.getTitle().split("[(\\[]")[0].trim();
    }
}
