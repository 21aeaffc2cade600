package com.raldalix.ad;

/**
 * Which house ad a call means: "banner", "interest" (interstitial), "native" or "reward".
 */
public class AdsConfig {

    public final String adType;

    public AdsConfig(String adType) {
        this.adType = adType;
    }
}
