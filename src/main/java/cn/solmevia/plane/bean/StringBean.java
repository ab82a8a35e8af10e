/*
 * Result holder carrying only an ExtraBean, used by requests whose reply is just a status.
 */
package cn.solmevia.plane.bean;

/**
 * 只有返回状态的结果
 */
public class StringBean {
    private ExtraBean extraBean;

    public ExtraBean getExtraBean() {
        return extraBean;
    }

    public void setExtraBean(ExtraBean extraBean) {
        this.extraBean = extraBean;
    }
}
