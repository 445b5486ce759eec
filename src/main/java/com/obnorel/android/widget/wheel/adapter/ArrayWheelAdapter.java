/*
 * Wheel adapter that takes its item texts from an array: a CharSequence element is returned as it
 * is, any other element through toString. The item count is the array length, and an index outside
 * the array gives null. The array is stored as given.
 */
package com.obnorel.android.widget.wheel.adapter;

import android.content.Context;

/**
 * 所有类型的存在于阵列
 */
@SuppressWarnings("unused")
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    // items
    private T items[];

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param items
     *            这些项目 
     */
    public ArrayWheelAdapter(Context context, T items[]) {
        super(context);
        
        this.items = items;
    }

    /**
     * 构造函数
     * 
     * @param context
     *            上下文环境
     * @param items
     *            这些项目
     * @param resource
     *            资源视图Id
     * @param textViewResourceId
     *            文本视图Id
     */
    public ArrayWheelAdapter(Context context, T items[], int resource, int textViewResourceId) {
        super(context, -1, resource, textViewResourceId);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index outside 0 to length minus 1 returns null; a null element inside that range
        // throws NullPointerException at toString.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Throws NullPointerException if the adapter was built with a null array.
        return items.length;
    }
}
