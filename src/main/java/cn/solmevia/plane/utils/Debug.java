/*
 * Thin wrappers over Toast, Log.i and System.out.
 */
package cn.solmevia.plane.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Debug {

    public static final String CUS_TAG = "TAG";

    public static void toast(Context context, boolean isLongTime, String msg) {
        Toast.makeText(context, msg, isLongTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Info level under the shared tag "TAG"; filter on it to see these messages.
     */
    public static void Log(String msg) {
        Log.i(CUS_TAG, msg);
    }

    public static void systemOut(String msg) {
        System.out.println(msg);
    }

}
