/*
 * Per-request settings read by the response handlers: callback, result classes, dialog closing and
 * flags echoed with the reply.
 */
package cn.solmevia.plane.engine;

/**
 * 网络请求的参数
 */
public class Builder {
    public ICommonCallBack mListener;
    public Class mTargetClazz;//返回的请求实体
    public boolean isPullDown;
    public Class mSubClazz;//列表里面每一项的实体
    public boolean isCloseDialog = true;//是否关闭请求之后弹出的进度框
    public boolean isClean;
    public int requestCode;
}
