package com.lorvidex.adienergy.view.wheel.views;

/**
 * 滚轮开始、结束拖动的回调
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);

}
