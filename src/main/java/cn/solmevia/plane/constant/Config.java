/*
 * Base addresses are fixed once, when the interface loads. API appends Api/ to HOST, so HOST must
 * end with a slash.
 */
package cn.solmevia.plane.constant;

/**
 * 服务器地址，可用系统属性plane.host和plane.img指向别的服务器
 */
public interface Config {
    String HOST = System.getProperty("plane.host", "http://203.0.113.1/");      // API host
    String API  = HOST + "Api/";
    String IMG_HOST = System.getProperty("plane.img", "http://203.0.113.10/");  // image host
}
