/*
 * Two-pane category browser: the left list holds top categories and the right three-column grid
 * shows the picked one's subcategories. initViews wires both lists and calls refresh(true);
 * requestData asks the presenter for categories, and executeOnLoadCategory selects the first top
 * category and fills the right pane through onPickTopCategory. The top category with id "1" takes
 * its subcategories from the presenter's lace list, which is fetched on demand and applied in
 * executeOnLoadLaceCategory. Clicking a subcategory opens either the lace product list or the
 * generic category product list.
 */
package com.obnorel.android.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obnorel.android.R;
import com.obnorel.android.activity.ActivityHelper;
import com.obnorel.android.activity.CategoryProductListActivity;
import com.obnorel.android.activity.ProductLaceListActivity;
import com.obnorel.android.adapter.ProductSecondCategoryAdapter;
import com.obnorel.android.adapter.ProductTopCategoryAdapter;
import com.obnorel.android.base.MBaseFragment;
import com.obnorel.android.model.product.ProductCategory;
import com.obnorel.android.mvp.product.MainSearchPresenterV2;
import com.obnorel.android.mvp.product.MainSearchPresenterV2Impl;
import com.obnorel.android.mvp.product.MainSearchViewV2;

import java.util.ArrayList;

public class MainSearchFragmentV2 extends MBaseFragment<MainSearchViewV2, MainSearchPresenterV2>
        implements MainSearchViewV2, ProductSecondCategoryAdapter.OnCategoryClickListener,
        ProductTopCategoryAdapter.OnTopCategoryListener {

    private RecyclerView mRvLeftCategory;
    private RecyclerView mRvRightCategory;

    private ProductTopCategoryAdapter mLeftCtgAdapter;
    private ProductSecondCategoryAdapter mRightCtgAdapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_main_search_v2;
    }

    @Override
    protected void initViews(View view) {
        mRvLeftCategory = view.findViewById(R.id.rv_left);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,
                                                          false);
        mRvLeftCategory.setLayoutManager(llm);
        mLeftCtgAdapter = new ProductTopCategoryAdapter(this);
        mRvLeftCategory.setAdapter(mLeftCtgAdapter);

        mRightCtgAdapter = new ProductSecondCategoryAdapter(this);
        // Three vertical spans, so subcategories lay out as a three-column staggered grid.
        StaggeredGridLayoutManager sglm = new StaggeredGridLayoutManager(3,
                                                                         RecyclerView.VERTICAL);
        mRvRightCategory = view.findViewById(R.id.rv_right);
        mRvRightCategory.setLayoutManager(sglm);
        mRvRightCategory.setAdapter(mRightCtgAdapter);

        view.findViewById(R.id.iv_right)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper.goSearchProduct(getActivity());
                }
            });

        // Loads categories as soon as the views exist.
        refresh(true);
    }

    @Override
    protected void requestData(int page, boolean showLoading, boolean isRefresh) {
        super.requestData(page, showLoading, isRefresh);
        presenter.requestCategory();
    }

    @Override
    public MainSearchPresenterV2 createPresenter() {
        return new MainSearchPresenterV2Impl();
    }

    @Override
    public void onCategoryClick(ProductCategory item) {
        // Lace items pass a title and numeric id. For id "-1" the title is the top parent's name
        // when one exists and the id is -1; otherwise the item's own name and Integer.parseInt(id)
        // are used, for example "12" gives 12. A non-numeric id would throw NumberFormatException.
        if (item.isLocalForLace() || item.isLace()) {
            ProductLaceListActivity.goLaceProductList(getActivity(),
                                                      "-1".equals(item.getId()) && item
                                                              .getTopParent() != null
                                                      ? item.getTopParent()
                                                            .getName()
                                                      : item.getName(),
                                                      "-1".equals(item.getId())
                                                      ? -1
                                                      : Integer.parseInt(item.getId()));
        } else {
            CategoryProductListActivity.goCategoryProductList(getActivity(), item);
        }
    }

    @Override
    public void executeOnLoadCategory(ArrayList<ProductCategory> result) {
        // onPickTopCategory is called directly so the right pane fills for the initial selection
        // of the first item. Null or empty results show the empty state instead.
        if (result != null && result.size() > 0) {
            mLeftCtgAdapter.setData(result);
            mLeftCtgAdapter.setSelected(result.get(0));
            mLeftCtgAdapter.notifyDataSetChanged();
            onPickTopCategory(result.get(0));
        } else {
            showEmpty("没有可用的分类");
        }

    }

    /**
     * Reads the list from presenter.getLaceSubCategoryList rather than the result argument.
     */
    @Override
    public void executeOnLoadLaceCategory(ArrayList<ProductCategory> result) {
        ProductCategory laceTop = mLeftCtgAdapter.getSelected();

        // The lace list may arrive after the user has picked another top category, so the right
        // pane changes only if "1" is still selected.
        if (laceTop != null && "1".equals(laceTop.getId())) {
            ArrayList<ProductCategory> lace_subs = presenter.getLaceSubCategoryList();
            if (lace_subs != null) {
                mRightCtgAdapter.setData(lace_subs);
                mRightCtgAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPickTopCategory(ProductCategory category) {
        // Uses the presenter's cached lace list when present. Otherwise a fetch starts and the
        // right pane keeps its previous contents until executeOnLoadLaceCategory applies the
        // result.
        if ("1".equals(category.getId())) {
            //显示蕾丝的分类
            ArrayList<ProductCategory> lace_subs = presenter.getLaceSubCategoryList();
            if (lace_subs != null) {
                mRightCtgAdapter.setData(lace_subs);
                mRightCtgAdapter.notifyDataSetChanged();
            } else {
                presenter.tryGetLaceCategory();
            }
        } else {
            // Other top categories show their own children directly.
            mRightCtgAdapter.setData(category.getChilds());
            mRightCtgAdapter.notifyDataSetChanged();
        }
    }
}
