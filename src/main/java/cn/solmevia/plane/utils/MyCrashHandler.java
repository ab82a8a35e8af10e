package cn.solmevia.plane.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception and ends the process, so the system's crash dialog never shows.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    private static MyCrashHandler mInstance = new MyCrashHandler();
    private Context mContext;

    private MyCrashHandler() {
    }

    public static MyCrashHandler getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(Debug.CUS_TAG, mContext.getPackageName() + " crashed in thread " + thread.getName(), ex);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
