// Stand-in for a JPush internal that DownloadService reads: the notification icon resource (none here).
package cn.jpush.android;

public class a_2 {
    public static int a_3;
}
