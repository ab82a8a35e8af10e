package cn.solmevia.plane.engine.polites;

/**
 * Model move animations
 *
 * @see MoveAnimation
 */
public interface MoveAnimationListener {
    /**
     * Called when a move occurs
     *
     * @param x
     *            the x move
     * @param y
     *            the y move
     */
    public void onMove(float x, float y);
}
