package com.gardenia.ulity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The goal ring: a grey track with a coloured arc over min(progress, max) / max of it.
 */
public class ArcProgressbar extends View {

	private static final int FRAMES = 10;

	private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max = 100;
	private int progress = 0;

	public ArcProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		track.setStyle(Paint.Style.STROKE);
		track.setColor(Color.LTGRAY);
		arc.setStyle(Paint.Style.STROKE);
		arc.setStrokeCap(Paint.Cap.ROUND);
		arc.setColor(Color.GREEN);
	}

	public void setArcRGB(int r, int g, int b) {
		arc.setColor(Color.rgb(r, g, b));
		postInvalidate();
	}

	public void setMaxProgress(int max) {
		this.max = max;
		postInvalidate();
	}

	/** Sets the progress without animation; may be called from any thread. */
	public void setProgressNotInUiThreadNoAnimation(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	/** Grows the arc from zero to the value over a few frames; may be called from any thread. */
	public void setProgressNotInUiThread(final int progress) {
		this.progress = 0;
		for (int i = 1; i <= FRAMES; i++) {
			final int step = i;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					setProgressNotInUiThreadNoAnimation(progress * step / FRAMES);
				}
			}, step * 30L);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 12f);
		track.setStrokeWidth(stroke);
		arc.setStrokeWidth(stroke);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		canvas.drawArc(oval, 135, 270, false, track);
		float shown = max > 0 ? Math.min(progress, max) / (float) max : 0f;
		canvas.drawArc(oval, 135, 270 * shown, false, arc);
	}
}
