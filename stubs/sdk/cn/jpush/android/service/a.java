// Stand-in for a JPush internal that DownloadService calls: the downloader; downloads nothing.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Bundle;

class a {
    a(Context context, cn.jpush.android.data.d task, Bundle extras, d callback, int timeout) {
    }

    static boolean a(int resultCode) {
        return false;
    }
}
