/*
 * Runs three ObjectAnimators on a WaveView. The wave shift loops from 0 to 1 every 1000 ms. The
 * water level rises once from 0 to waterLevel over 3000 ms while slowing down. The amplitude
 * swings between 0.02 and 0.05 over 5000 ms each way. start() first ends any set this helper is
 * already running, and cancel() ends the current set.
 */
package com.lorvidex.adienergy.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.lorvidex.adienergy.view.WaveView;

/**
 * 水球动画：水位从 0 涨到 waterLevel，水波不停平移、振幅来回变化
 */
public class WaveHelper {

	private WaveView mWaveView;

	private float waterLevel;

	private ObjectAnimator[] mAnimators;

	public WaveHelper(WaveView waveView, float waterLevel) {
		mWaveView = waveView;
		this.waterLevel = waterLevel;
	}

	public void start() {
		cancel();
		mWaveView.setShowWave(true);

		// ObjectAnimator finds the setters on WaveView from these property names, so renaming
		// those setters breaks the animation.
		ObjectAnimator shift = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1f);
		shift.setRepeatCount(ValueAnimator.INFINITE);
		shift.setDuration(1000);
		shift.setInterpolator(new LinearInterpolator());

		ObjectAnimator level = ObjectAnimator.ofFloat(mWaveView, "waterLevelRatio", 0f, waterLevel);
		level.setDuration(3000);
		level.setInterpolator(new DecelerateInterpolator());

		ObjectAnimator amplitude = ObjectAnimator.ofFloat(mWaveView, "amplitudeRatio", 0.02f, 0.05f);
		amplitude.setRepeatCount(ValueAnimator.INFINITE);
		amplitude.setRepeatMode(ValueAnimator.REVERSE);
		amplitude.setDuration(5000);
		amplitude.setInterpolator(new LinearInterpolator());

		mAnimators = new ObjectAnimator[] { shift, level, amplitude };
		for (ObjectAnimator animator : mAnimators) {
			// 同一个水球上先前的WaveHelper若还在动，被这一组替换
			animator.setAutoCancel(true);
			animator.start();
		}
	}

	public void cancel() {
		if (mAnimators != null) {
			for (ObjectAnimator animator : mAnimators) {
				// end() jumps each animator to its final value, leaving the water at waterLevel
				// rather than stopping partway.
				animator.end();
			}
			// Makes a second cancel() a no-op.
			mAnimators = null;
		}
	}
}
