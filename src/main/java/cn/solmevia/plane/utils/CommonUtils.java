/*
 * Static helpers used across the app: external-storage paths for upload images and update
 * packages, screen and network queries, phone-number and time formatting, a local cache of the
 * logged-in user in an ActiveAndroid table, and the advertising banner. The banner code reads the
 * list in GlobalParams.advertisings: setAdvertisingAdapter calls hasAdvertising, then
 * getAdvertisingByPosition, and turns the matches into clickable pages. The user-cache methods
 * work as a set: insertCacheUser adds a row, getCacheUser reads back the first row and
 * deleteCacheUser clears the table. generateFailure and generateExtra turn a failed request into a
 * result object handed to the Builder's listener.
 */
package cn.solmevia.plane.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.activity.CommonSecondActivity;
import cn.solmevia.plane.activity.LoginActivity;
import cn.solmevia.plane.activity.WebViewActivity;
import cn.solmevia.plane.bean.ActiveUser;
import cn.solmevia.plane.bean.Advertising;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.User;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.engine.Builder;
import cn.solmevia.plane.widget.CustomDialog;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    private static final double EARTH_RADIUS = 6378137.0;
    private static String DOWNLOAD_DIR = "app/download/";
    private static String APPLICATION_NAME = "dafeide.apk";
    /**
     * Built once when the class loads; createFile and deleteTmpImageFile append names to it
     * directly, so those names must start with a slash, as IMG_NAME does.
     */
    public static String filePath = Environment.getExternalStorageDirectory() + "/cn.solmevia.plan/uploads";
    public static final String IMG_NAME = "/temp.png";

    /**
     * True only for read-write mounted storage; the read-only mounted state counts as unavailable.
     */
    public static boolean isExitsSdcard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    /**
     * 获取屏幕的宽度(像素)
     *
     * @param context
     * @return int
     */
    public static int getScreenWidth(Context context) {
        // context must be an Activity, here and in getScreenHeight; any other Context fails the
        // cast with ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;

    }

    /**
     * 获取屏幕的高度(像素)
     *
     * @param context
     * @return int
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;

    }

    /**
     * 验证电话号码
     *
     * @param tel
     * @return
     */

    public static boolean isTel(String tel) {
        // Accepts exactly 11 digits: a leading 1, a second digit from 3 to 9, then nine more; a
        // second digit of 2, or any other length, fails. tel must be non-null.
        Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
        Matcher m = p.matcher(tel);
        return m.matches();

    }

    /**
     * 创建文件夹以及文件
     *
     * @param fileName
     * @return
     */
    public static File createFile(String fileName) {
        // Only the directory is created; the returned File does not exist on disk until something
        // writes it.
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(filePath + fileName);
    }


    public static void deleteTmpImageFile() {
        File file = new File(filePath + IMG_NAME);
        // An existing but empty temp image is left in place; only a file with content is deleted.
        if (file != null && file.exists() && file.length() > 0) {
            file.delete();
        }
    }

    /**
     * 获得更新的目录文件
     *
     * @return
     */
    public static File createUpdateDir() {
        // Resolves the download directory under external storage without creating it;
        // createUpdateFile places the package file inside whatever directory it is given.
        return new File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIR);
    }

    /**
     * 获得更新的安装包文件
     *
     * @param
     * @return
     */
    public static File createUpdateFile(File file) {
        return new File(file.getPath(), APPLICATION_NAME);
    }

    /**
     * 检测当的网络（WLAN、3G/2G）状态
     *
     * @param context Context
     * @return true 表示网络可用
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            // A null context or no active network gives false; otherwise the active network's
            // availability is returned.
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 生成失败相关
     *
     * @param mBuilder
     */
    public static void generateFailure(Builder mBuilder) {
        // 请求失败,封装为JavaBean
        try {
            // mTargetClazz needs a public no-argument constructor and a public
            // setExtraBean(ExtraBean); if either is missing, the exception is printed below, the
            // progress dialog stays open and the listener is not called.
            Object o = mBuilder.mTargetClazz.newInstance();
            // 获取"extra"属性的setter
            Method setExtraBean = mBuilder.mTargetClazz.getMethod("setExtraBean", ExtraBean.class);
            // 执行属性set
            setExtraBean.invoke(o, CommonUtils.generateExtra("请求失败，请稍后重试", 0));

            // 关闭显示框
            PromptManager.closeProgressDialog();

            // The listener gets the reflected object, carrying code 0 and a failure message,
            // through the same callback used for server data.
            if (mBuilder.mListener != null) {
                // 执行回调
                mBuilder.mListener.onGetDataByServer(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * generateFailure passes code 0, the same value ParseUtil.parseStatus returns when the Code
     * field cannot be read.
     */
    public static ExtraBean generateExtra(String info, int code) {
        ExtraBean extraBean = new ExtraBean();
        extraBean.code = code;
        extraBean.info = info;
        return extraBean;
    }

    /**
     * 下拉刷新 刷新界面
     *
     * @param localData  容器
     * @param serverData 新数据
     */
    public static <T> boolean updateDataForPullDown(LinkedList<T> localData, List<T> serverData) {
        // Relies on T.equals; each local copy of a server item is removed so the fresh item
        // replaces it instead of appearing twice.
        boolean isRemove = localData.removeAll(serverData);
        // Adding to the front from the last element back keeps server order: local [C, D] with
        // server [A, B] adds B, then A, giving [A, B, C, D].
        for (int i = serverData.size() - 1; i >= 0; i--) {
            localData.addFirst(serverData.get(i));
        }
        // True when the server batch overlapped items already shown.
        return isRemove;
    }

    /**
     * 上拉刷新 刷新界面
     *
     * @param localData  容器
     * @param serverData 新数据
     */
    public static <T> boolean updateDataForPullUp(LinkedList<T> localData, List<T> serverData) {
        // Same duplicate removal, but the batch goes to the end: local [A, B, C] with server [B,
        // D] becomes [A, C, B, D].
        boolean isRemove = localData.removeAll(serverData);
        localData.addAll(serverData);
        return isRemove;
    }


    /**
     * 将bitmap转化为ByteArray
     *
     * @param bmp          动态数字资源
     * @param needRecycled 是否释放bmp对象
     * @return
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycled) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes only after compression has copied the pixels into the stream; with
        // needRecycled true the caller must not draw bmp again.
        if (needRecycled) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String generateTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateStr = sdf.format(date);
        return dateStr;
    }

    /**
     * 获取应用程序版本名称
     *
     * @return 版本号
     */
    public static String getVersionName(Context context) {
        // A lookup failure yields a fixed message string instead of an exception.
        String res = null;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            res = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            res = "未获取到当前版本号";
        }
        return res;

    }

    /**
     * 查询本地用户
     *
     * @return
     */
    public static User getCacheUser() {
        User user = null;
        ActiveUser activeUser = new ActiveUser();
        // Every cached row is read but only the first is used; an empty table gives null. Only the
        // nine fields below are copied into the User.
        List<ActiveUser> activeUserList = new Select().from(ActiveUser.class).execute();
        if (activeUserList.size() > 0 && activeUserList.get(0) != null) {
            activeUser = activeUserList.get(0);
            user = new User();
            user.setPhone(activeUser.getPhone());
            user.setHeadImg(activeUser.getHeadImg());
            user.setRandId(activeUser.getRandId());
            user.setTrueName(activeUser.getTrueName());
            user.setIdCard(activeUser.getIdCard());
            user.setGender(activeUser.isGender());
            user.setAddress(activeUser.getAddress());
            user.setWorkUnit(activeUser.getWorkUnit());
            user.setUserName(activeUser.getUserName());
        }
        return user;
    }

    /**
     * 检测用户是否登录
     */
    public static boolean checkIsLogin(final Context context) {
        // The dialog does not block, so false is returned at once; the login screen opens later
        // only if the user presses the button labelled confirm, which is set as the negative
        // button.
        if (GlobalParams.mGlobalUser == null) {
            new CustomDialog.Builder(context).setTitle("提示").setMessage("检测到您未登录是否立即登陆？")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            dialog.dismiss();
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 删除本地缓存用户
     */
    public static void deleteCacheUser() {
        // Running this before insertCacheUser keeps the table at one row, which matters because
        // getCacheUser reads only the first.
        new Delete().from(ActiveUser.class).execute();
    }

    /**
     * 缓存本地用户
     */
    public static void insertCacheUser(User user) {
        // Adds a new row on each call; existing rows are not updated.
        ActiveUser activeUser = new ActiveUser();
        activeUser.setPhone(user.getPhone());
        activeUser.setHeadImg(user.getHeadImg());
        activeUser.setRandId(user.getRandId());
        activeUser.setTrueName(user.getTrueName());
        activeUser.setIdCard(user.getIdCard());
        activeUser.setGender(user.isGender());
        activeUser.setAddress(user.getAddress());
        activeUser.setWorkUnit(user.getWorkUnit());
        activeUser.setUserName(user.getUserName());
        activeUser.save();
    }


    /**
     * 转化时间方法
     */
    public static String parseTheTimeTo(String createAt) {

        String formatTime = createAt;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Slashes become dashes so slash-separated timestamps fit the pattern; createAt must be
        // non-null since this runs outside the try, and on a parse failure the input comes back
        // unchanged.
        String reg = createAt.replace("/", "-");
        try {
            Date parse = sdf.parse(reg);
            long time = parse.getTime();
            formatTime = getFormatTime(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatTime;
    }

    public static String getFormatTime(long time) {
        String formatTime = "";
        Calendar now = Calendar.getInstance();
        long currentTimeMillis = now.getTimeInMillis();
        // Elapsed milliseconds; a time in the future gives a negative value.
        long timeSpace = currentTimeMillis - time;
        // 时间相差
        long diffMinutes = timeSpace / (1000 * 60);
        if (diffMinutes < 60) {
            // Zero or negative minutes, future times included, all show the "just now" text.
            if (diffMinutes <= 0) {
                formatTime = "刚刚";
            } else {
                formatTime = diffMinutes + "分钟前";
            }
        } else {
            // Integer division: 150 minutes gives 2 hours; from 600 minutes (10 hours) on, the
            // absolute timestamp is shown instead.
            long diffHours = diffMinutes / 60;
            if (diffHours < 10) {
                formatTime = diffHours + "小时前";
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                formatTime = sdf.format(new Date(time));
            }
        }
        return formatTime;
    }

    public static boolean hasAdvertising(String keyWord) {

        boolean hasKey = false;
        // GlobalParams.advertisings must be non-null, and each entry needs a non-null position,
        // since equals is called on it.
        List<Advertising> advertisings = GlobalParams.advertisings;
        if (advertisings.size() == 0) {
            return hasKey;
        }

        for (Advertising advertising : advertisings) {
            if (advertising.getPosition().equals(keyWord)) {
                hasKey = true;
                break;
            }
        }
        return hasKey;

    }

    public static List<Advertising> getAdvertisingByPosition(String word) {

        List<Advertising> advertisings = GlobalParams.advertisings;
        List<Advertising> mDatas = new ArrayList<Advertising>();
        for (Advertising advertising : advertisings) {
            if (advertising.getPosition().equals(word)) {
                mDatas.add(advertising);
            }
        }
        return mDatas;
    }

    public static void jumpWebView(String url, Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * key picks the ads for this pager; with none, the pager is hidden and keeps any adapter it
     * already had.
     */
    public static void setAdvertisingAdapter(ViewPager mViewPager, final Context mContext, String key) {
        // 如果有对应的key
        if (hasAdvertising(key)) {
            // 放入view到viewPager
            List<Advertising> advertisingList = getAdvertisingByPosition(key);

            final List<View> views = new ArrayList<>();
            for (int i = 0; i < advertisingList.size(); i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final Advertising advertising = advertisingList.get(i);
                String url = Config.IMG_HOST + advertising.getImg();
                Debug.Log("下载地址是:" + url);

                // Picasso loads asynchronously; the URL is Config.IMG_HOST plus the ad's image
                // path.
                Picasso.with(mContext).load(url).into(imageView);
                // Type 0 opens the ad link in WebViewActivity; types 1 and 2 open
                // CommonSecondActivity with a bundle holding a screen "type" and the matching
                // model as "data"; other types do nothing.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 如果等于0
                        if (advertising.getType() == 0) {
                            jumpWebView(advertising.getLink(), mContext);
                            // 如果等于1
                        } else if (advertising.getType() == 1) {
                            Intent intent = new Intent(mContext, CommonSecondActivity.class);
                            Bundle bundle = new Bundle();
                            // Ad type 1 maps to screen type 3; the data is the PlaneAAAModel that
                            // ParseUtil.parseAdvertising fills for type 1.
                            bundle.putInt("type", 3);
                            bundle.putSerializable("data", advertising.getPlaneAAAModel());
                            intent.putExtra("bundle", bundle);
                            mContext.startActivity(intent);
                            // 如果等于2
                        } else if (advertising.getType() == 2) {
                            Intent intent = new Intent(mContext, CommonSecondActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", advertising.getGetSaleGoodsModel());
                            bundle.putInt("type", 2);
                            intent.putExtra("bundle", bundle);
                            mContext.startActivity(intent);
                        }

                    }
                });
                views.add(imageView);

            }
            // All views are built up front and serve as page keys: instantiateItem adds and
            // returns the view itself, isViewFromObject compares by identity and destroyItem
            // removes it.
            PagerAdapter adapter = new PagerAdapter() {
                public int getCount() {
                    return views.size();
                }

                public boolean isViewFromObject(View v, Object o) {
                    return v == o;
                }

                public Object instantiateItem(ViewGroup container, int position) {

                    container.addView(views.get(position));

                    return views.get(position);
                }

                public void destroyItem(ViewGroup container, int position, Object object) {

                    container.removeView((View) object);
                }
            };
            // 设置适配器
            mViewPager.setAdapter(adapter);
        } else {
            mViewPager.setVisibility(View.GONE);
        }
    }
}
