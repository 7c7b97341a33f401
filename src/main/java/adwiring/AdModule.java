package adwiring;

import com.yandex.mobile.ads.impl.no;

/** Holds the ad configuration that AdComponents are built from. */
public class AdModule {
    public final Config config;

    public AdModule(Config config) {
        this.config = config;
    }

    public static class Config {
        public final no adImpl;

        public Config(no adImpl) {
            this.adImpl = adImpl;
        }
    }
}
