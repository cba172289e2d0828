/*
 * Maps between positions in a content list and positions in the same list with ad rows mixed in,
 * and loads those ad rows through a FineADRecyclerLoader. setItemCount must run first, because it
 * stores adjustedCount, which isPlacedAd and the position-mode mapping read through
 * isAdCountReached. bindAdView puts a placeholder into an ad row, starts a load, swaps in the
 * loaded view and reports the outcome to ListADLoad and adListener. loadingMap holds the positions
 * with a load in flight.
 */
package com.lantatix.finead.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.common.util.Logger;
import com.lantatix.finead.FineADListener;
import com.lantatix.finead.config.FineADConfig;
import com.lantatix.finead.data.FineADError;

import java.util.HashMap;

public class FineADPlacer {
	public static final String TAG = FineADPlacer.class.getSimpleName();

	public int adInterval = 3; // 광고 출현 간격
	public boolean adAtEnd = false; // true면 마지막 위치에도 광고를 표시함
	public FineADRecyclerLoader recyclerLoader;
	public FineADListener adListener;
	/**
	 * Stays 0 until setItemCount, and while it is 0 isAdCountReached is true for any count, so
	 * without adAtEnd no position is an ad.
	 */
	public int adjustedCount = 0;
	public int itemHeight = 0;
	public int originalCount = 0;
	public static final int CONTENT_VIEW_TYPE = 0;
	public static final int AD_VIEW_TYPE = -1;
	/**
	 * Only the presence of a key matters; the stored value is never read.
	 */
	public HashMap<Integer, Integer> loadingMap = new HashMap<Integer, Integer>();

	/**
	 * Set by Builder.setFineADRecyclerLoader. When false, every mapping returns its input and no
	 * position is an ad.
	 */
	public boolean adEnabled = true;

	public FineADRecyclerAdapter.ListADLoad listADLoad;

	public void init(){
		// Destroys the loader but keeps the reference. Clearing the map lets bindAdView start
		// fresh loads for every position.
		FineADRecyclerLoader recyclerLoader = this.recyclerLoader;
		if (recyclerLoader != null) {
			recyclerLoader.onDestroy();
		}
		HashMap<Integer, Integer> loadingMap = this.loadingMap;
		if (loadingMap != null) {
			loadingMap.clear();
		}
	}

	/**
	 * 광고 표시위치 판단 - 광고를 표시하는 위치
	 */
	public boolean isPlacedAd(int position) {
		if(!adEnabled) return false;

		boolean isPlaced = false;
		// With adInterval 3 this matches positions 2, 5, 8 and so on; position 0 is never an ad.
		if (position > 0 && (position + 1) % adInterval == 0) {
			isPlaced = true;
		}

		// 마지막 중복방지
		if (isPlaced && !adAtEnd && isAdCountReached(position + 1, adInterval)) {
			// For example, 6 items with interval 3 give adjustedCount 7. At position 5, 6/3 = 2 is
			// not below 7/3 = 2, so no ad goes there and the list ends with content.
			isPlaced = false;
		}

		return isPlaced;
	}


	/**
	 * 마지막 광고 구간에 도달했는지 여부를 반환
	 */
	public final boolean isAdCountReached(int adCount, int adInterval) {
		// Integer division compares the interval block that adCount falls in with the last block
		// of the adjusted list.
		return (adCount / adInterval) >= (this.adjustedCount / adInterval);
	}


	/**
	 * 실제 리스트의 Position값을 광고가 포함된 리스트의 Position값으로 변경
	 */
	public int getAdjustedPosition(int originalPosition) {
		if(!adEnabled) return originalPosition;

		// Counts rows for the first originalPosition + 1 items in count mode and turns that count
		// into an index. It steps back once more when the count is a multiple of adInterval, then
		// clamps the result to the last adjusted row.
		int adjusted = getAdjustedCount(originalPosition + 1, adInterval, false);
		int adjustPosition = (adjusted - 1);
		if (adjusted % adInterval == 0) { //광고이미 출현시
			adjustPosition--;
		}

		Logger.e(TAG, "getAdjustedPosition >>> originalPosition : " + originalPosition + "\tadjustedCount : " + adjusted + "\tadjustPosition : " + adjustPosition);

		if (adjustPosition >= adjustedCount) {
			adjustPosition = adjustedCount - 1;
		}
		return adjustPosition;
	}

