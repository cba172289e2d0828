package com.lantatix.finechubsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lantatix.finechubsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import config.AppInitializer;
import listener.LoadCallback;
import news.HubTestServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CHubActivityV2Test {

    @Test
    public void hubShowsServerCategoriesAsTabsAndTheHomeFeedAsCards() throws Exception {
        HubTestServer.start();
        Context context = RuntimeEnvironment.getApplication();
        AtomicBoolean loaded = new AtomicBoolean();
        AppInitializer.initialize(context, false, false, null, "app", "chub-test-key", "", new LoadCallback() {
            @Override public void onLoaded() { loaded.set(true); }
            @Override public void onFailed() { }
        });
        HubTestServer.waitFor(loaded::get);

        CHubActivityV2 activity = Robolectric.buildActivity(CHubActivityV2.class, new Intent(context, CHubActivityV2.class)).setup().get();
        HubTestServer.waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.rv_chub);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });

        TabLayout tabs = activity.findViewById(R.id.tab_chub_container);
        assertEquals(4, tabs.getTabCount());
        assertEquals("World", tabs.getTabAt(1).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_chub);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        TextView firstTitle = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title);
        assertEquals("Harbour city opens new ferry line", firstTitle.getText().toString());
        assertTrue(list.getAdapter().getItemCount() >= 6);
    }
}
