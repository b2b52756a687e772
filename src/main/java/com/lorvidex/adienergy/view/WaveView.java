package com.lorvidex.adienergy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水球：圆形或方形容器里两层起伏的水面。水位、振幅、水波平移都是比例，由 WaveHelper 做动画
 */
public class WaveView extends View {

	public enum ShapeType {
		CIRCLE, SQUARE
	}

	private ShapeType shapeType = ShapeType.CIRCLE;

	/** 水位 0..1 */
	private float waterLevelRatio = 0.5f;

	/** 振幅占高度的比例 */
	private float amplitudeRatio = 0.05f;

	/** 水波横向平移 0..1（一个波长） */
	private float waveShiftRatio = 0f;

	private boolean showWave;

	private Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Paint borderPaint;

	private Path wavePath = new Path();

	private Path clipPath = new Path();

	public WaveView(Context context) {
		this(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		behindPaint.setColor(Color.argb(90, 84, 200, 190));
		frontPaint.setColor(Color.argb(160, 84, 200, 190));
	}

	public void setBorder(int width, int color) {
		if (borderPaint == null) {
			borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			borderPaint.setStyle(Paint.Style.STROKE);
		}
		borderPaint.setColor(color);
		borderPaint.setStrokeWidth(width);
		invalidate();
	}

	public void setShapeType(ShapeType shapeType) {
		this.shapeType = shapeType;
		invalidate();
	}

	public void setShowWave(boolean showWave) {
		this.showWave = showWave;
		invalidate();
	}

	public float getWaterLevelRatio() {
		return waterLevelRatio;
	}

	public void setWaterLevelRatio(float waterLevelRatio) {
		this.waterLevelRatio = waterLevelRatio;
		invalidate();
	}

	public float getAmplitudeRatio() {
		return amplitudeRatio;
	}

	public void setAmplitudeRatio(float amplitudeRatio) {
		this.amplitudeRatio = amplitudeRatio;
		invalidate();
	}

	public float getWaveShiftRatio() {
		return waveShiftRatio;
	}

	public void setWaveShiftRatio(float waveShiftRatio) {
		this.waveShiftRatio = waveShiftRatio;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		float border = borderPaint == null ? 0 : borderPaint.getStrokeWidth();
		clipPath.reset();
		if (shapeType == ShapeType.CIRCLE) {
			clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - border, Path.Direction.CW);
		} else {
			clipPath.addRect(border, border, w - border, h - border, Path.Direction.CW);
		}
		if (showWave) {
			canvas.save();
			canvas.clipPath(clipPath);
			drawWave(canvas, behindPaint, w, h, waveShiftRatio + 0.25f);
			drawWave(canvas, frontPaint, w, h, waveShiftRatio);
			canvas.restore();
		}
		if (borderPaint != null && border > 0) {
			canvas.drawPath(clipPath, borderPaint);
		}
	}

	/** 水面 y = 水位 + 振幅·sin(2π(x/w + shift))，以下填满 */
	private void drawWave(Canvas canvas, Paint paint, int w, int h, float shift) {
		float level = h * (1 - waterLevelRatio);
		float amplitude = h * amplitudeRatio;
		wavePath.reset();
		wavePath.moveTo(0, h);
		for (int x = 0; x <= w; x += 4) {
			wavePath.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * ((float) x / w + shift)));
		}
		wavePath.lineTo(w, level + amplitude * (float) Math.sin(2 * Math.PI * (1 + shift)));
		wavePath.lineTo(w, h);
		wavePath.close();
		canvas.drawPath(wavePath, paint);
	}
}
