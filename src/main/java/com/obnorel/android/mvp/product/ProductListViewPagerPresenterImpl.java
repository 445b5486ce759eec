/*
 * Presenter for a paged product list that adds actions per product to the base list loading. Most
 * requests follow one pattern: return early if no view is attached, capture the view and its
 * ApiService, enqueue a call, and in each callback check attachment again before updating the view
 * or showing a toast. Two fields guard against duplicate work: pendingDetailList holds ids whose
 * detail request is in flight, and isLoadingAuth blocks overlapping identity requests while
 * mAuthData keeps the last result. requestSaveImage and requestImage run Rx chains that do file or
 * image work off the main thread and report back on it.
 */
package com.obnorel.android.mvp.product;

import android.content.Context;

import com.obnorel.android.Application;
import com.obnorel.android.ObnoRelApp;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.AddToCartResultResponse;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.response.GetCartNumsResultResponse;
import com.obnorel.android.api.response.GetIDAuthInfoResponse;
import com.obnorel.android.api.response.GetProductDetailResultResponse;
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

public class ProductListViewPagerPresenterImpl extends BaseListClientPresenterImpl<GetBaseListResult<Product>, GetBaseListResultClientResponse<GetBaseListResult<Product>>, ProductListViewPagerView> implements ProductListViewPagerPresenter {
    /**
     * Ids of products with a detail request in flight. An id is added before enqueueing and
     * removed in either callback once the view is attached. A reply that arrives while the view is
     * detached leaves the id in place, and later requestDetail calls for that id return early.
     */
    private List<String> pendingDetailList = new ArrayList<>();
    /**
     * Null until the first identity request that succeeds while a view is attached.
     */
    private IDAuthInfo mAuthData;//实名认证信息
    /**
     * True from the moment requestIDAuth enqueues its call until either callback runs.
     */
    private boolean isLoadingAuth;

    @Override
    public void requestFavoriteOrNot(final Product data) {
        if (!isViewAttached()) {
            return;
        }
        final ProductListViewPagerView view = getView();
        final ApiService service = view.createApiService();
        // The current flag picks the call: a favorite product is deleted from favorites, any other
        // product is added.
        if (data.is_fav()) {
            service.deleteFavoriteProduct(data.getId()).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
                @Override
                public void onSuccess(EmptyResultClientResponse response) {
                    if (!isViewAttached()) {
                        return;
                    }
                    // Changes the passed product in place, so the list item and the view see the
                    // same updated object; the flag changes only after the server confirms.
                    data.setIs_fav(false);
                    view.executeOnFavoriteChanged(data, false);
                }

                @Override
                public void onError(int code, String message) {
                    if (!isViewAttached()) {
                        return;
                    }
                    Application.showToastShort(message);
                }
            });

