package com.zenralix.yykaoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.zenralix.yykaoo.R;

/**
 * 圆形或圆角图片：type=circle 裁成圆形，type=round 裁成 borderRadius 的圆角矩形。
 * The image is drawn as ImageView draws it, inside a clip path, so any drawable (or none) works.
 */
public class RoundImageView extends ImageView {

	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	private int type = TYPE_CIRCLE;
	private float borderRadius;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
			borderRadius = a.getDimension(R.styleable.RoundImageView_borderRadius, borderRadius);
			type = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
			a.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0 || getDrawable() == null) {
			super.onDraw(canvas);
			return;
		}
		clipPath.reset();
		if (type == TYPE_ROUND) {
			rect.set(0, 0, w, h);
			clipPath.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
		} else {
			clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		}
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
