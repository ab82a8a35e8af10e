package cn.solmevia.plane.engine.polites;

/**
 * Model complete animation movement
 *
 * @see FlingAnimation
 */
public interface FlingAnimationListener {
    /**
     * Called when the animation causes the view to move
     *
     * @param dx
     *            the change in x
     * @param dy
     *            the change in y
     */
    public void onMove(float dx, float dy);

    /** Called when the animation is complete */
    public void onComplete();
}
