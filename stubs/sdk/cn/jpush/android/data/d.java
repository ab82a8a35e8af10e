// Stand-in for a JPush internal that DownloadService uses: a download task.
package cn.jpush.android.data;

import java.io.Serializable;

public class d implements Serializable {
    public boolean M;
    public String c;
    public String A;
    public String B;
    public int P;
    public boolean L;
    public boolean N;

    public boolean a() {
        return false;
    }

    public boolean b() {
        return false;
    }

    public boolean c() {
        return false;
    }

    public String e() {
        return null;
    }

    public boolean f() {
        return false;
    }
}
