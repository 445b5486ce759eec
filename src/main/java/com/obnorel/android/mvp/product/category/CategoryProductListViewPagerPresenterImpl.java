/*
 * Implements the category product pager presenter. Most request methods return early unless a view
 * is attached, and the network ones get an ApiService from that view and enqueue a callback. The
 * callback checks attachment again before reporting through the view's executeOn methods. Image
 * saving and image generation run as RxJava pipelines on background threads and deliver their
 * results on the main thread. Calls share three pieces of state: the ids of detail requests in
 * flight, a flag that stops overlapping identity-info requests, and the last identity info
 * received.
 */
package com.obnorel.android.mvp.product.category;

import android.content.Context;

import com.obnorel.android.Application;
import com.obnorel.android.ObnoRelApp;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.AddToCartResultResponse;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.response.GetCartNumsResultResponse;
import com.obnorel.android.api.response.GetCategoryProductDetailResultResponse;
import com.obnorel.android.api.response.GetIDAuthInfoResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.Constants;
import com.obnorel.android.base.mvp.BaseListClientPresenterImpl;
import com.obnorel.android.model.IDAuthInfo;
import com.obnorel.android.model.Product;
import com.obnorel.android.utils.ProductImageGenerator;
import com.obnorel.android.utils.uuid.UniversalID;
import com.midatia.common.kit.utils.FileUtils;
import com.midatia.common.kit.utils.TLog;
import com.midatia.common.kit.utils.UrlUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CategoryProductListViewPagerPresenterImpl extends BaseListClientPresenterImpl<GetBaseListResult<Product>,
        GetBaseListResultClientResponse<GetBaseListResult<Product>>, CategoryProductListViewPagerView> implements CategoryProductListViewPagerPresenter {

    /**
     * Ids of products whose detail request is in flight. requestDetail uses it to drop repeat
     * requests for the same id, and the reply callbacks remove the id again.
     */
    private List<String> pendingDetailList = new ArrayList<>();
    /**
     * Set when requestIDAuth sends a request and cleared in its success or error callback, so a
     * second call made in between returns without sending.
     */
    private boolean isLoadingAuth;
    /**
     * Last identity info from a successful requestIDAuth. It is null until then, and later errors
     * leave it unchanged.
     */
    private IDAuthInfo mAuthData;

    /**
     * Chooses delete or add from the product's current is_fav() value. Only a success reply flips
     * the local flag and notifies the view, so a failed call leaves the product unchanged and only
     * shows the server message.
     */
    @Override
    public void requestFavoriteOrNot(final Product item) {
        if (!isViewAttached()) return;
        final CategoryProductListViewPagerView view = getView();
        ApiService api = view.createApiService();
        if (item.is_fav()) {
            api.deleteFavoriteProduct(item.getId()).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
                @Override
                public void onSuccess(EmptyResultClientResponse response) {
                    if (!isViewAttached()) return;
                    item.setIs_fav(false);
                    view.executeOnFavoriteChanged(item, false);
                }

                @Override
                public void onError(int errorCode, String message) {
                    if (!isViewAttached()) return;
                    Application.showToastShort(message);
                }
            });
        } else {
            api.addFavoriteProduct(item.getId()).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
                @Override
                public void onSuccess(EmptyResultClientResponse response) {
                    if (!isViewAttached()) return;
                    item.setIs_fav(true);
                    view.executeOnFavoriteChanged(item, true);
                }

                @Override
                public void onError(int errorCode, String message) {
                    if (!isViewAttached()) return;
                    Application.showToastShort(message);
                }
            });
        }
    }

    /**
     * Saves the product's first media image into the picture directory. A download stage on the IO
     * scheduler feeds a write stage on a new thread, and the subscriber on the main thread reports
     * the outcome.
     */
    @Override
    public void requestSaveImage(final Product product) {
        // A client is built per call to apply the 10 s connect and 20 s read timeouts to this
        // download only.
        final OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .build();

        Observable.just(product.getMedias().get(0).getFile_url())
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, MixData>() {
                    @Override
                    public MixData call(String url) {
                        MixData mixData = new MixData(CategoryProductListViewPagerPresenterImpl.this);
                        mixData.url = url;
                        File pictureDir = new File(Constants.getPictureDir(ObnoRelApp.context()));
                        pictureDir.mkdirs();
                        // The name is derived from the URL, so saving the same URL twice targets
                        // the same file, and the exists() check below then acts as a cache.
                        mixData.file = new File(pictureDir, UrlUtils.getNameFromUrl(mixData.url) + ".jpg");
                        // A file that already exists ends this stage without downloading, and is
                        // stays null so the write stage skips it.
                        if (mixData.file.exists()) {
                            return mixData;
                        }
                        try {
                            Request request = new Request.Builder()
                                    .url(url)
                                    .get()
                                    .build();
                            Response response = client.newCall(request).execute();
                            // On a failed HTTP status or an IOException, is stays null, so nothing
                            // is written and no file is created.
                            if (response != null && response.isSuccessful()) {
                                TLog.log("拉取网络图片成功:" + url);
                                mixData.is = response.body().byteStream();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return mixData;
                    }
                })
                .observeOn(Schedulers.newThread())
                .map(new Func1<MixData, MixData>() {
                    @Override
                    public MixData call(MixData data) {
                        TLog.log("保存图片");
                        // A null stream means either a cached file or a failed download. The
                        // subscriber tells these apart only by whether the file exists.
                        if (data.is == null) {
                            return data;
                        }
                        try {
                            FileUtils.writeFile(data.file, data.is);
                            TLog.log("完成图片保存");
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Removing the partly written file makes the subscriber report failure
                            // instead of offering a truncated image.
                            data.file.delete();
                        }
                        return data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MixData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(MixData data) {
                        // The attachment check runs only here, after the download and write have
                        // finished.
                        if (!isViewAttached()) {
                            return;
                        }
                        // Success is judged by the file existing, so an image saved earlier is
                        // reported as saved again with its path.
                        if (data != null && data.file.exists()) {
                            Application.showToastShort("图片已保存至：" + data.file.getAbsolutePath());
                            CategoryProductListViewPagerView view = getView();
                            view.executeOnSaveImage(data.file.getAbsolutePath());
                        } else {
                            Application.showToastShort("图片保存失败");
                        }
                    }
                });
    }

    /**
     * Loads a product's full detail at most once per id at a time. It is skipped when the item
     * already reports full detail or a request for its id is pending.
     */
    @Override
    public void requestDetail(Context context, final Product item) {
        if (!isViewAttached()) return;
        final CategoryProductListViewPagerView view = getView();
        ApiService api = view.createApiService();

        if (item.isLoadFullDetail()) return;
        // For example, two quick calls for id A send one request: the second finds A in the list
        // and returns.
        if (pendingDetailList.contains(item.getId())) return;
        pendingDetailList.add(item.getId());

        api.getCategoryProductDetail(item.getId(), UniversalID.getUniversalID(context)).enqueue(new BaseCallbackClient<GetCategoryProductDetailResultResponse>() {
            @Override
            public void onSuccess(GetCategoryProductDetailResultResponse response) {
                if (!isViewAttached()) return;
                // The list item is updated through fullDetail before the view receives the
                // returned product and its attribute map.
                item.fullDetail(response.getData().getProduct());
                view.executeOnLoadFullDetail(response.getData().getProduct(), response.getData().getAttributes());
                pendingDetailList.remove(item.getId());
            }

            @Override
            public void onError(int errorCode, String message) {
                if (!isViewAttached()) return;
                // Only error code 408 leads to executeOnLoadDetailHasBeenDeleted. Any error that
                // gets past the attachment check still frees the id and shows the message.
                if (408 == errorCode) {
                    view.executeOnLoadDetailHasBeenDeleted(item);
                }
                pendingDetailList.remove(item.getId());
                Application.showToastShort(message);
            }
        });

    }


    /**
     * Returns silently when the product has no inventory entry of type TYPE_CHENG_PIN. Otherwise
     * it shows the wait dialog before the call, and both callbacks hide it.
     */
    @Override
    public void requestAddToCart(Product item, int maturity, float count, int unit, int buyType) {
        if (!isViewAttached()) return;
        final CategoryProductListViewPagerView view = getView();
        ApiService api = view.createApiService();
        if (item.getInventory(Product.TYPE_CHENG_PIN) == null) return;

        view.showWaitDialog();
        // The count is truncated to an int; for example 12.9 is sent as 12.
        api.addToCart(item.getId(), maturity, (int) count, unit, buyType).enqueue(new BaseCallbackClient<AddToCartResultResponse>() {
            @Override
            public void onSuccess(AddToCartResultResponse response) {
                if (!isViewAttached()) return;
                view.hideWaitDialog();
                view.executeOnAddCartSuccess(response.getData());
            }

            @Override
            public void onError(int errorCode, String message) {
                if (!isViewAttached()) return;
                view.hideWaitDialog();
                Application.showToastShort(message);
            }
        });
    }

    /**
     * Passes the cart item count to the view. Errors are dropped without any message.
     */
    @Override
    public void requestCartNums() {
        if (!isViewAttached()) return;
        final CategoryProductListViewPagerView view = getView();
        ApiService api = view.createApiService();
        api.getCartNums().enqueue(new BaseCallbackClient<GetCartNumsResultResponse>() {
            @Override
            public void onSuccess(GetCartNumsResultResponse response) {
                if (!isViewAttached()) return;
                view.executeOnLoadCartNums(response.getData().getCartItemNums());
            }

            @Override
            public void onError(int errorCode, String message) {
                if (!isViewAttached()) return;
            }
        });
    }

    /**
     * Allows only one identity-info request at a time: the flag is set before the call and cleared
     * in both callbacks.
     */
    @Override
    public void requestIDAuth() {
        if (!isViewAttached()) return;
        if (isLoadingAuth) return;
        isLoadingAuth = true;
        final CategoryProductListViewPagerView view = getView();
        ApiService api = view.createApiService();
        api.getUserIdentityInfo().enqueue(new BaseCallbackClient<GetIDAuthInfoResponse>() {
            @Override
            public void onSuccess(GetIDAuthInfoResponse response) {
                // Cleared before the attach check, so a reply arriving after detach still lets
                // later requestIDAuth calls through.
                isLoadingAuth = false;
                if (!isViewAttached()) return;
                // Caching the result before notifying the view makes getAuthData return it from
                // this point on.
                mAuthData = response.getData();
                view.executeOnLoadAuthInfo(mAuthData);
            }

            @Override
            public void onError(int errorCode, String message) {
                isLoadingAuth = false;
            }
        });
    }

    /**
     * True while a requestIDAuth call is waiting for its reply.
     */
    @Override
    public boolean isLoadingAuthData() {
        return isLoadingAuth;
    }

    /**
     * Returns the cached identity info, or null if no request has succeeded yet.
     */
    @Override
    public IDAuthInfo getAuthData() {
        return mAuthData;
    }

    /**
     * Generates a product image on a new thread and hands the file and the target platform to the
     * view on the main thread. The wait dialog is hidden on both the result path and the error
     * path.
     */
    @Override
    public void requestImage(Product product, final SHARE_MEDIA platform) {
        if (!isViewAttached()) return;
        final CategoryProductListViewPagerView view = getView();
        view.showWaitDialog("正在生成图片...");
        Observable.just(product).subscribeOn(Schedulers.newThread())
                .map(new Func1<Product, ProductImageGenerator.FileResult>() {
                    @Override
                    public ProductImageGenerator.FileResult call(Product product) {
                        return ProductImageGenerator.generateCategory(product);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProductImageGenerator.FileResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideWaitDialog();
                        e.printStackTrace();
                        Application.showToastShort("很抱歉!无法生成图片~");
                    }

                    @Override
                    public void onNext(ProductImageGenerator.FileResult result) {
                        view.hideWaitDialog();
                        // A null or missing file counts as failure, just like an exception thrown
                        // during generation.
                        if (result.file == null || !result.file.exists()) {
                            Application.showToastShort("很抱歉!无法生成图片~");
                            return;
                        }
                        view.executeOnGetImage(result.file, platform);
                    }
                });
    }

    /**
     * Uses the same generation pipeline as requestImage, but hands the file to
     * executeOnGetImageToChat without a platform.
     */
    @Override
    public void requestImageToChat(Product product) {
        if (!isViewAttached()) return;
        final CategoryProductListViewPagerView view = getView();
        view.showWaitDialog("正在生成图片...");
        Observable.just(product).subscribeOn(Schedulers.newThread())
                .map(new Func1<Product, ProductImageGenerator.FileResult>() {
                    @Override
                    public ProductImageGenerator.FileResult call(Product product) {
                        return ProductImageGenerator.generateCategory(product);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProductImageGenerator.FileResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideWaitDialog();
                        e.printStackTrace();
                        Application.showToastShort("很抱歉!无法生成图片~");
                    }

                    @Override
                    public void onNext(ProductImageGenerator.FileResult result) {
                        view.hideWaitDialog();
                        if (result.file == null || !result.file.exists()) {
                            Application.showToastShort("很抱歉!无法生成图片~");
                            return;
                        }
                        view.executeOnGetImageToChat(result.file);
                    }
                });
    }
}
