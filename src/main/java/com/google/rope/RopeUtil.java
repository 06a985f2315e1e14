/*
 * A static bridge between a Unity game and a channel-specific IChannelApi for ads and in-app
 * purchases. initLib runs with the Application, then onActivityCreate stores the activity and API
 * and builds a main-looper Handler. The post methods all use that handler, so they throw a
 * NullPointerException if called earlier. Most posts cancel pending messages with their own code
 * before resending, and the handler routes them to show, load, pay and button methods on the UI
 * thread. Results go back to Unity through UnitySendMessage; with no channel API, the code falls
 * back to toasts, a local confirm dialog or an immediate success call.
 */
package com.google.rope;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.rope.api.AdsType;
import com.google.rope.api.IChannelApi;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class RopeUtil {
    /**
     * Overwritten by setAdsCtr from the ad library. canShowAds refuses banners when it is 0 or 1,
     * and values 2 to 5 pick the native mistake rate.
     */
    private static int adsCtr = 1048044;

    private static Activity mActivity;
    private static Handler mHandler;

    private static IChannelApi iApi = null;

    /**
     * Most ad-related post and show methods return early while this flag from SelfCtrUtil is true.
     */
    public static boolean forceNoAds() {
        return SelfCtrUtil.forceNoads;
    }

    /**
     * Must run before onActivityCreate, because OtherADS.init_activity reads the channel values
     * set here.
     */
    public static void initLib(Application app, String umengChannel, String keziChannel) {
        RopeConfig.UMENG_CHANNEL = umengChannel;
        RopeConfig.KEZI_CHANNEL = keziChannel;
        UmengUtils.init(app);
        OtherADS.init_other_ads(app);
        SelfCtrUtil.loadRemoteValues(app.getPackageName());
    }

    /**
     * Order matters. iApi is assigned before the ad library is initialised because that step calls
     * initAd, which needs iApi. The handler is created afterwards, and the final postLoadAds needs
     * it to exist.
     */
    public static void onActivityCreate(final Activity activity, IChannelApi api) {
        mActivity = activity;
        iApi = api;
        OtherADS.init_activity(mActivity);


        // Bound to the activity's main looper, so every handled message runs on the UI thread,
        // where views and toasts may be touched.
        mHandler = new Handler(activity.getMainLooper()) {
            //Handle 主要用户广告控制
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Code_Pay:
                        do_code_pay((String) msg.obj);
                        break;
                    case Code_Show_Right_Tv:
                        RopeUtil.showRightText();
                        break;
                    case Code_Hide_Right_Tv:
                        RopeUtil.hideRightText();
                        break;
                    case Code_Show_Banner:
                        RopeUtil.showAdsByType(AdsType.Banner);
                        break;
                    case Code_Show_Inter:
                        RopeUtil.showAdsByType(AdsType.Inter);
                        break;
                    case Code_Show_Native:
                        RopeUtil.showAdsByType(AdsType.Native);
                        break;
                    case Code_Show_Video:
                        RopeUtil.showAdsByType(AdsType.Vedio);
                        break;
                    case Code_Post_Show_Button:
                        RopeUtil.showRewardButton();
                        break;
                    case Code_Post_Hide_Button:
                        RopeUtil.hideRewardButton();
                        break;
                    case Code_Post_Show_Reward:
                        RopeUtil.showRewardAds();
                        break;

                    // All five load codes share one branch and read the AdsType from msg.obj.
                    // Separate codes let postLoadAds cancel a pending load of one type without
                    // dropping loads of other types.
                    case Code_Post_Load_Ads_Banner:
                    case Code_Post_Load_Ads_Inter:
                    case Code_Post_Load_Ads_Native:
                    case Code_Post_Load_Ads_Vedio:
                    case Code_Post_Load_Ads_ALL:
                        loadAds((AdsType) msg.obj);
                        break;

                }

            }
        };

        // The label window is attached now but starts GONE; it is shown and hidden through the
        // right-text messages.
        rightTextView = LayoutUtil.getRightVersionTextView(activity);
        // Requests a load of every ad type half a second after creation, unless forceNoAds is set.
        postLoadAds(AdsType.All, 500);
    }

    /**
     * All expands to four channel calls in the fixed order banner, interstitial, video, native;
     * with no channel API the call does nothing.
     */
    public static void loadAds(AdsType type) {
        if(iApi != null) {
            if(type == AdsType.All) {
                iApi.channelApiLoadAds(AdsType.Banner);
                iApi.channelApiLoadAds(AdsType.Inter);
                iApi.channelApiLoadAds(AdsType.Vedio);
                iApi.channelApiLoadAds(AdsType.Native);
            }else {
                iApi.channelApiLoadAds(type);
            }
        }
    }

    /**
     * Message codes for mHandler. Each must differ from the others because removeMessages and the
     * handler's switch match on them.
     */
    private static final int Code_Pay = 110;
    private static final int Code_Send = 111;
    private static final int Code_Show_Right_Tv = 112;
    //need hide right tv
    private static final int Code_Hide_Right_Tv = 113;
    private static final int Code_Show_Banner = 114;
    private static final int Code_Show_Inter = 115;
    private static final int Code_Show_Video = 116;
    private static final int Code_Show_Native = 1161;

    private static final int Code_Post_Load_Ads_Banner  = 117;
    private static final int Code_Post_Load_Ads_Inter   = 118;
    private static final int Code_Post_Load_Ads_Native  = 119;
    private static final int Code_Post_Load_Ads_Vedio   = 120;
    private static final int Code_Post_Load_Ads_ALL  = 121;


    private static final int Code_Post_Show_Button = 150;
    private static final int Code_Post_Hide_Button = 151;
    private static final int Code_Post_Show_Reward = 152;

    /**
     * Any type without its own case, such as All, maps to Code_Post_Load_Ads_ALL.
     */
    private static int getCodeByType(AdsType type) {
        switch (type) {
            case Banner:
                return Code_Post_Load_Ads_Banner;
            case Inter:
                return Code_Post_Load_Ads_Inter;
            case Native:
                return Code_Post_Load_Ads_Native;
            case Vedio:
                return Code_Post_Load_Ads_Vedio;
            default:
                return Code_Post_Load_Ads_ALL;

        }
    }

    /**
     * A second post for the same type within the delay replaces the first. E.g. two calls 100 ms
     * apart with a 500 ms delay produce one load, 600 ms after the first call.
     */
    public static void postLoadAds(AdsType type, long delayMillis) {
        if(forceNoAds())
            return;
        Message msg = new Message();
        int code_post_load_ads = getCodeByType(type);
        msg.what = code_post_load_ads;
        msg.obj = type;
        mHandler.removeMessages(code_post_load_ads);
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    public static void onResume(Activity activity) {
        UmengUtils.onResume(activity);
    }

    public static void onPause(Activity activity) {
        UmengUtils.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
    }

    private static void before_iapi_dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

    }

    /**
     * Maps product ids to the integer type sent to the channel's pay call. Any unmatched id falls
     * back to 100, while a null id throws from the string switch.
     */
    private static int itemId2Type(String itemid) {
        switch (itemid) {
            case "com.iap.money100":
                return 100;
            case "com.iap.money200":
                return 200;
            case "com.iap.money400":
                return 400;
            case "com.iap.money800":
                return 800;
            case "com.iap.money1600":
                return 1600;
            case "com.iap.moneyads":
                return 10;
            case "com.iap.moneyfree":
                return 11;
        }
        return 100;
    }

    /**
     * The inverse of itemId2Type for the seven known values. Any other number maps to the money100
     * id, so onPaySuccess then reports that item to Unity.
     */
    private static String itemType2Id(int type) {
        switch (type) {
            case 10:
                return "com.iap.moneyads";
            case 11:
                return "com.iap.moneyfree";
            case 100:
                return "com.iap.money100";
            case 200:
                return "com.iap.money200";
            case 400:
                return "com.iap.money400";
            case 800:
                return "com.iap.money800";
            case 1600:
                return "com.iap.money1600";
        }
        return "com.iap.money100";
    }

    /**
     * Runs on the UI thread through Code_Pay. Without a channel API, a dialog appears: its
     * positive button reports success to Unity through onPaySuccess, and cancel reports nothing.
     */
    private static void do_code_pay(final String itemId) {
        if (iApi != null) {
            iApi.channelApiDoPay("购买宝石", itemId2Type(itemId));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle("购买宝石");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RopeUtil.onPaySuccess(itemId2Type(itemId));
                }
            });
            builder.create().show();
        }
    }

    /**
     * Not gated by forceNoAds; repeated calls within 500 ms keep only the last item id.
     */
    public static void postBuy(String itemId) {
        Message msg = new Message();
        msg.what = Code_Pay;
        msg.obj = itemId;
        mHandler.removeMessages(Code_Pay);
        mHandler.sendMessageDelayed(msg, 500);
    }


    /**
     * Banner shows share the Code_Show_Banner code, so this method, the timed variant and
     * removeShowBannerMsg all act on the same single pending message.
     */
    public static void postShowBanner() {
        if(forceNoAds())
            return;
        mHandler.removeMessages(Code_Show_Banner);
        mHandler.sendEmptyMessageDelayed(Code_Show_Banner, 500);
    }
    public static void postShowBannerWithTimeMillis(long timeMillis) {
        if(forceNoAds())
            return;
        mHandler.removeMessages(Code_Show_Banner);
        mHandler.sendEmptyMessageDelayed(Code_Show_Banner, timeMillis);
    }
    public static void removeShowBannerMsg() {
        mHandler.removeMessages(Code_Show_Banner);
    }
    public static void postShowInter() {
        if(forceNoAds())
            return;
        mHandler.removeMessages(Code_Show_Inter);
        mHandler.sendEmptyMessageDelayed(Code_Show_Inter, 500);
    }
    public static void postShowNative() {
        if(forceNoAds())
            return;
        mHandler.removeMessages(Code_Show_Native);
        mHandler.sendEmptyMessageDelayed(Code_Show_Native, 500);
    }
    public static void postShowVedio() {
        if(forceNoAds())
            return;
        mHandler.removeMessages(Code_Show_Video);
        mHandler.sendEmptyMessageDelayed(Code_Show_Video, 500);
    }
    /**
     * If the channel says the ad is not ready, this loads it instead so a later show can succeed;
     * without an API only a toast appears.
     */
    private static void showAdsByType(AdsType type) {
        if(forceNoAds())
            return;
        if(iApi != null) {
            if(canShowAds(type)) {
                iApi.channelApiShowAds(type);
            }else {
                iApi.channelApiLoadAds(type);
            }
        }else {
            Toast.makeText(mActivity, "Attemt show Ads " + type.toString(), Toast.LENGTH_SHORT).show();
        }
    }
    public static ViewGroup getDecorView() {
        return (ViewGroup) mActivity.getWindow().getDecorView();
    }


    /**
     * Created lazily on the first show and then reused. isRewardButtonShowing stops the same view
     * from being added twice, which ViewGroup.addView would reject because the view already has a
     * parent.
     */
    private static ImageView rewardButton;
    private static boolean isRewardButtonShowing = false;
    /**
     * Counts type-4 reward requests; once it reaches 5, such requests stop re-posting the button.
     */
    public static int freeGemsCount = 0;

    /**
     * Without a channel API the button is always allowed; otherwise the channel decides.
     */
    public static void postShowRewardButton() {
        if(forceNoAds())
            return;
        if(iApi == null || iApi.channelApiCanShowRewardButton()) {
            postShowRewardButton(500);
        }
    }
    public static void postShowRewardButton(long delay) {
        if(forceNoAds())
            return;
        mHandler.removeMessages(Code_Post_Show_Button);
        mHandler.sendEmptyMessageDelayed(Code_Post_Show_Button, delay);
    }
    public static void postHideRewardButton() {
        if(forceNoAds())
            return;
        mHandler.removeMessages(Code_Post_Hide_Button);
        mHandler.sendEmptyMessageDelayed(Code_Post_Hide_Button, 500);
    }

    private static void showRewardButton() {
        if(forceNoAds())
            return;
        if(isRewardButtonShowing) {
            return ;
        }
        if(rewardButton == null) {
            // The decor view is passed only so getImageView can pick a params class; the margin
            // array gives 80dp top and right offsets for the 50dp button.
            rewardButton = LayoutUtil.getImageView(mActivity, "reward_btn.png", LayoutUtil.dip2px(mActivity, 50), LayoutUtil.dip2px(mActivity, 50), Gravity.RIGHT | Gravity.TOP, new int[] {0, LayoutUtil.dip2px(mActivity, 80), LayoutUtil.dip2px(mActivity, 80), 0}, getDecorView());
            rewardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideRewardButton();
                    // A tap hides the button before asking Unity's AMenu object to open the
                    // free-gem dialog.
                    UnityPlayer.UnitySendMessage("AMenu","showDialogFreeGem", "");
                }
            });
        }
        isRewardButtonShowing = true;
        getDecorView().addView(rewardButton);
    }

    private static void hideRewardButton() {
        // The flag is cleared so the next showRewardButton call can add the view again.
        isRewardButtonShowing = false;
        getDecorView().removeView(rewardButton);
    }

    /**
     * Always schedules a reward show 500 ms later. Type 4 also hides the button, re-posts it after
     * 10 s while fewer than five type-4 requests have been made, and counts this request. E.g. on
     * the fifth such call freeGemsCount is 4, so the button returns and the count becomes 5; the
     * sixth call skips the re-post.
     */
    public static void postShowRewardAds(int type) {
        if(forceNoAds())
            return;
        mHandler.removeMessages(Code_Post_Show_Reward);
        mHandler.sendEmptyMessageDelayed(Code_Post_Show_Reward, 500);
        //延迟 自动显示
        if(type == 4) {
            postHideRewardButton();
            if(freeGemsCount < 5) {
                postShowRewardButton(10000);
            }
            freeGemsCount += 1;
            if(iApi != null) {
                iApi.channelApiOnShowRewardButtonAds();
            }
        }
    }

    /**
     * A false return from the channel is treated as no ad available. On success, only the channel
     * whose name is compared below reports the reward at once; other channels only show a toast,
     * so their reward success must come from a separate onRewardAdsSuccess call.
     */
    public static void showRewardAds() {
        if(forceNoAds())
            return;
        if(iApi != null) {
            if(iApi.channelApiShowReward() == false) {
                onRewardAdsFailed(true);
            }else {
                if("Oppo".equals(RopeConfig.UMENG_CHANNEL)) {
                    onRewardAdsSuccess();
                }else {
                    Toast.makeText(mActivity, "点击广告后才能获取奖励！", Toast.LENGTH_SHORT).show();
                }

            }
        }else {
            onRewardAdsSuccess();
        }
    }

    public static void onRewardAdsSuccess(){
        UnityPlayer.UnitySendMessage("AMenu","onRewardSuccess", "");
    }
    /**
     * showToast also selects the Unity callback: true reports a failure, false only asks the menu
     * to hide its panel.
     */
    public static void onRewardAdsFailed(boolean showToast) {
        if(showToast) {
            Toast.makeText(mActivity, "暂时无广告，请稍候再试！", Toast.LENGTH_SHORT).show();
            UnityPlayer.UnitySendMessage("AMenu","onRewardFailed", "");
        }else {
            UnityPlayer.UnitySendMessage("AMenu","onRewardHodePannelOnly", "");
        }
    }

    /**
     * Unlike the other posts, these two neither cancel earlier messages nor check forceNoAds, so
     * rapid calls queue several steps that run in order.
     */
    public static void postShowVersionRightText() {
        mHandler.sendEmptyMessageDelayed(Code_Show_Right_Tv, 500);
    }

    public static void postHideVersionRightText() {
        mHandler.sendEmptyMessageDelayed(Code_Hide_Right_Tv, 500);
    }

    static TextView rightTextView = null;

    /**
     * canExit follows the label's visibility, so back-press exit works only while the label is
     * showing.
     */
    public static void showRightText() {
        rightTextView.setVisibility(View.VISIBLE);
        canExit = true;
    }

    public static void hideRightText() {
        rightTextView.setVisibility(View.GONE);
        canExit = false;
    }

    /**
     * Launches the given class as a launcher-style main entry in a new task.
     */
    public static void statMainActivity(Activity context, Class<?> activityClass) {
        Intent intent=new Intent(context,activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startActivity(intent);
    }

    public static void onPaySuccess(int type) {
        String itemId = itemType2Id(type);
        UnityPlayer.UnitySendMessage("IAPManager", "onBuySuccess", itemId);
    }
    /**
     * type is ignored; only the error text is shown.
     */
    public static void onPayFailed(int type, String error) {
        Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
    }

    //退出游戏
    public static void onGameExit() {
        // With a channel API the exit flow belongs to the channel; otherwise Unity's Menu_UI
        // object closes the app.
        if(iApi != null) {
            iApi.channelApiOnGameExit();
        }else {
            UnityPlayer.UnitySendMessage("Menu_UI", "LocalCloseApplication", "");
        }

    }

    public static void onEvent2(Context context, String eventId, String key, Object value) {
        UmengUtils.onEvent2(context, eventId, key, String.valueOf(value));
    }

    private static boolean canExit = true;
    private static long lastBackPressTime = 0;
    private static long interval = 2000;
    /**
     * A second press within 2000 ms of the last recorded press exits. E.g. presses at t=0 and
     * t=1500 exit; presses at t=0 and t=2500 show the toast again and restart the window. Presses
     * are ignored while canExit is false.
     */
    public static void backPressed() {
        if(!canExit)
            return ;
        long now = System.currentTimeMillis();
        if(now - lastBackPressTime < interval) {
            //do exit
            onGameExit();
        }else {
            Toast.makeText(mActivity, "再按一次退出", Toast.LENGTH_SHORT).show();
            lastBackPressTime = now;
        }
    }

    /**
     * Called from OtherADS after the ad library initialises; the new value takes effect at once in
     * canShowAds and nativeMistakeRate.
     */
    public static void setAdsCtr(int ctrNum) {
        adsCtr = ctrNum;
        Log.e("Holo_Debug", "ads_ctr "+adsCtr);
    }

    public static void initAd(boolean showAd)
    {
        if(iApi != null)
        {
            iApi.channelApiInitAd(showAd);
        }
    }

    public static int getAdsCtr() {
        return adsCtr;
    }

    /**
     * Banners are refused when adsCtr is 0 or 1, and every other case asks the channel. iApi is
     * dereferenced here, so a channel API must already be set.
     */
    public static boolean canShowAds(AdsType adType) {
        if(forceNoAds())
            return false;
        boolean can = false;
        if(adsCtr != 0 && adsCtr != 1) {
            can = iApi.channelApiCanShowAds(adType);
        }else if(adType != AdsType.Banner) {
            //adsCtr 为 0 或 1 时不显示 Banner
            can = iApi.channelApiCanShowAds(adType);
        }
        Log.e("Holo_Debug", adsCtr+" "+adType+" "+can);
        return can;
    }

    /**
     * Maps adsCtr values 2, 3, 4 and 5 to 0.3, 0.5, 0.8 and 0.2; any other value gives 0.
     */
    public static double nativeMistakeRate() {
        if(adsCtr == 2) {
            return 0.3;
        }
        if(adsCtr == 3) {
            return 0.5;
        }
        if(adsCtr == 4) {
            return 0.8;
        }
        if(adsCtr == 5) {
            return 0.2;
        }
        return 0;
    }

    /**
     * Math.random is uniform in [0, 1), so this returns true with the rate above, and it never
     * returns true when the rate is 0.
     */
    public static boolean mistakeAction() {
        return Math.random() < nativeMistakeRate();
    }

    public static void handleDropOrder() {
        if(iApi != null) {
            iApi.channelApiHandleOrderDrop();
        }
    }

    public static void showToast(final String toastText) {
        Toast.makeText(mActivity, toastText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs a random draw and adsCtr but always returns true.
     */
    public static boolean rateSwitchBanner() {
        double random = Math.random();
        Log.e("Holo_Debug", "rateSwitchBanner - random = "+random+" adsctr "+adsCtr);
        return true;
    }

    /**
     * Filled only by the instance constructor, so the entry exists only after a RopeUtil object
     * has been created.
     */
    private static Map<Integer, String> map = new HashMap<>();

    public RopeUtil() {
        map.put(2, "2号皮肤");
    }

    /**
     * Returns null if the package lookup fails, and also if the key is absent or not a string. If
     * the app has no meta-data, metaData is null and the call throws.
     */
    public static String getMetaData(Activity activity, String key) {
        try {
            ApplicationInfo appInfo= activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

}
