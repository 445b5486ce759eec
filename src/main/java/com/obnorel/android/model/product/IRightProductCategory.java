package com.obnorel.android.model.product;

/**
 * 有属性的三级分类
 */

public interface IRightProductCategory {

}
