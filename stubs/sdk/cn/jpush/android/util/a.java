// Stand-in for a JPush internal that DownloadService calls (intents and installs for a finished download): does nothing.
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.d;

public class a {
    public static Intent a(Context context, d task, boolean flag) {
        return new Intent();
    }

    public static void a(Context context, d task) {
    }

    public static void e(Context context, String path) {
    }
}
