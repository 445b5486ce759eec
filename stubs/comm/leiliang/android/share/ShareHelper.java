// Stand-in for the share helper (comm.leiliang.android.share.ShareHelper) built on Umeng share.
// Sharing is not rebuilt: nothing is opened or sent. Every share reports a started and a
// successful share through OnShareCallBack, as the callers count a share when it starts. The
// address of the latest share is kept (lastSharedUrl) as what a share sheet would have offered.
package comm.leiliang.android.share;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareHelper {
    private static volatile String sLastSharedUrl;

    private final OnShareCallBack mCallBack;
    private final String mUrl;

    public ShareHelper(Activity activity, String title, String url, String desc, String imageUrl, OnShareCallBack callBack) {
        mCallBack = callBack;
        mUrl = url;
    }

    public static String lastSharedUrl() {
        return sLastSharedUrl;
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
        sLastSharedUrl = mUrl;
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
