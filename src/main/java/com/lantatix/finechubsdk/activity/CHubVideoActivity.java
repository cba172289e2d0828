/*
 * Shows a list of news items that the caller passes as one JSON string in the "item" extra.
 * onCreate loads a banner without a close ad, inflates the video layout, then parses the JSON with
 * Gson into NewsItem objects. Those items feed a WideNewsAdapter on the rv_video RecyclerView,
 * with a fixed gap above each row. A missing, empty or unparsable extra leaves the list without an
 * adapter, and the error is only logged. The on-screen back button finishes directly, while the
 * system back press goes through the base class close-ad path.
 */
package com.lantatix.finechubsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.finechubsdk.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.chub.adapter.WideNewsAdapter;

import model.NewsItem;

import java.util.ArrayList;

import app.news.ErrorLogger;

/**
 * Video Activity
 */

public class CHubVideoActivity extends CHubBannerActivity {

    //Activity시작 - START
    public static void startActivity(final Context context, String item) {
        // item must be a JSON array of NewsItem objects. An empty item adds no extra, and the
        // screen then shows no list. SINGLE_TOP avoids stacking a second copy when this screen is
        // already on top.
        Intent intent = new Intent(context, CHubVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if(!TextUtils.isEmpty(item)) {
            intent.putExtra("item", item);
        }
        context.startActivity(intent);
    }
    //Activity시작 - END


    //View관련 - START

    /**
     * onBack버튼 클릭
     */
    private void onBackClick(View v){
        finish();
    }


    /**
     * RecyclerView item 설정
     */
    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration{
        public final int spacing;
        //RecyclerView Item간의 간격을 설정
        public ItemSpacingDecoration(@NonNull Context context){
            super();
            // 12dp is converted to pixels for the current screen density, and the cast truncates.
            // For example, density 2.625 gives 31.5, which becomes 31 px.
            spacing = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        }
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only the top offset is set, so every row, including the first, gets the gap above
            // it. Left and right are forced to zero.
            outRect.top = spacing;
            outRect.left = 0;
            outRect.right = 0;
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
        }
    }
    //View관련 - END


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // false means no close ad is loaded and the remove-ad option stays visible.
        initBannerAd(false);
        // The layout must be set before loadVideoList and setupBackButton, because both look up
        // views in it.
        setContentView(R.layout.chub_activity_video);

        //비디오 목록을 로드한다.
        loadVideoList();

        //Back버튼 초기화
        setupBackButton();
    }

    //비디오목록을 로드
    public final void loadVideoList(){
        try{
            Bundle bundle = getIntent().getExtras();
            if(bundle!=null){
                if(bundle.containsKey("item")){
                    String item = bundle.getString("item");
                    if(!TextUtils.isEmpty(item)) {
                        //RecyclerView를 설정한다.
                        RecyclerView recyclerView = findViewById(R.id.rv_video);
                        recyclerView.addItemDecoration(new ItemSpacingDecoration(this));

                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // creates NewsItem objects instead of generic maps.
                        ArrayList<NewsItem> items = gson.fromJson(item, new TypeToken<ArrayList<NewsItem>>() {
                        }.getType());

                        // Parse errors from fromJson land in the catch below, so the list simply
                        // stays empty.
                        recyclerView.setAdapter(new WideNewsAdapter(CHubVideoActivity.this, items));
                    }
                }
            }
        }catch (Exception e){
            ErrorLogger.printStackTrace(e);
        }
    }

    //Back버튼 set
    public final void setupBackButton() {
        //Back버튼을 설정한다.
        ImageView backButton = (ImageView) findViewById(R.id.iv_btn_back);
        // The button finishes the activity directly, without the base class close-ad step.
        backButton.setOnClickListener(v -> {
            onBackClick(v);
        });
    }

}
