/*
 * Fixed values for the waterfall widget: picture totals, batch size per load, Handler message code
 * and delay, and two columns.
 */
package cn.solmevia.plane.widget.waterfall;

public class Constants {

    /**
     * 总的图片数量
     */
    public static final int PICTURE_TOTAL_COUNT = 10000;

    /**
     * 每次加载图片的数量
     */
    public static final int PICTURE_COUNT_PER_LOAD = 30;

    /**
     * Handler发送message和处理message时的判断标准
     */
    public static final int HANDLER_WHAT = 1;

    /**
     * 发送message时的延迟时间
     */
    public static final int MESSAGE_DELAY = 200;

    /**
     * 布局中列数
     */
    public static final int COLUMN_COUNT = 2;

}
