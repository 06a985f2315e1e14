/*
 * Mutable global settings shared by the rope classes; RopeUtil.initLib overwrites both channel
 * fields at startup.
 */
package com.google.rope;

public class RopeConfig {
    public static boolean isDebug = false;

    public static String UMENG_KEY          = "YOUR_UMENG_APP_KEY";
    public static String UMENG_CHANNEL      = "YOUR_UMENG_APP_KEY";
    public static String KEZI_CHANNEL      = null;
    public static String KEZI_KEY = "YOUR_KEZI_KEY";

    ///Umeng 自定义 event key
    public static String key_call_pay = "key_call_pay";
    public static String key_pay_success = "key_pay_success";
    public static String key_pop_up      = "key_pop_up";  ///弹出操作
}
