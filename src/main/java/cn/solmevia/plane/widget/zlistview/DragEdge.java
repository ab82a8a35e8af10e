/*
 * Fixed set of four edges: Left, Right, Top and Bottom.
 */
package cn.solmevia.plane.widget.zlistview;

public enum DragEdge {
    Left, Right, Top, Bottom;
}
