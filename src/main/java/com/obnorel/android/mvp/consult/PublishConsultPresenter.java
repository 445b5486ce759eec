/*
 * Presenter contract for publishing a consult request with its SKU images, width, quantity, unit,
 * printing, delivery days, tax, stage and ingredient.
 */
package com.obnorel.android.mvp.consult;

import com.obnorel.android.base.mvp.MBasePresenter;

public interface PublishConsultPresenter extends MBasePresenter<PublishConsultView> {

    void publishConsult(String skuImages, float skuWidth, int buyNums, int buyUnit, String skuPrinting, int deliveryDay,
                        boolean isTax, int skuStage, String skuIngredient);
}
