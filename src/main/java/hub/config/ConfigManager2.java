/*
 * Fetches hub icon and ad configuration from the server and stores it through AdConfigManager,
 * falling back to a built-in default when nothing has been stored yet. requestHttpConfig builds a
 * JSON request and enqueues it. A response whose body carries resultCode 200 goes to
 * saveConfigObject, which flattens the payload into ContentValues for insertConfigData, and every
 * other outcome goes to setFailureData. setFailureData uses the last saved time to choose between
 * keeping stored data and writing one of two built-in defaults picked by device language. The
 * registered listener is then told onSuccess or onFailure.
 */
package hub.config;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.news.ErrorLogger;

import settings.AdConfigManager;
import config.AppInitializer;

import listener.ConfigListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 서버에서 설정값을 받아 저장함. 요청이 실패하면 기본 설정값을 저장함.
 */
public class ConfigManager2{
    /**
     * Tag for the error lines logged when a response is rejected.
     */
    public final String logTag =  "ConfigConnectionManager";

    /**
     * Created once in the constructor; every read and write of stored configuration in this class
     * goes through it, via getLastSavedTime and insertConfigData.
     */
    public final AdConfigManager configDatabase;
    /**
     * Optional, and each use checks it for null, so without a listener results are still stored
     * but nobody is notified. It is read when the result is handled, not when the request starts,
     * so a listener set after requestHttpConfig but before the response still hears the outcome.
     */
    public ConfigListener listener;

    /**
     * 생성자
     */
    public ConfigManager2(Context context){
        configDatabase = AdConfigManager.createInstance(context);
    }

    /**
     * 설정 리스너 등록
     * @param listener 리스너
     */
    public void setOnConfigListener(ConfigListener listener){
        this.listener = listener;
    }

