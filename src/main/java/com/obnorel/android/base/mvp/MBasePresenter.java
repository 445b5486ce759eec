package com.obnorel.android.base.mvp;

import com.midatia.common.base.mvp.BaseLcePresenter;
import com.midatia.common.base.mvp.BaseLceView;

/**
 * <h3>介绍</h3>
 * <p>
 * MVP 逻辑管理类 的基类。二次封装 {@link BaseLcePresenter}<p/>
 * 由MVP 衍生的逻辑管理类去实现当前接口。
 *
 * </p>
 *
 * @param <V>
 *            MVP 视图类的类型。
 */
public interface MBasePresenter<V extends BaseLceView> extends BaseLcePresenter<V> {

}
