/*
 * Maps a fetch policy number to its name: 1 gives "parallel", and any other value gives "serial".
 */
package app.widget;

import com.taboola.android.TBL_FETCH_CONTENT_POLICY;

public class FetchPolicyConverter {

    @TBL_FETCH_CONTENT_POLICY
    public static String covertFetchPolicy(int fetchPolicy) {
        if(fetchPolicy == 1){
            return "parallel";
        } else {
            return "serial";
        }
    }
}
