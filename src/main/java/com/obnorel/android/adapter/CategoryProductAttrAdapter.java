/*
 * Turns a map of attribute names to value lists into key/value rows, showing each as the key
 * followed by a full-width colon and its joined values. updateAttr replaces the whole data set, or
 * clears it when the map is null or empty.
 */
package com.obnorel.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.model.product.CategoryAttr;
import com.midatia.common.base.RecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CategoryProductAttrAdapter extends RecyclerBaseAdapter<CategoryProductAttrAdapter.ViewHolder, CategoryAttr> {
    @Override protected ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(viewType, getConvertView(parent, R.layout.list_cell_cateogry_product_attr));

    }

    @Override
    protected void onBindNormalViewHolder(ViewHolder holder, int position, CategoryAttr item) {
        holder.key. setText(item.getKey()+"：");
        holder.value. setText(item.getValue());
    }


    /**
     * One row per key, in the map's key iteration order, with values joined by commas and no
     * spaces; for example "color" with ["red","blue"] becomes "red,blue", and an empty list gives
     * an empty string.
     */
    public void updateAttr(Map<String,List<String>> attributes){
        if(attributes != null&&attributes.size()>0){
            List<CategoryAttr> categoryAttrs = new ArrayList<>();
            Set<String> keys =  attributes.keySet();
            for (String key:keys){
                StringBuffer sb = new StringBuffer();
                List<String> values = attributes.get(key);
                for (int i=0;i<values.size();i++){
                    sb.append(values.get(i));
                    if (i<values.size()-1)sb.append(",");
                }
                categoryAttrs.add(new CategoryAttr(key,sb.toString()));
            }
            setData(categoryAttrs);

        }else{
            clear();
        }
    }





    public static class ViewHolder extends RecyclerBaseAdapter.BaseViewHolder {
        TextView key;
        TextView value;
        public ViewHolder(int type, View v) {
            super(type, v);
            key = (TextView) v.findViewById(R.id.tv_key);
            value = (TextView) v.findViewById(R.id.tv_value);
        }
    }
}
