/*
 * Single callback through which response handlers hand a parsed reply to the requester.
 */
package cn.solmevia.plane.engine;

/**
 * 在访问网络访问之后返回的对象中，把处理请求结果的直接传递回来的接口
 */
public interface ICommonCallBack {
    void onGetDataByServer(Object Obj);
}
