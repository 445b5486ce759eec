/*
 * Start screen that shows the app version. On its first resume it either continues at once, when
 * the privacy policy was accepted before, or shows a privacy dialog that cannot be cancelled.
 * Accepting stores the flag, initializes the SDK and continues; declining closes the screen.
 * Continuing waits WAIT_TIME, then opens the mobile binding screen for a logged-in user without a
 * phone number, or the main screen otherwise, and finishes this one. A copy started on top of
 * other activities in its task closes at once.
 */
package com.obnorel.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.obnorel.android.Application;
import com.obnorel.android.ObnoRelApp;
import com.obnorel.android.R;
import com.obnorel.android.base.Constants;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.model.User;
import com.obnorel.android.utils.LinkSpan;
import com.obnorel.android.utils.Utils;
import com.obnorel.android.widget.CustomDialog;

public class SplashActivity extends MBaseActivity<MvpView, MvpPresenter<MvpView>> {
    /**
     * A pause of 3000 ms before goNext.
     */
    private static final long WAIT_TIME = 3 * 1000;

    private Handler           mHandler  = new Handler();

    private boolean needAnim;
    /**
     * Makes onResume start the privacy flow only once, even when the activity resumes again after
     * a dialog or the settings screen.
     */
    private boolean hasInit = false;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_splash;
    }

    private LinearLayout lyName;
    private TextView     mTvDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If other activities sit below it in the task, it closes instead of starting the flow
        // again.
        if (!isTaskRoot()) {
            finish();
            return;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        TextView version = (TextView) findViewById(R.id.tv_version);
        // Shows the version name with the prefix V.
        version.setText("V" + Utils.getVersionName(this));
    }

    @Override
    public MvpPresenter<MvpView> createPresenter() {
        return new MvpBasePresenter<MvpView>();
    }



    public void requestPermission() {
        // No permission is requested here; it goes straight to the timed start.
        normalProcess();
    }

    private CustomDialog dialogGoSetting;
    private CustomDialog mPrivacyDialog;
    @Override
    protected void onResume() {
        super.onResume();
        if(!hasInit){
            hasInit = true;
            tryShowPrivacyPolicy();
        }
    }

    private void tryShowPrivacyPolicy(){
        // A privacy dialog already on screen is not shown a second time.
        if(mPrivacyDialog != null && mPrivacyDialog.isShowing()){
            return;
        }
        // Consent was stored earlier, so the SDK is initialized and the flow continues without the
        // dialog.
        if(Application.getPrivacyPolicyShowed()){
            ObnoRelApp.getInstance().initSDK();
            requestPermission();
        } else {
            View dialogView = inflateView(R.layout.dialog_privacy_policy);
            TextView  mTvDesc = (TextView) dialogView.findViewById(R.id.tv_desc);
            SpannableStringBuilder builder = new SpannableStringBuilder("您可以通过阅读完整版《示例店隐私政策》来了解详细的个人信息处理规则和您的权利义务。");
            // Offsets 11 to 18 cover the policy title between the brackets in the text above, so
            // they must change whenever that text changes.
            builder.setSpan(new LinkSpan(Constants.webUrl("https://app.sample-shop.example/privacyPolicy.html")), 11, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvDesc.setText(builder);
            mTvDesc.setMovementMethod(LinkMovementMethod.getInstance());

            mPrivacyDialog = new CustomDialog.Builder(this)
                    .setTitle("隐私政策更新")
                    .setContentView(dialogView)
                    .setCancelable(false)
                    .setCancelTouchOutside(false)
                    .setNegative("不同意", (dialog, which) -> {
                        dialog.dismiss();
                        // Declining closes the screen without storing consent, so the dialog
                        // appears again on the next launch.
                        finish();
                    })
                    .setPositive("我同意", (dialog, which) -> {
                        dialog.dismiss();
                        // Consent is stored before the SDK starts, so later launches skip the
                        // dialog.
                        Application.setPrivacyPolicyShowed(true);
                        ObnoRelApp.getInstance().initSDK();
                        requestPermission();
                    }).create();
            mPrivacyDialog.show();
        }
    }

    private void normalProcess() {
        // Both branches schedule goNext on the main thread after WAIT_TIME.
        if (!Application.hasAccessToken()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goNext();
                }
            }, WAIT_TIME);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goNext();
                }
            }, WAIT_TIME);
        }
    }

    private void goNext() {
        User user = Application.getCurrentUser();
        // A null user goes to the main screen; only a user whose phone number is empty is sent to
        // bind one.
        if (user != null && TextUtils.isEmpty(user.getTel())) {
            ActivityHelper.goBindMobile(this, true, -1);
        } else {
            ActivityHelper.goMain(this);
        }
        finish();
        // Called right after finish, so the slide animation replaces the default transition for
        // this switch.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Back is ignored, so the timed start and the dialogs cannot be skipped with it.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showDialogTipUserGoToAppSetting() {
        // Built on the first call and reused on later calls.
        if (dialogGoSetting == null) {
            dialogGoSetting = new CustomDialog.Builder(this).setCancelTouchOutside(false).setCancelable(false).setTitle(getString(R.string.dialog_permission_reject_go_settings_title))
                    .setMessage(getString(R.string.dialog_permission_reject_go_settings_tip, getResources().getString(R.string.app_name))).setPositive(R.string.go_permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goToAppSetting();
                        }
                    }).setNegative(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create();
        }
        dialogGoSetting.show();
    }

    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Opens this app's page in the system settings, where the user can grant permissions.
        startActivityForResult(intent, 123/* settings */);
    }

}
