// Stand-in for a JPush internal that DownloadService calls when an app download ends: does nothing.
package cn.jpush.android.data;

import android.content.Context;

public class c {
    public static void a(Context context, d task, String packageName, String tag) {
    }
}
