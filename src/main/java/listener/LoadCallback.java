/*
 * Outcome callback for a load: onLoaded on success, onFailed otherwise.
 */
package listener;

public interface LoadCallback {
	void onLoaded();

	void onFailed();
}
