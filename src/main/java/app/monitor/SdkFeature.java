/*
 * Defines int-keyed monitor features and a parser that turns a JSON object, whose member names are
 * those keys, into a SparseArray of feature instances. The parser walks a fixed list of feature
 * classes and reads each class's public static KEY by reflection. For each class it builds and
 * initializes an instance from the matching sub-object. It then gates the whole result on a
 * SHA-256 check of the authentication feature's password. If that check fails, or the JSON does
 * not parse, the result holds only a suspension feature at key 2.
 */
package app.monitor;

import app.logging.HashUtils;
import app.logging.Logger2;

import android.text.TextUtils;
import android.util.SparseArray;

import com.taboola.android.global_components.monitor.TBLAuthentication;
import com.taboola.android.global_components.monitor.TBLMobileLoaderChange;
import com.taboola.android.global_components.monitor.TBLNetworkMonitoring;
import com.taboola.android.global_components.monitor.TBLOnlineTemplateChange;
import com.taboola.android.global_components.monitor.TBLSimCodeChange;
import com.taboola.android.global_components.monitor.TBLSuspendMonitor;
import com.taboola.android.global_components.monitor.TBLUrlParamsChange;
import com.taboola.android.global_components.monitor.TBLWidgetLayoutParamsChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SdkFeature implements Serializable {

    private static final String TAG = "TBSdkFeature";

    private final int sdkFeatureType;
    /**
     * Lower-case hex digest that the authentication password must hash to; it is compared with the
     * lower-cased output of HashUtils.getSHA256.
     */
    public static final String FEATURE_PASSWORD = "376a188105caaa4c302aab507a5f21478ceb1b1758bad13551975121084e6742";

    public SdkFeature(int sdkFeatureType) {
        this.sdkFeatureType = sdkFeatureType;
    }

    /**
     * No-op in the base class; loadFeature calls it on each new instance with that feature's JSON
     * sub-object, so subclasses override it to read their own fields.
     */
    public void initFromJSON(JSONObject feature) {
        // to be implemented in sub classes
    }

    public static SparseArray<SdkFeature> parseSdkFeatures(String featureSetList) {
        return SdkFeatureParser.parseFeatures(featureSetList);
    }

    public Integer getKey() {
        return sdkFeatureType;
    }

    /**
     * Parses the feature set JSON string into a sparse array of {@link SdkFeature}.
     */
    public static class SdkFeatureParser {

        /**
         * loadFeature runs over these classes in list order. Each class needs a public static int
         * KEY and a no-arg constructor, or loadFeature logs the error and skips it. If two classes
         * shared a KEY, the later one would overwrite the earlier in the array.
         */
        public static List<Class<? extends SdkFeature>> featureClasses = new ArrayList<Class<? extends SdkFeature>>();

        static {
            featureClasses.add(TBLAuthentication.class);
            featureClasses.add(TBLMobileLoaderChange.class);
            featureClasses.add(TBLSuspendMonitor.class);
            featureClasses.add(TBLUrlParamsChange.class);
            featureClasses.add(TBLNetworkMonitoring.class);
            featureClasses.add(TBLSimCodeChange.class);
            featureClasses.add(TBLOnlineTemplateChange.class);
            featureClasses.add(TBLWidgetLayoutParamsChange.class);
        }

        public static SparseArray parseFeatures(String rawFeatureSet) {

            SparseArray<SdkFeature> featureSet = parseFeatureSet(rawFeatureSet);

            return featureSet;

        }


        public static SparseArray<SdkFeature> parseFeatureSet(String rawFeatureSet) {
            SparseArray<SdkFeature> featureSet = new SparseArray<SdkFeature>();
            boolean passwordMatches = false;
            try {
                JSONObject rootJson = new JSONObject(rawFeatureSet);

                for (Class<? extends SdkFeature> featureClass : featureClasses) {
                    loadFeature(rootJson, featureClass, featureSet);
                }
                // The cast assumes whatever sits at key 0 is the authentication feature; when that
                // key is absent the password stays the empty string.
                TBLAuthentication authenticationFeature = (TBLAuthentication) featureSet.get(0);
                String inputPassword = "";
                if (authenticationFeature != null) {
                    inputPassword = authenticationFeature.getPassword();
                }
                inputPassword = HashUtils.getSHA256(inputPassword).toLowerCase();
                passwordMatches = TextUtils.equals(FEATURE_PASSWORD, inputPassword);
            } catch (Exception e) {
                Logger2.e(TAG, e.toString(), e);
            }

            // Without a valid password all features are dropped and the monitor is suspended
            if (!passwordMatches) {
                // Clearing discards every parsed feature, so the caller gets exactly one entry:
                // key 2 mapped to a suspension whose shouldSuspend is true.
                featureSet.clear();
                TBLSuspendMonitor suspension = new TBLSuspendMonitor();
                suspension.setShouldSuspend(true);
                featureSet.put(2, suspension);
            }

            return featureSet;

        }


        public static void loadFeature(JSONObject rootJson, Class<? extends SdkFeature> featureClass, SparseArray<SdkFeature> featureSet) {
            try {
                // getInt(null) reads a static field. A missing KEY or a failed instantiation lands
                // in the catch, which logs the error and leaves featureSet unchanged. For example,
                // KEY 4 looks up the member named "4"; if it is absent or not an object,
                // optJSONObject returns null and nothing is added.
                int key = featureClass.getField("KEY").getInt(null);
                JSONObject rawFeature = rootJson.optJSONObject(String.valueOf(key));
                if (rawFeature != null) {
                    SdkFeature feature = featureClass.newInstance();
                    feature.initFromJSON(rawFeature);
                    featureSet.put(key, feature);
                }
            } catch (Exception e) {
                Logger2.e(TAG, e.toString(), e);
            }
        }


    }


}
