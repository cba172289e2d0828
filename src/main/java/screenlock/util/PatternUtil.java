package screenlock.util;

import com.lantatix.fineadscreensdk.view.patternlockview.PatternLockView;

import java.util.List;

/**
 * Turns a drawn pattern into the string that is stored and compared.
 */
public class PatternUtil {
	/** The dots' ids in drawing order, e.g. "0124" (one digit each on a 3x3 grid). */
	public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
		// A null pattern gives the same "" as an empty one.
		if (pattern == null) return "";
		StringBuilder builder = new StringBuilder();
		for (PatternLockView.Dot dot : pattern) {
			// The id is row * dotCount + column, so row 1, column 2 on a 3x3 grid gives 5. Ids
			// stay one digit only while dotCount is at most 3.
			builder.append(dot.getRow() * patternLockView.getDotCount() + dot.getColumn());
		}
		return builder.toString();
	}
}
