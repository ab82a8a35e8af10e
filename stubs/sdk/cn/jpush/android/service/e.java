// Stand-in for a JPush internal that DownloadService holds: a Handler on the main looper.
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;

class e extends Handler {
    e(DownloadService service) {
        super(Looper.getMainLooper());
    }
}
