/*
 * Wraps MobclickAgent analytics calls so each UI action reports one fixed event ID; the Context
 * passed in goes straight to the SDK.
 */
package com.game.a2048.tools;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class StatUtils {

    public static void clickThreeCount(Context ct) {
        MobclickAgent.onEvent(ct,"three");
    }

    public static void clickFourCount(Context ct) {
        MobclickAgent.onEvent(ct,"four");
    }
    public static void clickFiveCount(Context ct) {
        MobclickAgent.onEvent(ct, "five");
    }

    public static void clickSixCount(Context ct) {
        MobclickAgent.onEvent(ct, "six");
    }

    public static void clickMrCount(Context ct) {
        MobclickAgent.onEvent(ct, "mr");
    }
    public static void clickShareCount(Context ct) {
        MobclickAgent.onEvent(ct, "share");
    }

    public static void clickReCount(Context ct) {
        MobclickAgent.onEvent(ct, "re");
    }

    /**
     * Records the like event with itemid as its label, so counts can be split per item.
     */
    public static void like(Context ct,String itemid) {
        MobclickAgent.onEvent(ct, "like", itemid);
    }

    /**
     * Same labelling as like, under the separate unlike event.
     */
    public static void unLike(Context ct,String itemid) {
        MobclickAgent.onEvent(ct, "unlike", itemid);
    }

    /**
     * Starts a timed event for eventId and itemid; staytime_end must later get the same pair to
     * close that duration.
     */
    public static void staytime_begin(Context ct, String eventId, String itemid) {
        MobclickAgent.onEventBegin(ct, eventId, itemid);
    }

    public static void staytime_end(Context ct, String eventId, String itemid) {
        MobclickAgent.onEventEnd(ct, eventId, itemid);
    }

}
