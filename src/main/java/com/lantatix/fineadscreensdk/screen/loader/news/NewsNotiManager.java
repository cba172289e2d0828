/*
 * Supplies one news item for a notification through a lazily created shared instance. Each call
 * builds a new NewsRepository and copies its line news field by field into a NewsContentData. It
 * returns null when there is no line news.
 */
package com.lantatix.fineadscreensdk.screen.loader.news;

import android.content.Context;

import com.lantatix.finechubsdk.data.NewsContentData;

import app.news.NewsRepository;
import model.RollingLineItem;

public class NewsNotiManager {

    public static NewsNotiManager instance;

    public static NewsNotiManager getInstance() {
        if (instance == null)
            instance = new NewsNotiManager();

        return instance;
    }


    public NewsContentData getNewsNotiData(Context context) {
        NewsRepository hub = new NewsRepository(context);

        RollingLineItem news = hub.getLineNews();
        if (news == null)
            return null;
        NewsContentData newsData = new NewsContentData();
        newsData.setTitle(news.getTitle());
        newsData.setNewsUrl(news.getLinkUrl());
        newsData.setImgUrl(news.getImageUrl());
        newsData.setAuthor(news.getAuthor());

        return newsData;
    }

}
