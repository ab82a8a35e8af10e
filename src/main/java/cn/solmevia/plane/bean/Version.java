/*
 * Reply of CheckVersion: public version and url strings, read directly, plus an ExtraBean with the
 * request status.
 */
package cn.solmevia.plane.bean;

/**
 * 最新版本
 */
public class Version {
    public String version;
    public String url;
    private ExtraBean extraBean;

    public ExtraBean getExtraBean() {
        return extraBean;
    }

    public void setExtraBean(ExtraBean extraBean) {
        this.extraBean = extraBean;
    }
}
