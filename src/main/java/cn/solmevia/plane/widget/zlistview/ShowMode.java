/*
 * Closed set of two constants: LayDown and PullOut.
 */
package cn.solmevia.plane.widget.zlistview;

public enum ShowMode {
    LayDown, PullOut;
}
