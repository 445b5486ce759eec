// Stand-in for the share helper (comm.leiliang.android.share.ShareHelper) built on Umeng share.
// Sharing is not rebuilt: nothing is opened or sent. Every share reports a started and a
// successful share through OnShareCallBack, as the callers count a share when it starts.
// One read-back for the job tests: shared holds what the app last handed over to share.
package comm.leiliang.android.share;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareHelper {
    /** What the app last handed over to share: title, url, description and image, a line each. */
    public static String shared;

    private final OnShareCallBack mCallBack;
    private final String handedOver;

    public ShareHelper(Activity activity, String title, String url, String desc, String imageUrl, OnShareCallBack callBack) {
        mCallBack = callBack;
        handedOver = title + "\n" + url + "\n" + desc + "\n" + imageUrl;
    }

    public void share() {
        report();
    }

    public void shareReward() {
        report();
    }

    public void shareInviteCode() {
        report();
    }

    public static void shareOnlyImage(Activity activity, SHARE_MEDIA platform, String image) {
    }

    private void report() {
        shared = handedOver;
        mCallBack.onShareStart();
        mCallBack.onShareSuccess();
    }

    public interface OnShareCallBack {
        void onShareStart();

        void onShareSuccess();

        void onShareImage(SHARE_MEDIA platform);

        void onShareGoodsImage(SHARE_MEDIA platform);
    }
}
