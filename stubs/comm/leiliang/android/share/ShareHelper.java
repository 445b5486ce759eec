// Stand-in for the share helper (comm.leiliang.android.share.ShareHelper) built on Umeng share.
// Sharing is not rebuilt: nothing is opened or sent. Every share reports a started and a
// successful share through OnShareCallBack, as the callers count a share when it starts.
// What was last offered for sharing is kept (last(), lastImage) as the share board would show it;
// pickImage / pickGoodsImage stand for the user choosing the poster or the goods picture there.
package comm.leiliang.android.share;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareHelper {
    private static ShareHelper last;
    /** The image last shared on its own (shareOnlyImage): a file path or an URL. */
    public static String lastImage;

    private final OnShareCallBack mCallBack;
    public final String title;
    public final String url;
    public final String desc;
    public final String imageUrl;

    public ShareHelper(Activity activity, String title, String url, String desc, String imageUrl, OnShareCallBack callBack) {
        mCallBack = callBack;
        this.title = title;
        this.url = url;
        this.desc = desc;
        this.imageUrl = imageUrl;
    }

    /** The helper whose share was last opened, or null. */
    public static ShareHelper last() {
        return last;
    }

    public void share() {
        last = this;
        report();
    }

    public void pickImage(SHARE_MEDIA platform) {
        mCallBack.onShareImage(platform);
    }

    public void pickGoodsImage(SHARE_MEDIA platform) {
        mCallBack.onShareGoodsImage(platform);
    }

    public void shareReward() {
        last = this;
        report();
    }

    public void shareInviteCode() {
        last = this;
        report();
    }

    public static void shareOnlyImage(Activity activity, SHARE_MEDIA platform, String image) {
        lastImage = image;
    }

    private void report() {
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
