// Stand-in for the Yandex Mobile Ads SDK's ImpressionData (the ad service is not rebuilt): the
// stand-in ad never makes an impression, so no member of it is read.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
