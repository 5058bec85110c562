/*
 * Wraps one loaded Campaign for the feed API. The text getters fall back to "" and getRating to
 * 0.0 when the campaign is null. registerView and release pass that same Campaign back to the
 * adapter, which uses it as its lookup key.
 */
package com.valretix.room.mobvistax.platform.feed;

import android.view.View;
import android.view.ViewGroup;

import com.mintegral.msdk.out.Campaign;
import com.valretix.ads.api.MGFeedData;
import com.valretix.openapi.MGFeedAd;
import com.valretix.platform.feed.BaseFeedAdAdapter;

import java.util.List;

class MTGXFeedData implements MGFeedData {

	private Campaign mRealFeedAd;
	private BaseFeedAdAdapter mFeedAdAdapter;

	public MTGXFeedData(BaseFeedAdAdapter adAdapter, Campaign feedAd) {
		mFeedAdAdapter = adAdapter;
		mRealFeedAd = feedAd;
	}

	/**
	 * Always 0, whatever the campaign's own type.
	 */
	public int getType() {
		return 0;
	} 

	@Override
	public String getTitle() {
		return mRealFeedAd == null ? "" : mRealFeedAd.getAppName();
	}


	@Override
	public String getDescription() {
		return mRealFeedAd == null ? "" : mRealFeedAd.getAppDesc();
	}

	@Override
	public String getIconUrl() {
		return mRealFeedAd == null ? "" : mRealFeedAd.getIconUrl();
	}

	@Override
	public String getImageUrl() {
		return mRealFeedAd == null ? "" : mRealFeedAd.getImageUrl();
	}

	@Override
	public String getActionText() {
		// The call-to-action label is taken from getAdCall.
		return mRealFeedAd == null ? "" : mRealFeedAd.getAdCall();
	}

	@Override
	public double getRating() {
		return mRealFeedAd == null ? 0.0 : mRealFeedAd.getRating();
	}

	@Override
	public void registerView(ViewGroup safeContainer, ViewGroup container, List<View> clickViews, List<View> events,
							 MGFeedAd.FeedADInteractCallback feedADInteractCallback) {
		if (mFeedAdAdapter != null) {
			// Passes the Campaign rather than this wrapper, so the adapter's instanceof check
			// succeeds and its map lookup finds this object.
			mFeedAdAdapter.registerViewForInteraction(safeContainer, container, clickViews, events, mRealFeedAd);
		}
	}

	@Override
	public void release() {
		if (mFeedAdAdapter != null) {
			// Removes this wrapper's map entry; the Campaign stays referenced here.
			mFeedAdAdapter.release(mRealFeedAd);
		}
	}

}
