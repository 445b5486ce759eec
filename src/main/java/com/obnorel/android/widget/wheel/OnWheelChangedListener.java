package com.obnorel.android.widget.wheel;

/**
 * 滑轮滚动之后，数值变化的回调
 */
public interface OnWheelChangedListener {
	/**
	 * 回调的方法
	 * 
	 * @param wheel
	 *            回调的类
	 * @param oldValue
	 *            以前的值
	 * @param newValue
	 *            新的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
