/*
 * Closed set of two constants: Single and Multiple.
 */
package cn.solmevia.plane.widget.zlistview;

public enum Mode {
    Single, Multiple;
}
