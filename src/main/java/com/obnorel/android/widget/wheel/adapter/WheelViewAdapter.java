package com.obnorel.android.widget.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮图的适配器接口
 */
public interface WheelViewAdapter {
    /**
     * 获取项目的视图。
     * 
     * @param index 项目指数
     * @param convertView 可重复使用的视图，如果不可用的时候进行重写
     * @param parent 你的控制
     * @return 项目视图
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取项目的项目视图数量
     * 
     * @return 项目视图数量
     */
    public int getItemsCount();

    /**
     * 适配器返回一个空项目在环绕模式使用。
     * 
     * @param convertView 可重复使用的视图，当前未使用。
     * @param parent 控制你的视图
     * @return 空项目或
     * 控制吗
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 在数据变化时，通过该方法注册一个观察员接收通知
     * 
     * @param observer 数据将被通知到观察变化的 DataSetObserver
     */
    public void registerDataSetObserver(DataSetObserver observer);


    /**
     * 取消注册一个新的观察到的数据集的更改工作。
     * 
     * @param observer 数据将被通知到观察变化的 DataSetObserver
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
