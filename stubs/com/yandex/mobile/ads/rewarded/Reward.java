// Stand-in for the Yandex Mobile Ads SDK's Reward (the ad service is not rebuilt): the stand-in ad
// never rewards, so no member of it is read.
package com.yandex.mobile.ads.rewarded;

public interface Reward {
}
