/*
 * Drives the consult detail screen through three independent requests, each reporting back to the
 * attached ConsultDetailView. requestDetail and requestCreateOrder go through the view's
 * ApiService. requestSaveImage downloads a picture with its own OkHttp client and writes it to the
 * picture folder, passing a MixData between RxJava stages. requestCreateOrder keeps defAddressId
 * and buyerAddressInfo on the presenter, so later order attempts are compared against the address
 * chosen earlier, and every callback rechecks isViewAttached because replies can arrive after the
 * view detaches.
 */
package com.obnorel.android.mvp.consult;

import android.text.TextUtils;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.ObnoRelApp;
import com.obnorel.android.R;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.CreateOrderResultResponse;
import com.obnorel.android.api.response.GetConsultDetailResponse;
import com.obnorel.android.api.response.GetDefAddressResultResponse;
import com.obnorel.android.base.Constants;
import com.obnorel.android.model.Address;
import com.midatia.common.kit.utils.FileUtils;
import com.midatia.common.kit.utils.TLog;
import com.midatia.common.kit.utils.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ConsultDetailPresenterImpl extends MvpBasePresenter<ConsultDetailView> implements ConsultDetailPresenter {

    /**
     * Order failure code that, like CODE_NO_SET_ADDRESS, sends the view to executeOnNoAddress
     * instead of a toast.
     */
    private static final int SERVER_ERROR_NO_ADDRESS = 402;
    /**
     * Code put on the locally built failure response when no usable address id exists, so onNext
     * can tell it apart from other failures.
     */
    private static final int CODE_NO_SET_ADDRESS = 153;

    /**
     * Id of the last default address seen; 0 before any lookup, -1 after a successful lookup that
     * returned no address.
     */
    private long defAddressId;
    /**
     * Address orders are placed against; set only from a default-address response and kept across
     * calls on this presenter.
     */
    private Address buyerAddressInfo;

    /**
     * Loads the consult detail for askId; showLoading true uses the loading state and the full
     * error view, false loads quietly and reports errors only as a toast.
     */
    @Override
    public void requestDetail(boolean showLoading, String askId) {
        if (!isViewAttached()) {
            return;
        }
        final ConsultDetailView view = getView();
        if (showLoading) {
            view.showLoading();
        }
        view.createApiService().getConsultDetail(askId).enqueue(new BaseCallbackClient<GetConsultDetailResponse>() {
            @Override
            public void onSuccess(GetConsultDetailResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                view.executeOnLoadDetail(response.getData());
                view.showContent();
            }

            @Override
            public void onError(int code, String msg) {
                if (!isViewAttached()) {
                    return;
                }
                if (showLoading) {
                    view.showError(msg, code);
                } else {
                    Application.showToastShort(msg);
                }
            }
        });
    }


    /**
     * Downloads url into the picture folder and reports the result by toast, plus
     * executeOnSaveImage when the file is on disk. The download runs on the io scheduler, the
     * write on a new thread and the result on the main thread.
     */
    @Override
    public void requestSaveImage(String url) {
        // A fresh client per call, with a 10 s connect timeout and a 20 s read timeout.
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .build();
        Observable.just(url)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, MixData>() {
                    @Override
                    public MixData call(String url) {
                        MixData data = new MixData(ConsultDetailPresenterImpl.this);
                        data.url = url;
                        File pictureFolder = new File(Constants.getPictureDir(ObnoRelApp.context()));
                        pictureFolder.mkdirs();
                        // The folder is created first if missing; the file name comes from the URL
                        // with .jpg appended.
                        data.file = new File(pictureFolder, UrlUtils.getNameFromUrl(data.url)+".jpg");
                        // An existing file skips the download: the stream stays null, the write
                        // stage passes it through and onNext reports it as saved.
                        if (data.file.exists()) {
                            return data;
                        }
                        try {
                            Request request = new Request.Builder().url(url).get().build(); //网络请求
                            //请求执行
                            Response response = client.newCall(request).execute();
                            // Only a successful response supplies a stream; an unsuccessful one or
                            // an IOException leaves it null, so nothing is written and onNext
                            // reports failure.
                            if (response != null && response.isSuccessful()) {
                                TLog.log("拉取网络图片成功:" + url);
                                //响应流
                                data.stream = response.body().byteStream();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return data;
                    }
                })
                .observeOn(Schedulers.newThread())
                .map(new Func1<MixData, MixData>() {
                    @Override
                    public MixData call(MixData data) {
                        TLog.log("保存图片");
                        // Nothing to write when the download was skipped or failed.
                        if (data.stream == null) {
                            return data;
                        }
                        try {
                            FileUtils.writeFile(data.file, data.stream);
                            TLog.log("完成图片保存");
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed write deletes the file so the existence check in onNext
                            // reports failure instead of a saved image.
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
                    public void onNext(MixData mixData) {
                        // The view may have gone while the download ran; then neither toast nor
                        // callback is shown.
                        if (!isViewAttached()) {
                            return;
                        }
                        if (mixData != null && mixData.file.exists()) {
                            Application.showToastShort("图片已保存至：" +mixData.file.getAbsolutePath());
                            getView().executeOnSaveImage(mixData.file.getAbsolutePath());
                        } else {
                            Application.showToastShort("图片保存失败");
                        }
                    }
                });
    }

    /**
     * Creates an order for answerId: fetch the default address, pick an address id, then call
     * createOrder or build a failed response, with a wait dialog shown until the outcome reaches
     * the main thread.
     */
    @Override
    public void requestCreateOrder(final int answerId) {
        if (!isViewAttached()) {
            return;
        }
        final ConsultDetailView view = getView();
        final ApiService api = view.createApiService();

        view.showWaitDialog();

        Observable.just("")
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Func1<String, Observable<GetDefAddressResultResponse>>() {
                    @Override
                    public Observable<GetDefAddressResultResponse> call(String s) {
                        return api.getDefAddress();
                    }
                })
                .map(new Func1<GetDefAddressResultResponse, Long>() {
                    @Override
                    public Long call(GetDefAddressResultResponse response) {
                        // Traced: on the first call defAddressId is 0 and buyerAddressInfo null;
                        // default 7 comes back, so defAddressId becomes 7, that address is adopted
                        // and 7 is returned. If a later lookup returns default 9 while
                        // buyerAddressInfo is still address 7, the branch below replaces it and
                        // returns 9.
                        if (response != null && response.isOk()) { //获取默认成功
                            if (response.getData() != null && defAddressId > 0 && defAddressId != response.getData().getId() && buyerAddressInfo != null && buyerAddressInfo.getId() == defAddressId){
                                //表明用户修改了默认地址
                                buyerAddressInfo = response.getData();
                                defAddressId = response.getData().getId();
                                return defAddressId;
                            }
                            // Otherwise record the current default, or -1 when the server has
                            // none.
                            if (response.getData() != null) {
                                defAddressId = response.getData().getId();
                            } else {
                                defAddressId = -1;
                            }

                            // The first address seen is adopted; an already chosen address is kept
                            // when the branch above did not apply.
                            if (buyerAddressInfo == null && response.getData() != null){
                                buyerAddressInfo = response.getData();
                                return defAddressId;
                            }
                        }
                        // Reached when the lookup failed, returned no address, or an address was
                        // already chosen: the earlier address is used if any, else -1.
                        if (buyerAddressInfo != null) {
                            return buyerAddressInfo.getId();
                        }
                        return Long.valueOf(-1);
                    }
                })
                .flatMap(new Func1<Long, Observable<CreateOrderResultResponse>>() {
                    @Override
                    public Observable<CreateOrderResultResponse> call(Long aLong) {
                        // Only a positive id places a real order; 0 or -1 means no address.
                        if (aLong != null && aLong > 0) {
                            return api.createOrder(20, aLong, answerId);
                        } else {
                            // A failed response is built locally with CODE_NO_SET_ADDRESS, so it
                            // reaches onNext like a server reply and opens the no-address path.
                            return Observable.just("")
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.newThread())
                                    .map(new Func1<String, CreateOrderResultResponse>() {
                                        @Override
                                        public CreateOrderResultResponse call(String s) {
                                            CreateOrderResultResponse response = new CreateOrderResultResponse();
                                            response.setIs_ok(false);
                                            response.setMessage(Application.string(R.string.settlement_center_address_no_set));
                                            response.setCode(CODE_NO_SET_ADDRESS);
                                            return response;
                                        }
                                    });
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CreateOrderResultResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors thrown anywhere in the chain, the address lookup included, end
                        // here with the dialog hidden and a generic server error toast.
                        if (!isViewAttached()) {
                            return;
                        }
                        e.printStackTrace();
                        view.hideWaitDialog();
                        Application.showToastShort(Application.string(R.string.tip_server_error));
                    }

                    @Override
                    public void onNext(CreateOrderResultResponse response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        view.hideWaitDialog();
                        if (response != null) {
                            if (response.isOk()) {
                                view.executeOnCreateOrder(response.getData());
                            } else {
                                // Both the local no-address code and the server's 402 lead to
                                // executeOnNoAddress.
                                if (response.getCode() == CODE_NO_SET_ADDRESS ||response.getCode() == SERVER_ERROR_NO_ADDRESS) {
                                    view.executeOnNoAddress();
                                } else {
                                    // Other failures show the server message, or a generic one
                                    // when it is empty.
                                    Application.showToastShort(TextUtils.isEmpty(response.getMessage()) ?
                                            Application.string(R.string.tip_server_error) : response.getMessage());
                                }

                            }
                        } else {
                            Application.showToastShort(Application.string(R.string.tip_server_error));
                        }
                    }
                });
    }
}
