package cn.solmevia.plane.engine.polites;

/** Base animation class */
public interface Animation {
    /**
     * Update the animation
     *
     * @param view
     *            the view being animated
     * @param frameTime
     *            the duration to animate by
     * @return whether to continue the animation
     */
    public boolean update(GestureImageView view, long frameTime);
}
