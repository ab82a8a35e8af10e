/*
 * Holds the custom permission string used for JPush message delivery.
 */
package cn.solmevia.plane;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.solmevia.plane.permission.JPUSH_MESSAGE";
    }
}
