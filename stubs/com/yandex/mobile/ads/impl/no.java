// Stand-in for the Yandex mobile ads SDK's internal ad implementation class no: the SDK is not
// available here. A marker that AdModule's config hands to AdComponent.
package com.yandex.mobile.ads.impl;

public class no {
}