	/**
	 * 광고가 포함된 위치의 Position값을 실제 Position값으로 변경 - 전체 광고의 길이를 빼면 됨
	 */
	public synchronized int getOriginalPosition(int adjustedPosition) {
		if(!adEnabled) return adjustedPosition;

		// For example, with 6 items, interval 3 and adjustedCount 7, adjusted position 6 has one
		// ad before it and maps back to content position 5.
		int currentAdPosition = getCountADViewPositionAt(adjustedPosition);

		if(currentAdPosition > 0){
			adjustedPosition = (adjustedPosition - currentAdPosition);
		}
		return adjustedPosition;
	}

	/**
	 * 해당 위치(포함) 이전까지 몇개의 광고가 있는지 체크
	 */
	public int getCountADViewPositionAt(int position){
		position = (position + 1);
		// Adds one to make the index a count; the position-mode result minus that count is the
		// number of ads up to here.
		return (getAdjustedCount(position, adInterval, true) - position);
	}

	/**
	 * 실제 리스트의 전체 Count값을 광고가 포함된 리스트의 Count값으로 변경
	 */
	public int getAdjustedCount(int count, int adInterval, boolean isPosition) {
		if(count == 0) return 0;
		if(!adEnabled) return count;

		// Count mode uses adInterval - 1 items per block, while position mode keeps adInterval. If
		// the working interval is 0 or less, or count is below it, count is returned unchanged.
		if(!isPosition) adInterval--;
		if (adInterval > 0 && count >= adInterval) {
			int additionalCount = count / adInterval;
			int adjustedCount = count + additionalCount;

			if(!adAtEnd){
				if(isPosition){
			    	if(isAdCountReached(count, adInterval)){ //광고가 표시된 컨트롤
						if (adjustedCount > 0) {
							adjustedCount -= 1;
						}
			    	}
				}else{
					// In count mode, one trailing ad is always dropped, plus one more for an exact
					// multiple other than the interval itself. For example, 6 items and interval 3
					// give a working interval of 2, then 6 + 3 = 9, minus 1, minus 1, which is 7.
					if(adjustedCount > 0 && count != adInterval && count % adInterval == 0){
						adjustedCount -= 1;
					}

					if (adjustedCount > 0) {
						adjustedCount -= 1;
					}

				}
			}

			return adjustedCount;
		}
		return count;
	}

	/**
	 * Set Item Count (From origin)
	 */
	public void setItemCount(int count){
		Logger.e("FineADRecyclerAdapter", "setItemCount originalCount : " + count);
		originalCount = count;
		// With 6 items and interval 3 this stores 7; with adAtEnd true, the same input stores 9.
		adjustedCount = getAdjustedCount(originalCount, adInterval, false);
	}

	/**
	 * 광고개수를 조정하기 위해 원본 카운트에 광고개수를 포함한 전체 카운트를 반환 한다.
	 */
	public int getAdjustedCount(){
		return adjustedCount;
	}

	/**
	 * 광고 아이템의 높이를 반환한다.
	 */
	public int getItemHeight(){
		return itemHeight;
	}

