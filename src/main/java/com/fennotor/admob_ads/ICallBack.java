package com.fennotor.admob_ads;

/**
 * Answers of Admanager's rewarded video: complete when a video is loaded or earned its reward,
 * close when none is loaded or it closed without a reward.
 */
public interface ICallBack {
    void onCloseCallBack(String channels);

    void onCompleteCallBack(String channels);
}
