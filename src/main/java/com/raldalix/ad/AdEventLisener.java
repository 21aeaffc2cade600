package com.raldalix.ad;

/**
 * What the house ads tell the game; channels is the ad network's name.
 */
public interface AdEventLisener {
    void onClick(String channels);

    void onError(int errorCode);

    void onHide(String channels);

    void onLoad(String channels, String adLoadType);

    void onShow(String channels);

    void onVideoPlayStart(String channels);

    void onVideoPlayEnd(String channels);
}
