package com.obnorel.android.widget.wheel;

/**
 * 滚轮监听滚动事件的接口
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动启动时调用
	 * 
	 * @param wheel
	 *            滚轮视图
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动完成时调用
	 * 
	 * @param wheel
	 *            滚轮视图
	 */
	void onScrollingFinished(WheelView wheel);
}
