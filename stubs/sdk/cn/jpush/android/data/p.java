// Stand-in for a JPush internal that DownloadService calls: whether an app is already installed (never, here).
package cn.jpush.android.data;

import android.content.Context;

public class p {
    public static boolean a(String y, String z, Context context) {
        return false;
    }
}
