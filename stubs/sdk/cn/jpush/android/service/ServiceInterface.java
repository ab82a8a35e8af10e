// Stand-in for the JPush SDK's ServiceInterface as DownloadService calls it: no push service to report to.
package cn.jpush.android.service;

import android.content.Context;

public class ServiceInterface {
    public static void a(Context context, cn.jpush.android.data.d task) {
    }

    public static void a(String id, int code, Context context) {
    }
}
