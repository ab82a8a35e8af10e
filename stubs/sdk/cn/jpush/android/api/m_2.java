// Stand-in for a JPush internal that DownloadService calls (notification ids and builders): builds no notification and finds no resources.
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class m_2 {
    public static int a(cn.jpush.android.data.d task, int kind) {
        return kind;
    }

    public static Notification a(Context context, int id, Intent intent, cn.jpush.android.data.d task, boolean flag, boolean viaReceiver) {
        return null;
    }

    public static HashMap<String, Integer> a(String type, String[] names) {
        return new HashMap<String, Integer>();
    }
}
