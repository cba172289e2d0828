/*
 * Holds one eagerly created Retrofit instance and the service interface generated from it, shared
 * through getInstance; ConfigManager2 uses that service to send its configuration request.
 */
package hub.config;

import com.lantatix.finechubsdk.network.ContentsHubRetrofitService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

//Retrofit
public class RetrofitClient {
    public static final RetrofitClient instance = new RetrofitClient();
    public final Retrofit retrofit;
    public final ContentsHubRetrofitService service;

    public RetrofitClient() {
        // The base URL comes from the chub.server.url system property, with a local address as
        // fallback. Retrofit requires it to end with a slash.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("chub.server.url", "http://127.0.0.1:8095/hub/")) // 서버 엔드포인트의 기본 URL (api.hubservice.example; here the stand-in on this machine)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(ContentsHubRetrofitService.class);
    }

    public static RetrofitClient getInstance() {
        return instance;
    }

    public ContentsHubRetrofitService getService() {
        return service;
    }
}
