/*
 * Holds app-wide mutable state as static fields that every screen shares: environment flag,
 * logged-in user, push registration id, location, ads, liked dynamic ids and one image display
 * configuration.
 */
package cn.solmevia.plane;

import cn.solmevia.plane.bean.Advertising;
import cn.solmevia.plane.bean.User;

import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局变量
 */
public class GlobalParams {
	// 是否测试环境
	public static boolean isDebug;
	// 当前登录的用户，未登录为null
	public static User mGlobalUser;
	// 极光推送的注册id
	public static String REGISTRATION_ID;
	// 定位到的城市或区县
	public static String mCurrentLocation;
	public static LatLng mGlobalLatLng;
	public static List<Advertising> advertisings = new ArrayList<Advertising>();
	// 已点赞的动态id
	public static List<Integer> hasLikeDynamic = new ArrayList<Integer>();
	/**
	 * Shared by the ImageLoader.displayImage calls across screens; images are cached both in
	 * memory and on disk.
	 */
	public static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
}
