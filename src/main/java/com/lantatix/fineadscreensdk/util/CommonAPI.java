/*
 * Applies content updates to the Bravolor database and notifies listeners through broadcasts.
 * onDatabaseChanged either reacts to a plain action or parses a JSON update. updateDB writes the
 * update's category and content changes, then refreshes the list and broadcasts
 * ACTION_SCREEN_CONTENTS_DB_UPDATE. When the result code is UPDATE_DB_FILE, a forced database file
 * update runs first and the writes happen in its callback. All work goes through the static
 * context stored by the latest getInstance call.
 */
package com.lantatix.fineadscreensdk.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.lantatix.fineadscreensdk.config.ScreenCategoryDBListener;
import com.lantatix.fineadscreensdk.config.ScreenContentsManager;
import com.lantatix.fineadscreensdk.model.CommonCategoryModel;
import com.lantatix.fineadscreensdk.screen.loader.bravolor.model.BravolorContentsModel;
import com.lantatix.fineadscreensdk.screen.loader.bravolor.receiver.AlarmReceiver;
import com.lantatix.util.LogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import chunjamun.ChunjamunDataManager;
import bravolor.BravolorDataManager;
import bravolor.ExplainManager;
import idiom.IdiomDataManager;

public class CommonAPI {
    public static final String TAG = "CommonAPI";
    // 적용데이터 강제 업데이트 코드
    public static final int UPDATE_DB_FILE = 201;

    private static Context mContext = null;
    /**
     * The last receiver given to registerReceiver, kept so unRegisterReceiver can remove it.
     */
    private BroadcastReceiver mReceiver;

    private CommonAPI() {}

    public static CommonAPI getInstance(Context context) {
        mContext = context;
        return CommonAPI.SingleTone.instance;
    }

    /**
     * Saves every stored category again, except those with id -1. It runs after the forced
     * database reopen and before updateDB.
     */
    private void updateCategory() {
        ArrayList<CommonCategoryModel> categoryModels = BravolorDataManager.getInstance(mContext).getAllCategory();

        for (int i = 0; i < categoryModels.size(); i++) {
            if (categoryModels.get(i).getId() != -1)
                BravolorDataManager.getInstance(mContext).updateCategory(categoryModels.get(i));
        }
    }

