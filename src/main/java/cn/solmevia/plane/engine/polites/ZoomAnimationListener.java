package cn.solmevia.plane.engine.polites;

/**
 * Models a zoom animation
 *
 * @see ZoomAnimation
 */
public interface ZoomAnimationListener {
    /**
     * Called when the zoom causes an update
     *
     * @param focusX
     *            the x
     * @param focusY
     *            the y
     * @param zoom
     *            the zoom
     */
    public void onZoom(float zoom, float focusX, float focusY);

    /** Called when the zoom completes */
    public void onComplete();
}