            return;
        }
        service.addFavoriteProduct(data.getId()).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                data.setIs_fav(true);
                view.executeOnFavoriteChanged(data, true);
            }

            @Override
            public void onError(int code, String message) {
                if (!isViewAttached()) {
                    return;
                }
                Application.showToastShort(message);
            }
        });
    }

    @Override
    public void requestSaveImage(Product product) {
        // A new client is built for each save, with a 10 s connect timeout and a 20 s read timeout
        // (10 * 1000 and 20 * 1000 ms).
        final OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(10 * 1000, TimeUnit.MILLISECONDS).readTimeout(20 * 1000, TimeUnit.MILLISECONDS).build();
        // Only the first media entry's URL is saved. The product must have at least one media
        // entry, because get(0) runs before the chain is subscribed.
        Observable.just(product.getMedias().get(0).getFile_url()).subscribeOn(Schedulers.io()).map(new Func1<String, MixData>() {
            @Override
            public MixData call(String url) {
                MixData data = new MixData(ProductListViewPagerPresenterImpl.this);
                data.url = url;
                // mkdirs is harmless when the picture directory already exists.
                File dir = new File(Constants.getPictureDir(ObnoRelApp.context()));
                dir.mkdirs();
                // The file name is whatever UrlUtils derives from the URL, with ".jpg" appended,
                // so the same URL always maps to the same file.
                String fileName = UrlUtils.getNameFromUrl(data.url);
                data.file = new File(dir, fileName + ".jpg");
                // An existing file is reused. The stream stays null, so the write step is skipped
                // and onNext reports the existing path as saved.
                if (data.file.exists()) {
                    return data;
                }
                try {
                    Request request = new Request.Builder().url(url).get().build();
                    Response response = client.newCall(request).execute();
                    // On a failed response or an IOException the stream stays null; nothing is
                    // written, and onNext then reports failure because the file does not exist.
                    if (response != null && response.isSuccessful()) {
                        TLog.log("拉取网络图片成功:" + url);
                        data.is = response.body().byteStream();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return data;
            }
        }).observeOn(Schedulers.newThread()).map(new Func1<MixData, MixData>() {
            @Override
            public MixData call(MixData mixData) {
                TLog.log("保存图片");
                // A null stream means the file was already cached or the download failed; both
                // cases pass through unchanged.
                if (mixData.is == null) {
                    return mixData;
                }
                try {
                    FileUtils.writeFile(mixData.file, mixData.is);
                    TLog.log("完成图片保存");
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partly written file is deleted so the existence check in onNext reports
                    // failure and never a truncated image.
                    mixData.file.delete();
                }
                return mixData;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<MixData>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(MixData mixData) {
                if (!isViewAttached()) {
                    return;
                }
                // Success is judged only by whether the target file exists at this point.
                if (mixData == null || !mixData.file.exists()) {
                    Application.showToastShort("图片保存失败");
                    return;
                }
                Application.showToastShort("图片已保存至：" + mixData.file.getAbsolutePath());
                getView().executeOnSaveImage(mixData.file.getAbsolutePath());
            }

        });
    }

    @Override
    public void requestDetail(Context context, final Product item) {
        if (!isViewAttached()) {
            return;
        }
        final ProductListViewPagerView view = getView();
        ApiService service = view.createApiService();
        // Products that already hold their full detail need no request.
        if (item.isLoadFullDetail()) {
            return;
        }
        // Blocks a second request for an id that is already in flight, for example when the same
        // page is shown again before the first reply.
        if (pendingDetailList.contains(item.getId())) {
            return;
        }
        pendingDetailList.add(item.getId());
        service.getProductDetail(item.getId(), UniversalID.getUniversalID(context)).enqueue(new BaseCallbackClient<GetProductDetailResultResponse>() {
            @Override
            public void onSuccess(GetProductDetailResultResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                // Merges the full detail into the list item in place before the view is told.
                item.fullDetail(response.getData());
                view.executeOnLoadFullDetail(response.getData());
                pendingDetailList.remove(item.getId());
            }

            @Override
            public void onError(int code, String message) {
                if (!isViewAttached()) {
                    return;
                }
                //商品因故删除
                if (408 == code) {
                    // Only code 408 asks the view to drop the item; every error, 408 included,
                    // still clears the pending id and shows the server message.
                    view.executeOnLoadDetailHasBeenDeleted(item);
                }
                pendingDetailList.remove(item.getId());
                Application.showToastShort(message);
            }
        });
    }

    @Override
    public void requestAddToCart(final Product product, int maturity, float count, int unit, int buyType) {
        if (!isViewAttached()) {
            return;
        }
        final ProductListViewPagerView view = getView();
        ApiService service = view.createApiService();
        // Without an inventory entry of type TYPE_CHENG_PIN the call returns silently, before the
        // wait dialog is shown.
        if (product.getInventory(Product.TYPE_CHENG_PIN) == null) {
            return;
        }
        // The dialog is hidden in both callbacks, but only when the view is still attached.
        view.showWaitDialog();
        // The count is cut to an int, so 12.9 is sent as 12.
        service.addToCart(product.getId(), maturity, (int) count, unit, buyType).enqueue(new BaseCallbackClient<AddToCartResultResponse>() {
            @Override
            public void onSuccess(AddToCartResultResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                view.executeOnAddCartSuccess(response.getData());
            }

            @Override
            public void onError(int code, String message) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                Application.showToastShort(message);
            }
        });
    }

    @Override
    public void requestCartNums() {
        if (!isViewAttached()) {
            return;
        }

        final ProductListViewPagerView view = getView();

        final ApiService service = view.createApiService();
        service.getCartNums().enqueue(new BaseCallbackClient<GetCartNumsResultResponse>() {
            @Override
            public void onSuccess(GetCartNumsResultResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                // Expects the response to carry data; only the item count is passed on.
                view.executeOnLoadCartNums(response.getData().getCartItemNums());
            }

            // Failures are ignored, and the view keeps showing its previous count.
            @Override
            public void onError(int code, String message) {
                if (!isViewAttached()) {
                    return;
                }
            }
        });
    }

    @Override
    public void requestIDAuth() {
        if (!isViewAttached()) {
            return;
        }
        // Only one identity request runs at a time; calls made while it is loading are dropped,
        // with no queue.
        if (isLoadingAuth) {
            return;
        }
        isLoadingAuth = true;
        final ProductListViewPagerView view = getView();
        view.createApiService().getUserIdentityInfo().enqueue(new BaseCallbackClient<GetIDAuthInfoResponse>() {
            @Override
            public void onSuccess(GetIDAuthInfoResponse response) {
                // Cleared before the attach check, so a reply arriving after detach still lets
                // later requestIDAuth calls through.
                isLoadingAuth = false;
                if (!isViewAttached()) {
                    return;
                }
                mAuthData = response.getData();
                view.executeOnLoadAuthInfo(mAuthData);
            }

            @Override
            public void onError(int code, String message) {
                // Also cleared on error so a later call can retry; mAuthData keeps its previous
                // value.
                isLoadingAuth = false;
            }
        });

    }

    @Override
    public boolean isLoadingAuthData() {
        // Lets the screen tell "still loading" apart from "no data", since getAuthData is null in
        // both cases.
        return isLoadingAuth;
    }

    @Override
    public IDAuthInfo getAuthData() {
        // Returns the cached result from the last successful requestIDAuth, or null.
        return mAuthData;
    }

    @Override
    public void requestImage(Product product, final SHARE_MEDIA plateform) {
        if (!isViewAttached()) {
            return;
        }
        final ProductListViewPagerView view = getView();
        // The wait dialog covers image generation and is hidden in both onError and onNext.
        view.showWaitDialog("正在生成图片...");
        // ProductImageGenerator.generate runs on a new thread; its result is delivered on the main
        // thread.
        Observable.just(product).subscribeOn(Schedulers.newThread()).map(new Func1<Product, ProductImageGenerator.FileResult>() {
            @Override
            public ProductImageGenerator.FileResult call(Product product) {
                return ProductImageGenerator.generate(product);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ProductImageGenerator.FileResult>() {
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
                // A missing file gets the same toast as a thrown exception, so the user sees one
                // failure message either way.
                if (result.file == null || (!result.file.exists())) {
                    Application.showToastShort("很抱歉!无法生成图片~");
                    return;
                }
                // The share platform is passed through unchanged so the view knows where to send
                // the image.
                view.executeOnGetImage(result.file, plateform);
            }
        });

    }
}