    /**
     * Categories are inserted or updated first, and content inserts are applied before removals.
     * Then the user table is created, and each category is updated again while its id is
     * collected. Any exception stops the remaining steps and is only printed.
     */
    private void updateDB(BravolorContentsModel model) {
        if (model != null) {
            try {
				// Category 추가 또는 업데이트
                if (model.getCategory() != null) {
                    BravolorDataManager.getInstance(mContext).insertOrUpdateCategory(model.getCategory());
                }

                // 전체 Contents 업데이트
				if( model.getContents() != null ) {
					// 추가되었을 경우
					if( model.getContents().getInsert() != null ) {
						BravolorDataManager.getInstance(mContext).insertOrUpdate(model.getContents().getInsert());
					}
					// 삭제되었을 경우
					if( model.getContents().getRemove() != null ) {
						BravolorDataManager.getInstance(mContext).delete(model.getContents().getRemove());
					}
				}

                if(model.getCategory() != null) {

                    // 유저 테이블 생성
                    BravolorDataManager.getInstance(mContext).createUserTable(ExplainManager.getInstance(mContext));

                    // id가 -1이 아닌 모든 카테고리 업데이트
                    StringBuilder strId = new StringBuilder();
                    for (int i = 0; i < model.getCategory().size(); i++) {
                        if (model.getCategory().get(i).getId() != -1) {
                            BravolorDataManager.getInstance(mContext).updateCategory(model.getCategory().get(i));

                            // 카테고리 id를 ( , ) 로 붙임
                            if (i == model.getCategory().size() - 1) {
                                strId.append(model.getCategory().get(i).getId());
                            } else {
                                strId.append(model.getCategory().get(i).getId());
                                strId.append(",");
                            }
                        }
                    }

                    // deleteCategory receives the joined ids; nothing is called when every id was
                    // -1.
                    if (!TextUtils.isEmpty(strId.toString()))
                        BravolorDataManager.getInstance(mContext).deleteCategory(strId.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

		// Runs even when model is null or a step threw, so listeners always receive an update
		// broadcast.
		BravolorDataManager.getInstance(mContext).updateList();
		mContext.sendBroadcast(new Intent("ACTION_SCREEN_CONTENTS_DB_UPDATE"));
    }

    public void onDatabaseChanged(String action) {
        onDatabaseChanged(action, null);
    }

    public void registerReceiver(BroadcastReceiver receiver) {
        mReceiver = receiver;

        // 브로드캐스트리시버 등록
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_SCREEN_CONTENTS_DB_LOADED");
        intentFilter.addAction("ACTION_SCREEN_CONTENTS_DB_UPDATE");
        intentFilter.addAction("ACTION_SCREEN_CONTENTS_DB_ERROR");
        // A null receiver still replaces mReceiver but registers nothing.
        if (mReceiver != null)
            mContext.registerReceiver(mReceiver, intentFilter);
    }

    public void unRegisterReceiver() {
		if( mReceiver != null ) {
			try {
				mContext.unregisterReceiver(mReceiver);
			} catch ( IllegalArgumentException e ) {
				e.printStackTrace();
			}
		}
    }

    /**
     * With no JSON, the action decides what happens, so action must be non-null. LOADED refreshes
     * only Bravolor. UPDATE also refreshes the idiom and chunjamun lists. ERROR is broadcast
     * again, and any other action does nothing. An empty JSON string does nothing; any other JSON
     * is parsed and applied.
     */
    public void onDatabaseChanged(String action, String json) {
        Log.d(TAG, "action : " + action);
        if (json == null) {
            if (action.equals("ACTION_SCREEN_CONTENTS_DB_LOADED")) {
                BravolorDataManager.getInstance(mContext).updateList();
                mContext.sendBroadcast(new Intent("ACTION_SCREEN_CONTENTS_DB_UPDATE"));
            } else if (action.equals("ACTION_SCREEN_CONTENTS_DB_UPDATE")) {
                BravolorDataManager.getInstance(mContext).updateList();
                mContext.sendBroadcast(new Intent("ACTION_SCREEN_CONTENTS_DB_UPDATE"));

				IdiomDataManager.getInstance(mContext).updateList();
				ChunjamunDataManager.getInstance(mContext).updateList();
            } else if (action.equals("ACTION_SCREEN_CONTENTS_DB_ERROR")) {

                mContext.sendBroadcast(new Intent("ACTION_SCREEN_CONTENTS_DB_ERROR"));
            }
        } else {
            if (!TextUtils.isEmpty(json)) {
                LogUtil.e(TAG, "json : " + json);

                Gson g = new Gson();
                final BravolorContentsModel model = g.fromJson(json, BravolorContentsModel.class);
                // These log lines dereference the contents and insert lists without null checks;
                // a missing remove or category list is logged as null.
                LogUtil.e(TAG, "insert : " + Arrays.toString(model.getContents().getInsert().toArray()));
                LogUtil.e(TAG, "remove : " + (model.getContents().getRemove() == null ? null : Arrays.toString(model.getContents().getRemove().toArray())));
                LogUtil.e(TAG, "category : " + model.getCategory());

                try {
                    LogUtil.d(TAG, "resultCode : " + model.getResultCode());

                    // 적용데이터 강제 업데이트
                    if (model.getResultCode() != null && model.getResultCode().intValue() == UPDATE_DB_FILE){
                        ScreenContentsManager.getInstance(mContext).doUpdateDBForce(new ScreenCategoryDBListener() {
                            @Override
                            public void onLoad(int resultCode) {
                                try {ChunjamunDataManager.getInstance(mContext).opendatabase(true);}catch (Exception e){}
                                try {IdiomDataManager.getInstance(mContext).opendatabase(true);}catch (Exception e){}
                                try {
                                    BravolorDataManager.getInstance(mContext).opendatabase(true);
                                    updateCategory();
                                    updateDB(model);
                                } catch (Exception e) {
                                }
                            }
                        });
                        // Returning here keeps updateDB from running now; it runs later from the
                        // callback.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Also reached when the result-code check throws.
                updateDB(model);
            }
        }
    }

    public static class SingleTone {
        public static final CommonAPI instance = new CommonAPI();

        private SingleTone() {}
    }

    /**
     * Returns the context from the latest getInstance call, or null if getInstance has not been
     * called.
     */
    public static Context getContext() {
        return mContext;
    }

    public void setSchedule(Context context, String updateJson) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("EXTRA_UPDATE_JSON", updateJson);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent. A later call
        // therefore replaces the JSON extra and, through AlarmManager.set, the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        // At 15:30 the time first becomes today 08:00, then tomorrow 08:00. At 07:00 it also lands
        // on tomorrow, not today. The seconds and milliseconds of the current time are kept.
        calendar.add(Calendar.HOUR_OF_DAY, 24);

        // RTC_WAKEUP wakes the device; since API 19, set may deliver the alarm inexactly.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
}
