/*
 * Deprecated screen with two buttons: one opens the goods manager and the other the proxy product
 * picker, both through ActivityHelper. The fragment keeps no state of its own.
 */
package com.obnorel.android.fragment;

import android.view.View;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.R;
import com.obnorel.android.activity.ActivityHelper;
import com.obnorel.android.base.MBaseFragment;

@Deprecated
public class MainProxyFragment extends MBaseFragment {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_main_proxy;
    }

    @Override
    protected void initViews(View view) {
        view.findViewById(R.id.tv_goods_mgr)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickGoodsMgr();
                }
            });
        view.findViewById(R.id.tv_add)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    add();
                }
            });
    }

    /**
     * The screen has no data logic, so an empty MvpBasePresenter meets the base class's presenter
     * requirement.
     */
    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter<>();
    }

    public void clickGoodsMgr() {
        ActivityHelper.goGoodsManager(getActivity());
    }

    public void add() {
        ActivityHelper.goSelectProxyProduct(getActivity());
    }
}
