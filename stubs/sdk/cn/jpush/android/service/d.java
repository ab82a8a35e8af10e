// Stand-in for a JPush internal that DownloadService calls: the download callback.
package cn.jpush.android.service;

class d {
    d(DownloadService service, boolean notify, int notificationId) {
    }
}
