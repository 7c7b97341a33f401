// Stand-in for the Yandex Mobile Ads SDK's RewardedAd: the ad service is not rebuilt here. There is
// no ad to fetch, so a load always ends in onAdFailedToLoad, delivered later on the main thread as
// the SDK delivers its events; nothing is ever shown or rewarded.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public class RewardedAd {
    public String adUnitId;
    public RewardedAdEventListener listener;

    public RewardedAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToLoad(new AdRequestError(AdRequestError.CODE_NO_FILL, "No ad: the ads SDK is a stand-in"));
            }
        });
    }

    /** No ad is ever loaded, so there is nothing to show. */
    public void show() {
    }

    /** A destroyed ad reports nothing more. */
    public void destroy() {
        listener = null;
    }
}
