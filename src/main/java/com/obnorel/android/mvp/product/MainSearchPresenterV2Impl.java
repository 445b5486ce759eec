/*
 * Loads product categories for the search screen in two independent flows. requestCategory fetches
 * a three-level tree and flattens it. Each top category is kept in topCategory, and its second-
 * and third-level entries all become direct children of it, tagged with the top's lace flag and a
 * type code and followed by a synthetic entry with id "-1". tryGetLaceCategory fetches a separate
 * flat lace list, guarded against overlap, and caches it for getLaceSubCategoryList.
 */
package com.obnorel.android.mvp.product;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.GetAllProductCategoryResponse;
import com.obnorel.android.api.response.GetLaceProductCategoryResponse;
import com.obnorel.android.model.product.LaceProductCategory;
import com.obnorel.android.model.product.ProductCategory;
import com.obnorel.android.model.product.ProductCategoryWrap;
import com.obnorel.android.model.product.SecondCategoryWrap;
import com.obnorel.android.model.product.ThirdCategoryWrap;
import com.obnorel.android.model.product.TopCategoryWrap;

import java.util.ArrayList;
import java.util.List;

public class MainSearchPresenterV2Impl extends MvpBasePresenter<MainSearchViewV2> implements MainSearchPresenterV2 {

    /**
     * Rebuilt from scratch on each successful category reply. The same list object goes to the
     * view every time, so a later reply clears and refills the list the view holds.
     */
    private ArrayList<ProductCategory> topCategory = new ArrayList<>();
    /**
     * Set while a lace fetch is pending. requestCategory has no such guard, so overlapping calls
     * each show loading and each rebuild the tree.
     */
    private boolean mLoadingLace;

    @Override
    public void requestCategory() {

        if (!isViewAttached()) return;

        final MainSearchViewV2 view = getView();

        view.showLoading();

        view.createApiService()
                .getProductCategoryV2()
                .enqueue(new BaseCallbackClient<GetAllProductCategoryResponse>() {
                    @Override
                    public void onSuccess(GetAllProductCategoryResponse response) {
                        if (!isViewAttached()) return;
                        topCategory.clear();
                        ArrayList<TopCategoryWrap> data = response.getData();

                        // A top entry without attrs is skipped together with its whole subtree.
                        for (TopCategoryWrap topCategoryWrap : data) {
                            ProductCategoryWrap attrs = topCategoryWrap.getAttrs();
                            if (attrs != null) {
                                ProductCategory topProductCategory = attrs.toProductCategory();
                                topCategory.add(topProductCategory);

                                List<SecondCategoryWrap> secondClassification = topCategoryWrap.getSecondClassification();
                                if (secondClassification != null && secondClassification.size() > 0) {
                                    for (SecondCategoryWrap secondCategoryWrap : secondClassification) {
                                        ProductCategoryWrap attrs1 = secondCategoryWrap.getAttrs();
                                        if (attrs1 != null) {
                                            ProductCategory secondCategory = attrs1.toProductCategory();
                                            // Second-level children get type 2 under a lace top
                                            // and type 1 otherwise. Third-level entries always get
                                            // type 2. Both point straight at the top category, not
                                            // at their own parent.
                                            if (topProductCategory.isLace()) {
                                                secondCategory.setType(2);
                                            }
                                            else {
                                                secondCategory.setType(1);
                                            }
                                            secondCategory.setLace(topProductCategory.isLace());
                                            secondCategory.setTopParent(topProductCategory);

                                            // Children are flattened in reading order. For
                                            // example, a top with second A (thirds A1 and A2) and
                                            // second B gets the children A, A1, A2, B, then the
                                            // "-1" entry.
                                            topProductCategory.addChild(secondCategory);

                                            List<ThirdCategoryWrap> thirdClassification = secondCategoryWrap.getThirdClassification();
                                            // A missing third level is allowed. A second-level
                                            // entry with no attrs drops its third-level list as
                                            // well.
                                            if (thirdClassification != null) {
                                                for (ThirdCategoryWrap thirdCategoryWrap : thirdClassification) {
                                                    ProductCategoryWrap attrs2 = thirdCategoryWrap.getAttrs();
                                                    if (attrs2 != null) {
                                                        ProductCategory thirdCategory = attrs2.toProductCategory();
                                                        thirdCategory.setLace(topProductCategory.isLace());
                                                        thirdCategory.setType(2);
                                                        thirdCategory.setTopParent(topProductCategory);

                                                        topProductCategory.addChild(thirdCategory);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                //增加一个全部
                                if (topProductCategory.isLace()) {
                                    // The two branches differ only in type, which follows the
                                    // second-level rule: 2 under a lace top and 1 otherwise.
                                    ProductCategory all = new ProductCategory();
                                    all.setId("-1");
                                    all.setType(2);
                                    all.setLace(topProductCategory.isLace());
                                    all.setName("全部");
                                    all.setTopParent(topProductCategory);
                                    topProductCategory.addChild(all);
                                }
                                else {
                                    ProductCategory all = new ProductCategory();
                                    all.setId("-1");
                                    all.setType(1);
                                    all.setLace(topProductCategory.isLace());
                                    all.setName("全部");
                                    all.setTopParent(topProductCategory);
                                    topProductCategory.addChild(all);
                                }
                            }
                        }

                        view.showContent();
                        view.executeOnLoadCategory(topCategory);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // The error goes to the captured view without an attach check, and
                        // topCategory keeps whatever the last successful reply built.
                        view.showError(message, errorCode);
                    }
                });

    }

    @Override
    public ArrayList<ProductCategory> getLaceSubCategoryList() {
        // Null before the first lace reply and after a lace error received while attached;
        // otherwise the latest lace list.
        return laceCtgs;
    }

    private ArrayList<ProductCategory> laceCtgs;

    @Override
    public void tryGetLaceCategory() {
        if (!isViewAttached()) return;

        final MainSearchViewV2 view = getView();

        if (mLoadingLace) {
            return;
        }

        mLoadingLace = true;

        view.createApiService()
                .getLaceCategory()
                .enqueue(new BaseCallbackClient<GetLaceProductCategoryResponse>() {
                    @Override
                    public void onSuccess(GetLaceProductCategoryResponse response) {
                        // Cleared before the attach check, so a reply arriving after detach still
                        // lets later calls through.
                        mLoadingLace = false;

                        if (!isViewAttached()) return;

                        ArrayList<LaceProductCategory> data = response.getData();

                        ArrayList<ProductCategory> laceCG = new ArrayList<>();

                        // Each server entry becomes a category of type 2 marked local for lace. A
                        // null data list produces an empty list, not null.
                        if (data != null) {
                            for (LaceProductCategory laceProductCategory : data) {
                                ProductCategory category = laceProductCategory.toProductCategory();
                                category.setType(2);
                                category.setLocalForLace(true);
                                laceCG.add(category);
                            }
                        }

                        // The field is replaced rather than merged, so the list passed to the view
                        // is the one getLaceSubCategoryList returns later.
                        laceCtgs = laceCG;

                        view.executeOnLoadLaceCategory(laceCtgs);

                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        mLoadingLace = false;

                        if (!isViewAttached()) return;

                        // The cache is dropped only if the view is still attached, and the view
                        // gets no error callback.
                        laceCtgs = null;
                    }
                });
    }

}
