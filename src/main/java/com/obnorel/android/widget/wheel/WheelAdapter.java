package com.obnorel.android.widget.wheel;

/**
 * 滚轮的适配器接口
 */
public interface WheelAdapter {
	/**
	 * 滚轮的数量
	 * 
	 * @return 该项的计数 
	 */
	public int getItemsCount();
	
	/**
	 * 由给定的索引返回滚轮的项目
	 * 
	 * @param index
	 *            项的项目数量
	 * @return 项目
	 */
	public String getItem(int index);
	
	/**
	 * 获取最大元素的长度。
	 * 指定最大元素的长度，以便滚轮宽度是足够好的
	 * 
	 * @return 最大元素的长度
	 */
	public int getMaximumLength();
}
