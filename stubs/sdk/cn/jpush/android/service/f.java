// Stand-in for a JPush internal that DownloadService holds: a Handler on the main looper that handles nothing.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

class f extends Handler {
    f(DownloadService service, Context context) {
        super(Looper.getMainLooper());
    }
}
