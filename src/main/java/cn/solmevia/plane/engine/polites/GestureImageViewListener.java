package cn.solmevia.plane.engine.polites;

/** Listener for GestureImageView important events */
public interface GestureImageViewListener {
    /**
     * Called when the user touched the view
     *
     * @param touchX
     * @param touchY
     */
    void onTouch(float touchX, float touchY);

    /**
     * Called when the user is in drag mode and the position is changing
     *
     * @param centerX
     * @param centerY
     */
    void onPosition(float centerX, float centerY);

    /**
     * Called when the user is in pinch mode and the scale is changing
     *
     * @param scale
     */
    void onScale(float scale);
}
