package cn.solmevia.plane.engine.polites;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that shows its picture fitted and centred, zooms it with two fingers (1x to 4x of the
 * fitted size), pans it with one and lets it glide on after a fling. The picture never leaves a gap
 * at an edge it could cover. Horizontal scrolling is only claimed while the picture reaches past
 * that side, so an enclosing ViewPager still pages an unzoomed picture.
 */
public class GestureImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;
	private final Matrix mMatrix = new Matrix();
	private final RectF mRect = new RectF();
	private float mZoom = 1f; // relative to the fitted size
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private GestureImageViewListener mListener;
	private Animation mAnimation;
	private long mLastFrameTime;

	// Runs the current animation once a frame until it reports that it is done.
	private final Runnable mAnimator = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			if (mAnimation != null && mAnimation.update(GestureImageView.this, now - mLastFrameTime)) {
				mLastFrameTime = now;
				postDelayed(this, 16);
			} else {
				mAnimation = null;
			}
		}
	};

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				factor = Math.max(1f / mZoom, Math.min(factor, MAX_ZOOM / mZoom));
				mZoom *= factor;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				if (mListener != null) {
					mListener.onScale(mZoom);
				}
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				moveBy(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				FlingAnimation fling = new FlingAnimation();
				fling.setVelocityX(velocityX);
				fling.setVelocityY(velocityY);
				fling.setListener(new FlingAnimationListener() {
					@Override
					public void onMove(float dx, float dy) {
						moveBy(dx, dy);
					}

					@Override
					public void onComplete() {
					}
				});
				animationStart(fling);
				return true;
			}
		});
	}

	public void setGestureImageViewListener(GestureImageViewListener listener) {
		this.mListener = listener;
	}

	private void animationStart(Animation animation) {
		mAnimation = animation;
		mLastFrameTime = SystemClock.uptimeMillis();
		removeCallbacks(mAnimator);
		postDelayed(mAnimator, 16);
	}

	private void animationStop() {
		mAnimation = null;
		removeCallbacks(mAnimator);
	}

	private void moveBy(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
		applyMatrix();
		if (mListener != null) {
			mListener.onPosition(mRect.centerX(), mRect.centerY());
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	/**
	 * Back to the fitted, centred picture.
	 */
	private void reset() {
		Drawable drawable = getDrawable();
		// Also called from ImageView's constructor, before the fields exist and before any size.
		if (getWidth() == 0 || drawable == null || drawable.getIntrinsicWidth() <= 0) {
			return;
		}
		animationStop();
		mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mMatrix.setRectToRect(mRect, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mZoom = 1f;
		applyMatrix();
	}

	/**
	 * Centres the picture on an axis where it is smaller than the view, otherwise closes any gap at
	 * its edges, then shows it.
	 */
	private void applyMatrix() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mMatrix.mapRect(mRect);
		mMatrix.postTranslate(correction(mRect.left, mRect.right, getWidth()),
				correction(mRect.top, mRect.bottom, getHeight()));
		mMatrix.mapRect(mRect, new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
		setImageMatrix(mMatrix);
	}

	private float correction(float start, float end, float size) {
		if (end - start <= size) {
			return (size - start - end) / 2;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return direction < 0 ? mRect.left < -0.5f : mRect.right > getWidth() + 0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			animationStop();
			if (mListener != null) {
				mListener.onTouch(event.getX(), event.getY());
			}
		}
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
