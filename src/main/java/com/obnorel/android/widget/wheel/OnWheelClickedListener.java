package com.obnorel.android.widget.wheel;

/**
 * 当滚轮被点击时候的监听器接口
 */
public interface OnWheelClickedListener {
	/**
	 * 当滚轮的项目被点击时候
	 * 
	 * @param wheel	滚轮视图
	 * @param itemIndex 项的指数
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
