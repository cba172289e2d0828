/*
 * Called by CategoryNewsRequester once per answer: onSuccess when stored, else onFailure.
 */
package listener;

public interface CHubResponseListener {
	void onSuccess();

	void onFailure();
}
