/*
 * Drives the rewarded ad on the books screen. The ad progress bar is hidden when loading finishes,
 * when it fails and when the ad closes, and the ad is shown as soon as it has loaded. The other
 * callbacks change no state.
 */
package app.dialogs;

import android.widget.ProgressBar;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;

import java.util.Calendar;

import ru.melvivo.app.ActivityBooks;

public final class BookRewardListener implements RewardedAdEventListener {
    public final ActivityBooks activity;

    public BookRewardListener(ActivityBooks activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded()  {
        ((ProgressBar) this.activity.binding.adProgress).setVisibility(8);
        // The progress bar was hidden just above (8 is View.GONE) before the ad is shown.
        this.activity.rewardedAd.show();
    }

    @Override
    public final void onAdFailedToLoad(AdRequestError adRequestError)  {
        ((ProgressBar) this.activity.binding.adProgress).setVisibility(8);
        // A failed ad is destroyed and replaced by a fresh instance that gets the same unit id and
        // the activity's listener, so the next request starts from a new object. Nothing is loaded
        // here.
        this.activity.rewardedAd.destroy();
        this.activity.rewardedAd = new RewardedAd(this.activity);
        this.activity.rewardedAd.setAdUnitId("YOUR_AD_UNIT_ID");
        this.activity.rewardedAd.setRewardedAdEventListener(this.activity.rewardListener);
    }

    @Override
    public final void onAdShown()  {}

    @Override
    public final void onAdDismissed()  {
        ((ProgressBar) this.activity.binding.adProgress).setVisibility(8);
    }

    @Override
    public final void onAdClicked()  {}

    @Override
    public final void onLeftApplication()  {}

    @Override
    public final void onReturnedToApplication()  {}

    @Override
    public final void onImpression(ImpressionData impressionData)  {}

    @Override
    public final void onRewarded(Reward reward)  {
        int hour = Calendar.getInstance().get(Calendar.HOUR);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
    }
}
