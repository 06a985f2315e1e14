package com.google.rope.api;

/**
 * What a channel build (such as MzApi) offers RopeUtil: pay, ads, exit and login.
 */
public interface IChannelApi {
    void channelApiDoPay(String orderName, int amount);

    void channelApiLoadAds(AdsType adsType);

    void channelApiShowAds(AdsType adsType);

    boolean channelApiShowReward();

    boolean channelApiCanShowAds(AdsType adsType);

    void channelApiDestroyAds(AdsType adsType);

    void channelApiOnGameExit();

    void channelApiGoLogin();

    boolean channelApiIsLoginSuccess();

    void channelApiHandleOrderDrop();

    boolean channelApiCanShowRewardButton();

    void channelApiOnShowRewardButtonAds();

    void channelApiInitAd(boolean noSplash);
}
