/*
 * Each frame moves the view by velocity times elapsed seconds, then shrinks both velocities by
 * factor. The fling stops once either axis falls to threshold or below.
 */
package cn.solmevia.plane.engine.polites;

/** Animates a velocity - used for the follow on movement after the user flings. */
public class FlingAnimation implements Animation {
	private FlingAnimationListener listener;
	private float velocityX;
	private float velocityY;
	private float factor = 0.95f; // How long the animation last 0-1
	private float threshold = 10f; // Min velocity

	@Override
	public boolean update(GestureImageView view, long frameTime) {
		float seconds = frameTime / 1000f;
		float x = velocityX * seconds;
		float y = velocityY * seconds;
		velocityX *= factor;
		velocityY *= factor;

		// Both axes must stay above threshold. For example, velocityX 1000 with velocityY 0 moves
		// once (a 16 ms frame gives dx 16 and leaves velocityX at 950) and then ends.
		boolean result = (Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold);

		if (listener != null) {
			listener.onMove(x, y);
			if (!result) listener.onComplete();
		}

		return result;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
}
