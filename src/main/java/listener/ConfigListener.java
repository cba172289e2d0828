/*
 * Outcome callback with no data: one method for success, one for failure.
 */
package listener;

public interface ConfigListener {
	void onSuccess();

	void onFailure();
}
