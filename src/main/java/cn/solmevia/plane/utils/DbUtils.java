/*
 * Read-only lookups against a city database file at a fixed path: names matching a keyword, all
 * names, all pinyin values, and one city's coordinates. Each method opens the database, runs one
 * query, copies rows into a plain Java result, then closes cursor and database, so no connection
 * outlives a call.
 */
package cn.solmevia.plane.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DbUtils {

	/**
	 * The file must already exist here; opening read-only does not create it.
	 */
	public static String path = "/data/data/cn.solmevia.plane/files/meituan_cities.db";
	/**
	 * 查询城市
	 * @return
	 */
	public static List<String> queryCity(String keyWords){
		// The keyword is bound as a parameter wrapped in %, so it is a substring match; % or _
		// inside keyWords still act as wildcards.
		List<String> res = new ArrayList<String>();
		//1.打开数据库  
	    SQLiteDatabase database = SQLiteDatabase.openDatabase(path, null,SQLiteDatabase. OPEN_READONLY);
	    //2.书写sql语句  
	    String sql = "select name from city where name like ?";
	    //3.执行查询
	    Cursor cursor = database.rawQuery(sql, new String[]{"%" + keyWords + "%"});  //获取结果集
	    //4.遍历游标
	    while(cursor.moveToNext()){
	        String city = cursor.getString(cursor.getColumnIndex("name"));
	        res.add(city);
	    }
	    //（5）关闭游标
	    cursor.close();
	    //（6）关闭数据库
	    database.close();
	    return res;
	}
	
	/**
	 * Neither this query nor queryCityPingyin has ORDER BY, so both lists come in whatever order
	 * SQLite returns rows.
	 */
	public static List<String> queryAllCity(){
		List<String> res = new ArrayList<String>();
		//1.打开数据库  
	    SQLiteDatabase database = SQLiteDatabase.openDatabase(path, null,SQLiteDatabase. OPEN_READONLY);
	    //2.书写sql语句  
	    String sql = "select name from city";
	    //3.执行查询
	    Cursor cursor = database.rawQuery(sql, null);  //获取结果集
	    //4.遍历游标
	    while(cursor.moveToNext()){
	        String city = cursor.getString(cursor.getColumnIndex("name"));
	        res.add(city);
	    }
	    //（5）关闭游标
	    cursor.close();
	    //（6）关闭数据库
	    database.close();
	    return res;
	}
	
	/**
	 * 查询城市Pingyin
	 * @return
	 */
	public static List<String> queryCityPingyin(){
		List<String> res = new ArrayList<String>();
		//1.打开数据库  
	    SQLiteDatabase database = SQLiteDatabase.openDatabase(path, null,SQLiteDatabase. OPEN_READONLY);
	    //2.书写sql语句  
	    String sql = "select pinyin from city";
	    //3.执行查询
	    Cursor cursor = database.rawQuery(sql, null);  //获取结果集
	    //4.遍历游标
	    while(cursor.moveToNext()){
	        String pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
	        res.add(pinyin);
	    }
	    //（5）关闭游标
	    cursor.close();
	    //（6）关闭数据库
	    database.close();
	    return res;
	}

	/**
	 * 查询城市经纬度
	 * @return {lat, lng}
	 */
	public static double[] queryCityLatLng(String name){
		double[] res = null;
		SQLiteDatabase database = SQLiteDatabase.openDatabase(path, null,SQLiteDatabase. OPEN_READONLY);
	    String sql = "select lat, lng from city where name = ?";
	    Cursor cursor = database.rawQuery(sql, new String[]{name});
	    // With several cities of the same name only the first row counts; no match gives null.
	    if(cursor.moveToNext()){
	        res = new double[]{cursor.getDouble(cursor.getColumnIndex("lat")), cursor.getDouble(cursor.getColumnIndex("lng"))};
	    }
	    cursor.close();
	    database.close();
	    return res;
	}
}
