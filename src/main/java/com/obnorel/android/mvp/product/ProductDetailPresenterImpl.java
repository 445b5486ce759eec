/*
 * Drives a product detail screen. init stores the product id, requestDetail fetches the product
 * and caches it, and requestFavoriteOrNot toggles the favorite flag on that cached copy.
 * requestCreateOrder first looks up the user's default address in an Rx chain and shows the
 * resulting order response on the main thread. Every network callback checks again that the view
 * is still attached before it touches it, and it updates the view reference captured when the
 * request started. init must run before requestDetail, and requestDetail must have succeeded
 * before requestFavoriteOrNot, because each reads a field the earlier call sets.
 */
package com.obnorel.android.mvp.product;

import android.content.Context;
import android.text.TextUtils;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.CreateOrderResultResponse;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.GetDefAddressResultResponse;
import com.obnorel.android.api.response.GetProductDetailResultResponse;
import com.obnorel.android.model.Product;
import com.obnorel.android.utils.uuid.UniversalID;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProductDetailPresenterImpl extends MvpBasePresenter<ProductDetailView> implements ProductDetailPresenter {
    private String mPID;
    /**
     * Set as the code of the failure response that requestCreateOrder builds when no usable
     * default address comes back.
     */
    private final static int CODE_NO_SET_ADDRESS = -9999;//未设置默认收货地址
    /**
     * Last product loaded by requestDetail. It is null until the first success with a view
     * attached, and requestFavoriteOrNot flips its is_fav flag in place.
     */
    private Product mData;


    @Override
    public void init(String PID) {
        // Stored without checks; requestDetail and both favorite calls send this id unchanged.
        this.mPID = PID;
    }

    @Override
    public void requestDetail(Context context, boolean showLoading) {
        // With no view attached, nothing is shown and no request is sent.
        if (!isViewAttached()) {
            return;
        }

        // Captured once so both callbacks update the same screen that made the request.
        final ProductDetailView view = getView();
        if (showLoading) {
            view.showLoading();
        }
        // The request sends a device id from UniversalID along with the product id.
        view.createApiService().getProductDetail(mPID, UniversalID.getUniversalID(context)).enqueue(new BaseCallbackClient<GetProductDetailResultResponse>() {
            @Override
            public void onSuccess(GetProductDetailResultResponse response) {
                // The reply can arrive after the screen has detached; in that case mData keeps its
                // old value and the view is not called.
                if (!isViewAttached()) {
                    return;
                }

                // Cached before the view is notified, so getProduct already returns the new data
                // inside executeOnLoadDetail.
                mData = response.getData();
                view.executeOnLoadDetail(response.getData());
                view.showContent();
            }

            @Override
            public void onError(int code, String message) {
                if (!isViewAttached()) {
                    return;
                }
                // The server's message and code are passed through unchanged for the view to show.
                view.showError(message, code);

            }
        });
    }

    @Override
    public Product getProduct() {
        return mData;
    }

    @Override
    public void requestCreateOrder(int productNums, float boundPrice, int specId) {
        if (!isViewAttached()) {
            return;
        }
        final ProductDetailView view = getView();
        // The ApiService is taken here on the calling thread because the flatMap functions below
        // run on background threads, where getView is not used.
        final ApiService api = view.createApiService();
        view.showWaitDialog();
        // The empty string only starts the chain; observeOn(Schedulers.newThread()) makes the
        // getDefAddress call happen off the main thread.
        Observable.just("").subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).flatMap(new Func1<String, Observable<GetDefAddressResultResponse>>() {

            @Override
            public Observable<GetDefAddressResultResponse> call(String empty) {
                return api.getDefAddress();
            }

        }).flatMap(new Func1<GetDefAddressResultResponse, Observable<CreateOrderResultResponse>>() {
            @Override
            public Observable<CreateOrderResultResponse> call(GetDefAddressResultResponse response) {
                // A null response, a not-ok response and one with no data are all treated as "no
                // default address".
                if (response == null || !response.isOk() || response.getData() == null) {
                    // Instead of an error, this emits a failure response whose message reaches
                    // onNext, so the user sees the address-missing text and not the generic server
                    // error.
                    return Observable.just("").subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).map(new Func1<String, CreateOrderResultResponse>() {
                        @Override
                        public CreateOrderResultResponse call(String empty) {
                            CreateOrderResultResponse defAddressResultResponse = new CreateOrderResultResponse();
                            defAddressResultResponse.setIs_ok(false);
                            defAddressResultResponse.setMessage(Application.string(R.string.settlement_center_address_no_set));
                            defAddressResultResponse.setCode(CODE_NO_SET_ADDRESS);
                            return defAddressResultResponse;
                        }
                    });

                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CreateOrderResultResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any exception in the chain hides the wait dialog and shows the generic
                // server-error toast.
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                Application.showToastShort(R.string.tip_server_error);
            }

            @Override
            public void onNext(CreateOrderResultResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                // A null or not-ok response ends here. The toast uses the response message, or
                // tip_server_error when there is no response or the message is empty. For the
                // address case built above, the message is settlement_center_address_no_set.
                if (response == null || (!response.isOk())) {
                    Application.showToastShort(response == null || TextUtils.isEmpty(response.getMessage()) ? Application.resources().getString(R.string.tip_server_error) : response.getMessage());
                    return;
                }
                view.executeOnCreateOrderSuccess(response.getData());
            }
        });

    }

    @Override
    public void requestFavoriteOrNot() {
        if (!isViewAttached()) {
            return;
        }
        final ProductDetailView view = getView();
        final ApiService service = view.createApiService();
        // Reads the cached product, so requestDetail must have succeeded first. The current flag
        // decides the action: a favorite is removed, anything else is added.
        if (mData.is_fav()) {
            service.deleteFavoriteProduct(mPID).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
                @Override
                public void onSuccess(EmptyResultClientResponse response) {
                    if (!isViewAttached()) {
                        return;
                    }
                    // The local flag changes only after the server confirms, so a failed call
                    // leaves the state as it was and only shows a toast.
                    mData.setIs_fav(false);
                    view.executeOnFavoriteChanged(false);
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
        service.addFavoriteProduct(mPID).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                mData.setIs_fav(true);
                view.executeOnFavoriteChanged(true);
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
}
