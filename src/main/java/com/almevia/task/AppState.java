/*
 * Process-wide mutable statics without synchronization; networkAvailable starts true until
 * NetReceiver rewrites it on each connectivity broadcast.
 */
package com.almevia.task;

import android.app.Activity;
import android.content.Context;

public class AppState {
    /** 网络是否已经连接 */
    public static boolean networkAvailable = true;

    public static Context appContext;

    public static Activity topActivity = null;

    /** 是否等待刷新 */
    public static boolean pendingRefresh = false;

    public static boolean loginInProgress = false;
}
