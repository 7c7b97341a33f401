package adloading;

import com.yandex.mobile.ads.impl.no;

/** The ad component built over an ad implementation. */
public class AdComponent {
    public final no adImpl;

    public AdComponent(no adImpl) {
        this.adImpl = adImpl;
    }
}
