/*
 * Singleton that returns notification data from the vocabulary database. getInstance stores the
 * context in a static field, overwriting any earlier one, and both methods use that context.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;

import com.lantatix.fineadscreensdk.model.ChunjamunModel;

import app.vocabulary.VocabularyDatabase;
import noti.NotiManagerBase;

public class ChunjamunNotiManager extends NotiManagerBase {
	private static Context mContext = null;

	private ChunjamunNotiManager() {
	}

	public static ChunjamunNotiManager getInstance(Context context) {
		mContext = context;
		return SingleTone.instance;
	}

	public int checkIsSeeingList() {
		return checkIsSeeing(mContext, VocabularyDatabase.getInstance(mContext));
	}

	public ChunjamunModel getChunjamunModel() {
		// Returns the database's model unchanged, with no new-item check.
		return VocabularyDatabase.getInstance(mContext).getNotiData();
	}

	public static class SingleTone {
		public static final ChunjamunNotiManager instance = new ChunjamunNotiManager();

		private SingleTone() {
		}
	}
}
