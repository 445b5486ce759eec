/*
 * Callbacks the consult detail presenter drives: loaded detail, saved image path, created order,
 * and no usable address.
 */
package com.obnorel.android.mvp.consult;

import com.obnorel.android.base.mvp.MBaseView;
import com.obnorel.android.model.Consult;
import com.obnorel.android.model.Order;

public interface ConsultDetailView extends MBaseView {

    void executeOnLoadDetail(Consult consult);

    void executeOnSaveImage(String filePath);

    void executeOnCreateOrder(Order order);

    void executeOnNoAddress();
}
