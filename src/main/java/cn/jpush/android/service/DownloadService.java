/*
 * IntentService that takes one serialized task per intent, checks storage and the task's flags,
 * records it in a static queue and hands it to a with a d callback. showProgress and the static
 * showResultNotification and onDownloadFinished post the notifications around that run, sharing
 * the notificationManager and layout ids set in onCreate. The static queue outlives service
 * instances: onHandleIntent adds to it, retryPending drains it and hasPendingDownloads reads it.
 * onCreate must run before the others, since it sets worker and notificationManager.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.a_2;
import cn.jpush.android.api.m_2;
import cn.jpush.android.util.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadService extends IntentService
{
	/**
	 * Table of 22 strings filled by the static initializer; the extra names, actions and message
	 * texts below are read from it by index.
	 */
	static final String[] strings;
	/**
	 * Shared by every instance and by the static methods, which read it without locking.
	 */
	public static ConcurrentLinkedQueue<cn.jpush.android.data.d> pendingDownloads;
	private f worker;
	Handler handler = new e(this);
	cn.jpush.android.data.d task;
	NotificationManager notificationManager;
	private Notification notification;
	/**
	 * Created on the first onCreate and passed to every a built in onHandleIntent, so it persists
	 * across service instances.
	 */
	private static Bundle sExtras;
	private RemoteViews remoteViews;
	/**
	 * Resource ids for the custom progress layout; 0 means unresolved, and showProgress then falls
	 * back to the standard notification text.
	 */
	private Integer titleId = 0;
	private Integer progressId = 0;
	private Integer iconId = 0;
	private Integer textId = 0;
	private Integer layoutId = 0;

	public DownloadService()
	{
		// IntentService uses this name for its worker thread.
		super(strings[19]);
	}

	/**
	 * Drains the queue, passes each task with M set to ServiceInterface.a and puts the rest back
	 * in their original order. Example: [A(M), B, C(M)] ends as [B], with A then C handed over.
	 */
	public static void retryPending(Context context)
	{
		int size = pendingDownloads.size();
		new StringBuilder(strings[21]).append(size).toString();
		x.c();
		ArrayList keptTasks = new ArrayList();
		while (true)
		{
			cn.jpush.android.data.d pending = pendingDownloads.poll();
			if (pending == null)
			{
				// Put back the tasks that were not handed over
				Iterator iterator = keptTasks.iterator();
				while (true)
				{
					if (!iterator.hasNext())
						return;
					cn.jpush.android.data.d kept = (cn.jpush.android.data.d)iterator.next();
					// Re-offering only after the drain keeps poll from returning the same kept
					// task forever.
					pendingDownloads.offer(kept);
				}
			}
			if (pending.M)
			{
				new StringBuilder(strings[20]).append(pending.c).toString();
				x.c();
				ServiceInterface.a(context, pending);
			}
			else
			{
				x.b();
				keptTasks.add(pending);
			}
		}
	}

	/**
	 * Creates the notification on the first call and reuses it afterwards. percent is
	 * (int)(current / total * 100) in float: 512 of 2048 gives 25, and the 0, 0 call from
	 * onHandleIntent gives NaN, which casts to 0.
	 */
	final void showProgress(cn.jpush.android.data.d download, int notificationId, long current, long total)
	{
		if (this.notification == null)
		{
			this.notification = new Notification();
			this.notification.icon = 17301633;
			this.notification.when = System.currentTimeMillis();
			this.notification.flags = 2;
			this.notification.defaults = 4;
			Intent emptyIntent = new Intent();
			// 134217728 is PendingIntent.FLAG_UPDATE_CURRENT, so an existing pending intent with
			// this request code is updated rather than duplicated.
			PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, emptyIntent, 134217728);
			this.notification.contentIntent = contentIntent;
		}
		String title = download.A;
		String text = strings[7];
		int percent = (int)((float)current / total * 100.0F);
		// When total is not known the text is strings[7] alone.
		if (total > 0L)
			text = text + percent + "";
		// A missing lookup key leaves layoutId null, which this check also covers.
		if ((this.layoutId != null) && (this.layoutId.intValue() > 0))
		{
			// Title and icon are set only when the views are first built; later calls change only
			// the percentage text and the bar.
			if (this.remoteViews == null)
			{
				this.remoteViews = new RemoteViews(getPackageName(), this.layoutId.intValue());
				this.remoteViews.setTextViewText(this.titleId.intValue(), title);
				this.remoteViews.setImageViewResource(this.iconId.intValue(), a_2.a_3);
			}
			this.remoteViews.setTextViewText(this.textId.intValue(), percent + "");
			this.remoteViews.setProgressBar(this.progressId.intValue(), 100, percent, false);
			this.notification.contentView = this.remoteViews;
		}
		else
		{
			Intent emptyIntent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, emptyIntent, 134217728);
			this.notification.setLatestEventInfo(this, title, text, contentIntent);
		}
		this.notificationManager.notify(notificationId, this.notification);
	}

	/**
	 * When a() holds and useDefaultIntent is false, a tap goes to PushReceiver with the task as
	 * extra and B chosen by c(); otherwise cn.jpush.android.util.a.a supplies the intent. A null
	 * result from m_2.a skips notify.
	 */
	final void showNotification(cn.jpush.android.data.d download, boolean useDefaultIntent)
	{
		boolean viaReceiver = true;
		boolean typeFlag = download.c();
		Intent intent;
		if ((download.a()) && (!useDefaultIntent))
		{
			intent = new Intent();
			intent.putExtra(strings[1], download);
			intent.setClass(getApplicationContext(), PushReceiver.class);
			intent.setAction(strings[0]);
			if (download.c())
				download.B = strings[3];
			else
				download.B = strings[2];
		}
		else
		{
			intent = cn.jpush.android.util.a.a(getApplicationContext(), download, false);
			viaReceiver = false;
		}
		// Derived with argument 0, while onHandleIntent derives its progress id with 1.
		int notificationId = m_2.a(download, 0);
		Notification resultNotification = m_2.a(getApplicationContext(), notificationId, intent, download, typeFlag, viaReceiver);
		if (resultNotification != null)
			this.notificationManager.notify(notificationId, resultNotification);
		else
			x.f();
	}

	/**
	 * Posts nothing for code 0, for tasks where f() holds, or for codes other than 1, 2 and 3;
	 * code 1 also swaps flags 4 for 2.
	 */
	static void showResultNotification(DownloadService service, int notificationId, cn.jpush.android.data.d download, int resultCode)
	{
		int flags = 4;
		if (resultCode != 0 && !download.f())
		{
			String message;
			if (2 == resultCode)
			{
				message = strings[4];
			}
			else if (3 == resultCode)
			{
				message = strings[6];
			}
			else
			{
				if (1 != resultCode)
					return;
				message = strings[5];
				flags = 2;
			}
			String title = download.A;
			Intent intent = new Intent();
			// Clicking restarts the download for codes that allow it
			if (a.a(resultCode))
			{
				intent.setClass(service.getApplicationContext(), DownloadService.class);
				download.P = -1;
				intent.putExtra(strings[1], download);
			}
			Notification resultNotification = new Notification();
			resultNotification.icon = android.R.drawable.stat_sys_download_done;
			resultNotification.when = System.currentTimeMillis();
			resultNotification.flags = flags;
			// When a.a rejects the code, the intent has neither target nor extra.
			PendingIntent pendingIntent = PendingIntent.getService(service, notificationId, intent, 134217728);
			resultNotification.setLatestEventInfo(service.getApplicationContext(), title, message, pendingIntent);
			service.notificationManager.notify(notificationId, resultNotification);
		}
	}

	/**
	 * f() tasks go to cn.jpush.android.util.a.a; a() and b() tasks act only when e() gives a
	 * non-empty path, and other cases reach the last branch.
	 */
	static void onDownloadFinished(DownloadService service, cn.jpush.android.data.d download)
	{
		if (download.f())
		{
			cn.jpush.android.util.a.a(service.getApplicationContext(), download);
		}
		else
		{
			String filePath = download.e();
			if (download.a() && !TextUtils.isEmpty(filePath))
			{
				// Throws ClassCastException if a() is true for a task that is not an l.
				cn.jpush.android.data.l appTask = (cn.jpush.android.data.l)download;
				String tag = appTask.aa ? appTask.W : strings[17];
				PackageInfo info = null;
				try
				{
					// Failures here are caught, leaving info null and packageName empty.
					info = service.getPackageManager().getPackageArchiveInfo(filePath, 16384);
				}
				catch (Exception e)
				{
					x.i();
				}
				String packageName;
				if (info != null)
					packageName = info.packageName;
				else
					packageName = "";
				// With no package name from the archive, a_4 is passed if set, otherwise the empty
				// string.
				cn.jpush.android.data.c.a(service, download,
						TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appTask.a_4) ? appTask.a_4 : packageName, tag);
				// When p.a accepts Y and Z only the default-intent notification is shown;
				// otherwise af and ag act independently, so both may run.
				if (cn.jpush.android.data.p.a(appTask.Y, appTask.Z, service.getApplicationContext()))
				{
					service.showNotification(download, true);
				}
				else
				{
					if (appTask.af)
						service.showNotification(download, false);
					if (appTask.ag)
						cn.jpush.android.util.a.e(service.getApplicationContext(), filePath);
					if (!appTask.af && !appTask.ag)
						x.c();
				}
			}
			else if (download.b() && !TextUtils.isEmpty(filePath))
			{
				service.showNotification(download, false);
			}
			else
			{
				new StringBuilder(strings[18]).append(filePath).toString();
				x.c();
			}
		}
	}

	/**
	 * ConcurrentLinkedQueue.size() walks the whole queue.
	 */
	public static boolean hasPendingDownloads()
	{
		if (pendingDownloads.size() > 0)
			return true;
		return false;
	}

	@Override
	public void onCreate()
	{
		x.c();
		super.onCreate();
		this.worker = new f(this, getApplicationContext());
		this.notificationManager = ((NotificationManager)getSystemService(strings[10]));
		if (sExtras == null)
			sExtras = new Bundle();
		try
		{
			// layoutId starts at 0 in each instance, so every onCreate repeats the lookup; an
			// empty result map leaves the ids at 0.
			if (this.layoutId.intValue() == 0)
			{
				HashMap layoutIds = m_2.a(strings[9], new String[] { strings[13] });
				if (layoutIds.size() > 0)
					this.layoutId = ((Integer)layoutIds.get(strings[13]));
				HashMap viewIds = m_2.a(strings[16], new String[] { strings[14], strings[11], strings[15], strings[12] });
				if (viewIds.size() > 0)
				{
					this.titleId = ((Integer)viewIds.get(strings[14]));
					this.progressId = ((Integer)viewIds.get(strings[11]));
					this.iconId = ((Integer)viewIds.get(strings[15]));
					this.textId = ((Integer)viewIds.get(strings[12]));
				}
			}
			return;
		}
		catch (Exception e)
		{
			x.i();
		}
	}

	@Override
	public void onDestroy()
	{
		x.c();
		super.onDestroy();
	}

	/**
	 * IntentService calls this on its worker thread, one intent at a time.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		x.c();
		this.task = ((cn.jpush.android.data.d)intent.getSerializableExtra(strings[1]));
		if (this.task == null)
		{
			x.e();
		}
		else if (!Environment.getExternalStorageState().equals(strings[8]))
		{
			x.e();
			this.worker.sendEmptyMessage(0);
		}
		else if (this.task.N)
		{
			x.c();
		}
		else
		{
			if (this.task.L)
				ServiceInterface.a(this.task.c, 1012, this);
			// contains uses equals, so a task already queued is not added twice.
			if (!pendingDownloads.contains(this.task))
				pendingDownloads.offer(this.task);
			int notificationId = m_2.a(this.task, 1);
			cn.jpush.android.data.d current = this.task;
			boolean notifyResult;
			// f() gives true; for a() it is true when p.a accepts Y and Z, otherwise a 0-of-0
			// progress notification is posted and b() decides; other tasks use b().
			if (current.f())
			{
				notifyResult = true;
			}
			else
			{
				boolean matched;
				if (current.a())
				{
					cn.jpush.android.data.l appTask = (cn.jpush.android.data.l)current;
					if (!cn.jpush.android.data.p.a(appTask.Y, appTask.Z, this))
					{
						showProgress(current, notificationId, 0L, 0L);
						matched = false;
					}
					else
					{
						matched = true;
					}
				}
				else
				{
					matched = false;
				}
				notifyResult = matched || current.b();
			}
			// 1 is Thread.MIN_PRIORITY, applied to the worker thread running this call.
			Thread.currentThread().setPriority(1);
			new a(this, this.task, sExtras, new d(this, notifyResult, notificationId), 3000);
		}
	}

	/**
	 * Each character at position i is XORed in place with one of five fixed keys chosen by i % 5,
	 * and the array is interned into decoded[index]. Slot k is stored while state is k - 1, so the
	 * store with state 20 fills slot 21, after which strings and the queue are published.
	 */
	static
	{
		String[] decoded = new String[22];
		int index = 0;
		String encoded = "";
		int state = -1;
		decode: while (true)
		{
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int ready;
			if (length <= 1)
				ready = 0;
			else
				ready = 1;
			while (true)
			{
				if (ready == 0)
				{
					int keyPos = pos;
					char[] target = chars;
					while (true)
					{
						char original = target[pos];
						int key;
						switch (keyPos % 5)
						{
						case 0:
							key = 33;
							break;
						case 1:
							key = 90;
							break;
						case 2:
							key = 90;
							break;
						case 3:
							key = 80;
							break;
						default:
							key = 97;
							break;
						}
						target[pos] = (char)(key ^ original);
						pos = keyPos + 1;
						if (length != 0)
							break;
						target = chars;
						keyPos = pos;
						pos = length;
					}
					ready = 1;
					continue;
				}
				if (length <= pos)
				{
					String value = new String(chars).intern();
					decoded[index] = value;
					if (state == 20)
					{
						strings = decoded;
						pendingDownloads = new ConcurrentLinkedQueue<cn.jpush.android.data.d>();
						break decode;
					}
					index = state + 2;
					encoded = "";
					state++;
					continue decode;
				}
				ready = 0;
			}
		}
	}
}