    /**
     * 서버에 설정값을 요청하는 함수
     */
    public void requestHttpConfig(){
        try{
            // The request body carries the app key plus the default locale's language and country,
            // for example lcode "ko" and ccode "KR" on a Korean device, so the server can answer
            // per locale.
            JsonObject params = new JsonObject();
            params.addProperty("appKey", AppInitializer.getCHubKey());
            params.addProperty("lcode", Locale.getDefault().getLanguage());
            params.addProperty("ccode", Locale.getDefault().getCountry());

            // Guarded on its own so that a failure building the scope array only drops the scope
            // field and the request is still sent.
            try{
                List<String> list = new ArrayList<>();
                list.add("HUB_ICON");
                list.add("AD_CONFIG");

                // Gson turns the two-element list into the JSON array ["HUB_ICON","AD_CONFIG"].
                JsonArray arr = new Gson().toJsonTree(list).getAsJsonArray();
                params.add("scope", arr);
            }catch (Exception e){
                ErrorLogger.printStackTrace(e);
            }

            // If obtaining the service or building the call throws, the outer catch treats it as a
            // failure with isOverwrite false, so stored data is left untouched.
            Call<JsonObject> call = RetrofitClient.getInstance().getService().getConfigRepositories(params);
            // 비동기적으로 네트워크 요청 수행 (백그라운드 스레드 사용)
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try{
                        // Success needs all four checks: an HTTP 2xx status, a non-null body, a
                        // resultCode member, and that member equal to 200. For example, HTTP 200
                        // with resultCode 500 takes the failure branch, and a non-numeric
                        // resultCode makes getAsInt throw into the catch below.
                        if(response.isSuccessful() && response.body() != null && response.body().has("resultCode") && response.body().get("resultCode").getAsInt() == 200) {
                            // 성공적인 응답을 처리
                            saveConfigObject(response.body(), false);

                            if(listener != null)
                                listener.onSuccess();
                        }else{
                            // 실패한 응답 처리
                            setFailureData(true);
                            String displayLog = "";

                            // For a non-2xx status Retrofit leaves body() null, so the HTTP code
                            // is logged instead. A body whose resultMsg is present but empty logs
                            // nothing.
                            if(response.body() != null && response.body().has("resultMsg") && !response.body().get("resultMsg").isJsonNull()){
                                String resultMsg = response.body().get("resultMsg").getAsString();
                                if(!TextUtils.isEmpty(resultMsg)){
                                    displayLog = "resultMsg : " + resultMsg;
                                    ErrorLogger.e(logTag, displayLog);
                                }
                            }else{
                                displayLog = "response code : " + response.code();
                                ErrorLogger.e(logTag, displayLog);
                            }
                        }
                    }catch (Exception e){
                        // Reached when parsing resultCode fails or the listener throws. Failure is
                        // then handled without overwrite. If onSuccess itself threw, the listener
                        // also receives onFailure.
                        setFailureData(false);
                        ErrorLogger.printStackTrace(e);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Called for transport errors or a body that could not be converted, and it
                    // rewrites stored data just like a rejected response.
                    setFailureData(true);
                    ErrorLogger.printStackTrace(t);
                }
            });
        }catch (Exception e){
            setFailureData(false);
            ErrorLogger.printStackTrace(e);
        }
    }

    /**
     * 요청 실패 처리. 저장된 설정값이 없으면 기본 설정값을 저장함.
     * @param isOverwrite 저장된 설정값이 있을 때 설정 데이터를 다시 쓰도록 처리하는 값
     */
    public void setFailureData(boolean isOverwrite){
        // A positive value is taken to mean some configuration was stored before.
        long time = configDatabase.getLastSavedTime();

        // Example: time 0 writes a default whatever isOverwrite is; a positive time with
        // isOverwrite false writes nothing and only notifies the listener.
        if(time > 0L){
            //이전에 저장된 설정값이 있는 경우
            if(isOverwrite){
                configDatabase.insertConfigData(null, false);
            }
        }else{
            try{
                //저장된 설정값이 없으면 기본 설정값 저장
                String defaultConfigStr;
                String lang = Locale.getDefault().getLanguage();
                // Only a language of "ko" selects the first default. Any other language, including
                // an empty one, selects the second. Both are shaped like a server reply with
                // resultCode 200, so saveConfigObject reads them the same way.
                if(lang != null && "ko".equalsIgnoreCase(lang)){
                    defaultConfigStr = "{\"GAKey\":\"YOUR_GA_KEY\",\"hubIcons\":[{\"hubIconUrl\":\"https://s3.ap-northeast-2.amazonaws.com/contents-hub/hubIcons/65b60535-80fc-4a54-a2e0-2666944e028f.png\"},{\"hubIconUrl\":\"https://s3.ap-northeast-2.amazonaws.com/contents-hub/hubIcons/c8938142-31ac-40a1-93d6-675f9144dda0.png\"},{\"hubIconUrl\":\"https://s3.ap-northeast-2.amazonaws.com/contents-hub/hubIcons/2b7f877f-9f5b-4ce4-a69e-a9bc03ee7639.png\"},{\"hubIconUrl\":\"https://s3.ap-northeast-2.amazonaws.com/contents-hub/hubIcons/678c1771-7c19-428d-90ea-714a4dfa3390.png\"},{\"hubIconUrl\":\"https://s3.ap-northeast-2.amazonaws.com/contents-hub/hubIcons/6a817f27-2e51-43ab-9868-a331efb7c58e.png\"},{\"hubIconUrl\":\"https://s3.ap-northeast-2.amazonaws.com/contents-hub/hubIcons/cb0f11b8-e22d-4eba-ae0f-5a232a0e51e1.png\"},{\"hubIconUrl\":\"https://s3.ap-northeast-2.amazonaws.com/contents-hub/hubIcons/b9de3e2c-d987-4704-adf4-23190d9bdfea.png\"},{\"hubIconUrl\":\"https://s3.ap-northeast-2.amazonaws.com/contents-hub/hubIcons/0531df8b-7457-45ac-96e4-9bdf8cbee0ad.png\"},{\"hubIconUrl\":\"https://s3.ap-northeast-2.amazonaws.com/contents-hub/hubIcons/46bd4930-5250-4838-96c1-1fd0dab43909.png\"}],\"newsConfigurations\":[{\"newsPlatformId\":\"newposting\",\"newsConfigurationRatio\":150,\"newsRefreshTerm\":10800,\"newsRequestUrl\":\"https://api.hubservice.example/contentsHub/news/getNewsContents/np?count=80\"}],\"colorConfigurations\":{\"bgColor\":\"#B96FAE\",\"searchBarColor\":\"#9D5E94\"},\"resultCode\":200,\"appSearchUrl\":\"https://m.search.naver.com/search.naver?where=m&sm=mtp_hty&query=\",\"configUpdateTerm\":86400,\"adConfigurations\":[{\"adTypeId\":\"app\",\"platforms\":[{\"platformPriority\":5,\"platformKey\":\"YOUR_PLATFORM_KEY\",\"platformRatio\":50,\"adPlatformId\":\"finewords\",\"adRequestUrl\":\"https://ads.hubservice.example/cpi/getRecommendAd\"},{\"platformPriority\":7,\"platformKey\":\"YOUR_TENPING_MEMBER_ID\",\"platformRatio\":50,\"adPlatformId\":\"tenping\",\"adRequestUrl\":\"https://tenping.kr/adbox/list?MemberID=YOUR_TENPING_MEMBER_ID&CampaignType=8&MinClickPoint=30&MinCurrentPoint=0&ExistMiddleImage=&ExistRectangleImage=&IsPartner=\"}]},{\"adTypeId\":\"banner\",\"platforms\":[{\"platformPriority\":1,\"platformKey\":\"\",\"platformRatio\":10,\"adPlatformId\":\"dable\",\"adRequestUrl\":\"\"},{\"platformPriority\":3,\"platformKey\":\"YOUR_FACEBOOK_PLACEMENT_ID\",\"platformRatio\":99,\"adPlatformId\":\"facebook\",\"adRequestUrl\":\"\"},{\"platformPriority\":7,\"platformKey\":\"YOUR_TENPING_MEMBER_ID\",\"platformRatio\":1,\"adPlatformId\":\"tenping\",\"adRequestUrl\":\"https://tenping.kr/adbox/list?MemberID=YOUR_TENPING_MEMBER_ID&CampaignType=1&MinClickPoint=30&MinCurrentPoint=3000&ExistMiddleImage=&ExistRectangleImage=&IsPartner=\"},{\"platformPriority\":13,\"platformKey\":\"YOUR_FENNERA_ID\",\"platformRatio\":0,\"adPlatformId\":\"fenneraNormal\",\"adRequestUrl\":\"https://www.dreamsearch.or.kr/servlet/adbnApp?mc=YOUR_FENNERA_ID&us=YOUR_FENNERA_USER_ID&addViewCnt=add&next=AD&imgType=a\"},{\"platformPriority\":15,\"platformKey\":\"\",\"platformRatio\":1,\"adPlatformId\":\"finewords\",\"adRequestUrl\":\"https://ads.hubservice.example/cpc/getAd?appKey=test&appSubKey=banner&count=2\"}]},{\"adTypeId\":\"banner_small\",\"platforms\":[{\"platformPriority\":1,\"platformKey\":\"\",\"platformRatio\":10,\"adPlatformId\":\"dable\",\"adRequestUrl\":\"\"},{\"platformPriority\":3,\"platformKey\":\"YOUR_FACEBOOK_PLACEMENT_ID\",\"platformRatio\":99,\"adPlatformId\":\"facebook\",\"adRequestUrl\":\"\"},{\"platformPriority\":7,\"platformKey\":\"YOUR_TENPING_MEMBER_ID\",\"platformRatio\":1,\"adPlatformId\":\"tenping\",\"adRequestUrl\":\"https://tenping.kr/adbox/list?MemberID=YOUR_TENPING_MEMBER_ID&CampaignType=1&MinClickPoint=30&MinCurrentPoint=3000&ExistMiddleImage=&ExistRectangleImage=&IsPartner=\"},{\"platformPriority\":13,\"platformKey\":\"YOUR_FENNERA_ID\",\"platformRatio\":0,\"adPlatformId\":\"fenneraNormal\",\"adRequestUrl\":\"https://www.dreamsearch.or.kr/servlet/adbnApp?mc=YOUR_FENNERA_ID&us=YOUR_FENNERA_USER_ID&addViewCnt=add&next=AD&imgType=a\"},{\"platformPriority\":15,\"platformKey\":\"\",\"platformRatio\":1,\"adPlatformId\":\"finewords\",\"adRequestUrl\":\"https://ads.hubservice.example/cpc/getAd?appKey=test&appSubKey=banner&count=2\"}]}],\"resultMsg\":\"resultOk\"}";
                }else{
                    defaultConfigStr = "{\"GAKey\":\"YOUR_GA_KEY\",\"hubIcons\":[{\"hubIconUrl\":\"https://s3.ap-northeast-2.amazonaws.com/contents-hub/hubIcons/65b60535-80fc-4a54-a2e0-2666944e028f.png\"},{\"hubIconUrl\":\"https://s3.ap-northeast-2.amazonaws.com/contents-hub/hubIcons/c8938142-31ac-40a1-93d6-675f9144dda0.png\"},{\"hubIconUrl\":\"https://s3.ap-northeast-2.amazonaws.com/contents-hub/hubIcons/2b7f877f-9f5b-4ce4-a69e-a9bc03ee7639.png\"},{\"hubIconUrl\":\"https://s3.ap-northeast-2.amazonaws.com/contents-hub/hubIcons/678c1771-7c19-428d-90ea-714a4dfa3390.png\"},{\"hubIconUrl\":\"https://s3.ap-northeast-2.amazonaws.com/contents-hub/hubIcons/6a817f27-2e51-43ab-9868-a331efb7c58e.png\"},{\"hubIconUrl\":\"https://s3.ap-northeast-2.amazonaws.com/contents-hub/hubIcons/cb0f11b8-e22d-4eba-ae0f-5a232a0e51e1.png\"},{\"hubIconUrl\":\"https://s3.ap-northeast-2.amazonaws.com/contents-hub/hubIcons/b9de3e2c-d987-4704-adf4-23190d9bdfea.png\"},{\"hubIconUrl\":\"https://s3.ap-northeast-2.amazonaws.com/contents-hub/hubIcons/0531df8b-7457-45ac-96e4-9bdf8cbee0ad.png\"},{\"hubIconUrl\":\"https://s3.ap-northeast-2.amazonaws.com/contents-hub/hubIcons/46bd4930-5250-4838-96c1-1fd0dab43909.png\"}],\"newsConfigurations\":[{\"newsPlatformId\":\"newposting\",\"newsConfigurationRatio\":100,\"newsRefreshTerm\":10800,\"newsRequestUrl\":\"https://api.hubservice.example/contentsHub/news/getNewsContents/np?count=80&langCode=en\"}],\"colorConfigurations\":{\"bgColor\":\"#B96FAE\",\"searchBarColor\":\"#9D5E94\"},\"resultCode\":200,\"appSearchUrl\":\"https://www.google.com/search?q=\",\"configUpdateTerm\":86400,\"adConfigurations\":[{\"adTypeId\":\"app\",\"platforms\":[{\"platformPriority\":9,\"platformKey\":\"\",\"platformRatio\":100,\"adPlatformId\":\"pubnative\",\"adRequestUrl\":\"https://api.pubnative.net/api/v3/native?apptoken=YOUR_PUBNATIVE_APP_TOKEN&os=android&al=m&dnt=1&zoneid=1&adcount=20&locale=en\"}]},{\"adTypeId\":\"banner\",\"platforms\":[{\"platformPriority\":3,\"platformKey\":\"YOUR_FACEBOOK_PLACEMENT_ID\",\"platformRatio\":99,\"adPlatformId\":\"facebook\",\"adRequestUrl\":\"\"},{\"platformPriority\":7,\"platformKey\":\"YOUR_TENPING_MEMBER_ID\",\"platformRatio\":0,\"adPlatformId\":\"tenping\",\"adRequestUrl\":\"https://tenping.kr/adbox/list?MemberID=YOUR_TENPING_MEMBER_ID&CampaignType=1&MinClickPoint=30&MinCurrentPoint=3000&ExistMiddleImage=&ExistRectangleImage=&IsPartner=\"},{\"platformPriority\":13,\"platformKey\":\"YOUR_FENNERA_ID\",\"platformRatio\":0,\"adPlatformId\":\"fenneraNormal\",\"adRequestUrl\":\"https://www.dreamsearch.or.kr/servlet/adbnApp?mc=YOUR_FENNERA_ID&us=YOUR_FENNERA_USER_ID&addViewCnt=add&next=AD&imgType=a\"}]},{\"adTypeId\":\"banner_small\",\"platforms\":[{\"platformPriority\":3,\"platformKey\":\"YOUR_FACEBOOK_PLACEMENT_ID\",\"platformRatio\":99,\"adPlatformId\":\"facebook\",\"adRequestUrl\":\"\"},{\"platformPriority\":7,\"platformKey\":\"YOUR_TENPING_MEMBER_ID\",\"platformRatio\":0,\"adPlatformId\":\"tenping\",\"adRequestUrl\":\"https://tenping.kr/adbox/list?MemberID=YOUR_TENPING_MEMBER_ID&CampaignType=1&MinClickPoint=30&MinCurrentPoint=3000&ExistMiddleImage=&ExistRectangleImage=&IsPartner=\"},{\"platformPriority\":13,\"platformKey\":\"YOUR_FENNERA_ID\",\"platformRatio\":0,\"adPlatformId\":\"fenneraNormal\",\"adRequestUrl\":\"https://www.dreamsearch.or.kr/servlet/adbnApp?mc=YOUR_FENNERA_ID&us=YOUR_FENNERA_USER_ID&addViewCnt=add&next=AD&imgType=a\"}]}],\"resultMsg\":\"resultOk\"}";
                }

                // A parse or save error here is logged and swallowed; the listener is still
                // notified below.
                JsonObject jsonObject = new Gson().fromJson(defaultConfigStr, JsonObject.class);
                saveConfigObject(jsonObject, true);
            }catch (Exception e){
                ErrorLogger.printStackTrace(e);
            }
        }

        // onFailure fires in every branch, even when a default configuration was just written.
        if(listener != null)
            listener.onFailure();
    }

    /**
     * Returns the string value of key in obj, or null when obj or the value is missing or not a primitive.
     */
    private static String getJsonString(JsonObject obj, String key){
        // Examples: {"GAKey":5} gives "5", {"GAKey":{}} gives null, and a null obj gives null,
        // which covers a payload without colorConfigurations.
        return obj != null && obj.has(key) && obj.get(key).isJsonPrimitive() ? obj.get(key).getAsString() : null;
    }

    /**
     * 설정값 저장처리
     * @param json 설정정보
     * @param isClearData insertConfigData에 함께 전달하는 값
     */
    public final void saveConfigObject(JsonObject json, boolean isClearData){
        // Each extraction below has its own try, so a bad hubIcons or adConfigurations only leaves
        // that value null while the rest is still written.
        try {
            Gson gson = new Gson();
            String hubIcons = null, adConfigurations = null;

            try{
                // The array is serialized back to a JSON string for storage. An absent, JSON-null
                // or non-array value leaves hubIcons null.
                if(json.has("hubIcons") && !json.get("hubIcons").isJsonNull() && json.get("hubIcons").isJsonArray())
                    hubIcons = gson.toJson(json.getAsJsonArray("hubIcons"));

            }catch (Exception e){
                ErrorLogger.printStackTrace(e);
            }

            try{
                if(json.has("adConfigurations") && !json.get("adConfigurations").isJsonNull() && json.get("adConfigurations").isJsonArray())
                    adConfigurations = gson.toJson(json.getAsJsonArray("adConfigurations"));
            }catch (Exception e){
                ErrorLogger.printStackTrace(e);
            }

            ContentValues cv = null;
            try{
                cv = new ContentValues();

                // These columns are taken from the payload. A missing or malformed value is
                // written as null, replacing any earlier value in that column.
                JsonObject colors = json.has("colorConfigurations") && json.get("colorConfigurations").isJsonObject() ? json.getAsJsonObject("colorConfigurations") : null;
                cv.put("gaKey", getJsonString(json, "GAKey"));
                cv.put("appSearchUrl", getJsonString(json, "appSearchUrl"));
                // Unlike the other columns this is read directly, so a payload without
                // configUpdateTerm throws here and the catch below skips insertConfigData
                // entirely.
                cv.put("configUpdateTerm", json.get("configUpdateTerm").getAsInt());
                cv.put("bgColor", getJsonString(colors, "bgColor"));
                cv.put("searchBarColor", getJsonString(colors, "searchBarColor"));
                cv.put("hubIcons", hubIcons);
                // Stored as JSON text like hubIcons; a missing or non-array value is stored as
                // null.
                cv.put("newsConfigurations", json.has("newsConfigurations") && json.get("newsConfigurations").isJsonArray() ? gson.toJson(json.get("newsConfigurations")) : null);
                cv.put("adConfigurations", adConfigurations);

                // isClearData is passed through unchanged: true when writing a built-in default,
                // false for a server reply.
                configDatabase.insertConfigData(cv, isClearData);
            }catch (Exception e){
                ErrorLogger.printStackTrace(e);
            }
        }catch (Exception e){
            // Catches errors outside the inner blocks, such as json being null, so this method
            // never throws to the network callback.
            ErrorLogger.printStackTrace(e);
        }
    }

}
