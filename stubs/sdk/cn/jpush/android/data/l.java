// Stand-in for a JPush internal that DownloadService uses: a download task for an app.
package cn.jpush.android.data;

public class l extends d {
    public boolean aa;
    public String W;
    public String a_4;
    public String Y;
    public String Z;
    public boolean af;
    public boolean ag;
}
