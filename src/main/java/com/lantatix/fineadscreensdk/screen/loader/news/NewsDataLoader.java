/*
 * Loads news for the lock screen through a NewsRepository and hands the result to one
 * OnNewsDataListener. getNewsContent initializes the content library and then requests news
 * whether that setup succeeds or fails. When the repository answers, with success or failure
 * alike, the loader reads the repository's cached news. It reports onSuccess for a non-empty list
 * and onFailure otherwise. The listener must be set before getNewsContent, because results that
 * arrive with no listener set are dropped.
 */
package com.lantatix.fineadscreensdk.screen.loader.news;

import android.content.Context;

import com.lantatix.finead.config.FineADConfig;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.finechubsdk.data.NewsContentData;

import listener.CHubResponseListener;
import listener.LoadCallback;
import app.news.NewsRepository;
import config.AppInitializer;

import java.util.ArrayList;

/**
 * 잠금화면 통합검색에서 사용하는 뉴스 정보를 가져오는 역할을 하는 클래스
 */
public class NewsDataLoader {

    public final Context context;
    public final NewsRepository contentsHub;
    public OnNewsDataListener listener;


    public interface OnNewsDataListener {
        void onSuccess(ArrayList<NewsContentData> newsList);

        void onFailure();
    }


    /**
     * 생성자
     */
    public NewsDataLoader(Context context) {
        this.context = context;
        contentsHub = new NewsRepository(context);
        contentsHub.setOnCHubResponseListener(new CHubResponseListener() {
            @Override
            public void onSuccess() {
                // Both callbacks ignore how the request went and decide only on the cached list,
                // so stale cached news still counts as success.
                ArrayList<NewsContentData> newsList = getCachedNews();
                if (newsList == null || newsList.isEmpty()) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess(newsList);
                    }
                }
            }

            @Override
            public void onFailure() {
                ArrayList<NewsContentData> newsList = getCachedNews();
                if (newsList == null || newsList.isEmpty()) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess(newsList);
                    }
                }
            }
        });
    }

    public ArrayList<NewsContentData> getCachedNews() {
        return contentsHub.getNewsScreenData();
    }

    /**
     * 뉴스 데이터를 가져온다.
     */
    public void getNewsContent() {
        ConfigManager configManager = ConfigManager.getInstance(context);
        AppInitializer.initialize(context, ScreenAPI.getInstance(context).isFullVersion(), false
                , FineFontManager.getInstance(context).getCurrentTypface()
                , configManager.getAppKey(), configManager.getContentsHubAppKey()
                , FineADConfig.getInstance(context).getGoogleADID(), new LoadCallback() {
                    @Override
                    public void onLoaded() {
                       // The fetch is also run after a failed initialization (below), so cached or
                       // fetched news can still be delivered.
                       contentsHub.getNewsContent();
                    }

                    @Override
                    public void onFailed() {
                        contentsHub.getNewsContent();
                    }
                });

    }

    public void setOnNewsDataListener(OnNewsDataListener listener) {
        this.listener = listener;
    }
}
