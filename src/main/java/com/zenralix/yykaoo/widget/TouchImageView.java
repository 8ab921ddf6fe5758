package com.zenralix.yykaoo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的图片。单击交给 OnClickListener（大图页单击关闭），双击恢复原大小。
 * Not zoomed, it lets a parent (ViewPager) take horizontal swipes.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private Matrix matrix;
	private ScaleType baseScaleType;
	private float scale = 1f;
	private float lastX, lastY;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		matrix = new Matrix();
		baseScaleType = getScaleType() == ScaleType.MATRIX ? ScaleType.FIT_CENTER : getScaleType();
		setScaleType(baseScaleType);
		setClickable(true);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				if (getScaleType() != ScaleType.MATRIX) {
					matrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
					setImageMatrix(matrix);
				}
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
				factor = target / scale;
				scale = target;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				if (scale <= 1f) {
					resetZoom();
				}
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				resetZoom();
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		boolean zoomed = scale > 1f;
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(zoomed || event.getPointerCount() > 1);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (zoomed && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一根手指后，以剩下手指的位置为拖动起点
			int index = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(index);
			lastY = event.getY(index);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		resetZoom();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetZoom();
	}

	/** Back to the unzoomed image (called from the super constructor too, before init). */
	private void resetZoom() {
		if (matrix == null) {
			return;
		}
		scale = 1f;
		matrix.reset();
		if (getScaleType() == ScaleType.MATRIX) {
			setScaleType(baseScaleType);
		}
	}
}
