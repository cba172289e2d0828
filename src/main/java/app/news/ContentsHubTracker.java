package app.news;

/**
 * Click events of the contents hub (category, action, label), written to the log.
 */
public class ContentsHubTracker {
	public static void trackContentsHubClick(String category, String action, String label) {
		// String concatenation prints a null part as "null".
		ErrorLogger.d("ContentsHubTracker", category + " / " + action + " / " + label);
	}
}
