// Stand-in for the Yandex Mobile Ads SDK's AdRequestError (the ad service is not rebuilt): what a
// failed load reports.
package com.yandex.mobile.ads.common;

public class AdRequestError {
    public static final int CODE_NO_FILL = 4;

    public final int code;
    public final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
