// Stand-in for a JPush internal that DownloadService calls: its logger, silent here.
package cn.jpush.android.util;

public class x {
    public static void b() {
    }

    public static void c() {
    }

    public static void e() {
    }

    public static void f() {
    }

    public static void i() {
    }
}
