/*
 * Public fields only: result code, info text and request flags.
 */
package cn.solmevia.plane.bean;

/**
 * 每个请求结果都带的公共部分
 */
public class ExtraBean {
    public int code;
    public String info;
    public boolean isPullDown;
    public int requestCode;
    public boolean isClean;
}
