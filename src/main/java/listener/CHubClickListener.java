/*
 * Callback that receives the Uri of a clicked item.
 */
package listener;

import android.net.Uri;

public interface CHubClickListener {
	void onClick(Uri uri);
}
