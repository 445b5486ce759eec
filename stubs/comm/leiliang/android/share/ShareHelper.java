// Stand-in for the share helper (comm.leiliang.android.share.ShareHelper) built on Umeng share.
// Sharing is not rebuilt: nothing is opened or sent. Every share reports a started and a
// successful share through OnShareCallBack, as the callers count a share when it starts.
// The share board is not drawn: last() is the helper whose share was last opened, and its
// pickImage / pickGoodsImage stand for the user choosing the poster or the goods picture there.
// One read-back for the job tests: shared holds what the app last handed over to share (a link
// share's title, url, description and image, or the image that shareOnlyImage was handed).
package comm.leiliang.android.share;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareHelper {
    /** What the app last handed over to share: title, url, description and image, a line each, or an image alone. */
    public static String shared;
    private static ShareHelper last;

    private final OnShareCallBack mCallBack;
    private final String handedOver;

    public ShareHelper(Activity activity, String title, String url, String desc, String imageUrl, OnShareCallBack callBack) {
        mCallBack = callBack;
        handedOver = title + "\n" + url + "\n" + desc + "\n" + imageUrl;
    }

    /** The helper whose share board was last opened, or null. */
    public static ShareHelper last() {
        return last;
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

    /** The user picks the poster on the board, for the given platform. */
    public void pickImage(SHARE_MEDIA platform) {
        mCallBack.onShareImage(platform);
    }

    /** The user picks the goods picture on the board, for the given platform. */
    public void pickGoodsImage(SHARE_MEDIA platform) {
        mCallBack.onShareGoodsImage(platform);
    }

    public static void shareOnlyImage(Activity activity, SHARE_MEDIA platform, String image) {
        shared = image;
    }

    private void report() {
        last = this;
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
