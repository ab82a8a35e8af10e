/*
 * Target type of every list request in HttpEngine: the request status in an ExtraBean and the
 * parsed items in datas.
 */
package cn.solmevia.plane.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表请求的结果
 */
public class WrapExtraBeanAndList {
    private ExtraBean extraBean;
    /**
     * Raw List that starts empty, so a reply with no items gives an empty list, not null, unless
     * setDatas is handed null. The item class is the sub class that HttpEngine.list passes along.
     */
    private List datas = new ArrayList();

    public ExtraBean getExtraBean() {
        return extraBean;
    }

    public void setExtraBean(ExtraBean extraBean) {
        this.extraBean = extraBean;
    }

    public List getDatas() {
        return datas;
    }

    public void setDatas(List datas) {
        this.datas = datas;
    }
}