	/**
	 * A null view leaves the target's children in place. Otherwise the new view replaces all of
	 * them and fills the target.
	 */
	public final void replaceWithView(ViewGroup target, View newAdView) {
		if (newAdView != null) {
			target.removeAllViews();
			target.addView(newAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Only the first FineADView child decides the result. An exception while scanning is logged
	 * and counts as no ad.
	 */
	public final boolean hasRealAd(ViewGroup target) {
		try {
			for (int i = 0, childCount = target.getChildCount(); i < childCount; i++) {
				View view = target.getChildAt(i);
				if (view instanceof FineADView) {
					return ((FineADView) view).hasADData(); // Returns true if the ad has been loaded
				}
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return false;
	}


	public void destroy(){
		init();
	}

	/**
	 * setTermADCount with one argument resets adAtEnd to false, so the order of calls decides
	 * which setting wins.
	 */
	public static class Builder{
		public final Context context;
		public final FineADPlacer placer;

		public Builder(Context context) {
			this.context = context;
			placer = new FineADPlacer();
		}

		public Builder addOnADLoadListener(FineADListener adListener) {
			placer.adListener = adListener;
			return this;
		}

		public Builder setFineADRecyclerLoader(FineADRecyclerLoader recyclerLoader) {
			placer.recyclerLoader = recyclerLoader;
			placer.recyclerLoader.setOnLifecycle(false);
			// Ads stay enabled only if the request allows them given FineADConfig's global flag.
			placer.adEnabled = recyclerLoader.getFineADRequest().isCanShowAD(FineADConfig.getInstance(context).isEnableAD());
			return this;
		}

		public Builder setItemHeight(int itemHeight) {
			placer.itemHeight = itemHeight;
			return this;
		}

		public Builder setTermADCount(int adInterval) {
			placer.adInterval = adInterval;
			placer.adAtEnd = false;
			return this;
		}

		public Builder setTermADCount(int adInterval, boolean isLastEnd) {
			placer.adInterval = adInterval;
			placer.adAtEnd = isLastEnd;
			return this;
		}

		public FineADPlacer build() {
			return placer;
		}
	}

	public void setListADListener(FineADRecyclerAdapter.ListADLoad listADLoad) {
		this.listADLoad = listADLoad;
	}

	/**
	 * The view must be a ViewGroup. A position already in loadingMap is ignored until its load
	 * calls back, so repeated binds of one row start only one load. The placeholder is added only
	 * when the row holds no loaded FineADView, so a rebound row keeps its old ad until a new one
	 * arrives.
	 */
	public void bindAdView(final int position, View v) {
		final ViewGroup target = (ViewGroup) v;
		Logger.e(TAG, "bindAdView : " + position);

		if (loadingMap.containsKey(position)) {
			Logger.e(TAG, "mADLoadMap.containsKey(" + position + ") : return");
			return;
		}
		loadingMap.put(position, 1);

		// Check if there is a previously loaded ad in the specified view.
		boolean hasRealAD = hasRealAd(target);
		if (!hasRealAD) {
			Logger.e(TAG, "!hasRealAD : addDefaultView");
			replaceWithView(target, recyclerLoader.getDefaultView());
		}

		recyclerLoader.loadFineADView(false, new FineADListener.SimpleFineADListener() {
			@Override
			public void onADLoaded(FineADView fineADView) {
				super.onADLoaded(fineADView);
				// A null view still counts as a success below but leaves the current children in
				// place.
				if (fineADView != null) { // replace
					replaceWithView(target, fineADView);
				}
				notifyADLoaded2(true, position);
				// Removing the key lets a later bind of this position load again.
				loadingMap.remove(position);

				if(adListener != null) adListener.onADLoaded(fineADView);
			}

			@Override
			public void onADFailed(FineADError error) {
				super.onADFailed(error);

				notifyADLoaded2(false, position);
				loadingMap.remove(position);

				if(adListener != null) adListener.onADFailed(error);
			}
		});
	}

	public final void notifyADLoaded2(boolean isSuccess, int position) {
		Logger.e(TAG , "position("+position+") / notifyADLoaded("+isSuccess+")");
		// Only reports if a callback was set through setListADListener.
		FineADRecyclerAdapter.ListADLoad listADLoad = this.listADLoad;
		if(listADLoad != null) listADLoad.onLoadAD(isSuccess, position);
	}
}
