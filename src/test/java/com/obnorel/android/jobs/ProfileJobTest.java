/*
 * Exercises the profile screen and the screens it opens, with the signed-in user's record in the
 * test backend as the source of truth. Actions go through views and dialogs, then both the screen
 * and the backend record are checked. Review outcomes are set directly with
 * AccountApi.reviewIdentity and reviewDesigner, and fresh activities are launched afterwards so
 * they reload the new state. Image picking answers the picker intent with a PNG written to the
 * cache. Crop and for-result screens are wired back by hand through receiveResult. runUploads lets
 * pending uploads proceed at the moments the tests choose, which is how the upload-in-progress
 * case is reached.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obnorel.android.Application;
import com.obnorel.android.JobTest;
import com.obnorel.android.R;
import com.obnorel.android.activity.AuthDesignerActivity;
import com.obnorel.android.activity.AuthIDActivity;
import com.obnorel.android.activity.PhotoCropActivityV2;
import com.obnorel.android.activity.CompleteUserInfoActivity;
import com.obnorel.android.activity.MyInviteCodeActivity;
import com.obnorel.android.activity.web.WebViewActivity;
import com.obnorel.backend.AccountApi;
import com.obnorel.backend.State;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Avatar and nickname, log-off, identity and designer verification, invite codes, from the profile screen the Me tab opens. */
public class ProfileJobTest extends JobTest {

    private static CompleteUserInfoActivity profile() {
        // A throwaway host activity only supplies the Context for the Intent, which opens the
        // profile with KEY_UPDATE set to true.
        Intent intent = new Intent(Robolectric.setupActivity(android.app.Activity.class), CompleteUserInfoActivity.class)
                .putExtra(CompleteUserInfoActivity.KEY_UPDATE, true);
        return launch(CompleteUserInfoActivity.class, intent);
    }

    @Test
    public void logOffDeletesTheAccountAndSignsOut() {
        State.UserRecord u = signedIn("13800000111");
        CompleteUserInfoActivity me = profile();
        // The first attempt is cancelled and must leave the user in backend state; only the
        // second, confirmed attempt deletes it.
        me.findViewById(R.id.ly_logoff).performClick();
        withText(dialog().getWindow().getDecorView(), "取消").performClick();
        assertTrue(backend.state.users.containsKey(u.id));
        me.findViewById(R.id.ly_logoff).performClick();
        withText(dialog().getWindow().getDecorView(), "确定").performClick();
        await("logged off", me::isFinishing);
        // A confirmed log-off removes the record, clears the app's access token, and leaves no
        // user for the phone number.
        assertFalse(backend.state.users.containsKey(u.id));
        assertFalse(Application.hasAccessToken());
        assertNull(backend.state.userByTel("13800000111"));
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void designerVerificationPendingRejectedVerified() {
        State.UserRecord u = signedIn("13800000131");
        CompleteUserInfoActivity me = profile();
        // 未认证 is the row's text before any designer request exists.
        await("state", () -> "未认证".equals(((TextView) me.findViewById(R.id.tv_design_auth)).getText().toString()));
        me.findViewById(R.id.ly_verify_design).performClick();
        AuthDesignerActivity auth = next(me, AuthDesignerActivity.class);
        settle();
        type(auth, R.id.et_realname, "王织");
        // No request yet: the form starts with the user's own phone.
        assertEquals("13800000131", ((TextView) auth.findViewById(R.id.et_mobile)).getText().toString());
        type(auth, R.id.et_position, "设计师");
        // The company is still empty at this point, so the submit is refused with 请输入公司名称 and the
        // form stays open.
        auth.findViewById(R.id.tv_submit).performClick();
        await("empty company", () -> "请输入公司名称".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        type(auth, R.id.et_company, "花边工坊");
        auth.findViewById(R.id.tv_submit).performClick();
        await("pending", () -> "审核中".equals(((TextView) auth.findViewById(R.id.tv_state)).getText().toString()));

        // The rejection and its reason are set in the backend; a new activity instance reloads the
        // request and shows the reason.
        AccountApi.reviewDesigner(backend, u.id, false, "资料不全");
        AuthDesignerActivity again = launch(AuthDesignerActivity.class);
        await("rejected", () -> ((TextView) again.findViewById(R.id.tv_reason)).getText().toString().contains("资料不全"));
        // Submitting again without edits sends the prefilled fields and returns the state to 审核中.
        again.findViewById(R.id.tv_submit).performClick();
        await("pending again", () -> "审核中".equals(((TextView) again.findViewById(R.id.tv_state)).getText().toString()));
        AccountApi.reviewDesigner(backend, u.id, true, null);
        // A new profile instance shows 已认证 once the backend marks the request approved.
        CompleteUserInfoActivity back = profile();
        await("verified", () -> "已认证".equals(((TextView) back.findViewById(R.id.tv_design_auth)).getText().toString()));
    }

    @Test
    public void seeMyInviteCodeAndEnterWhoInvitedMe() {
        // The inviter exists only in backend state and is never signed in; its code is YQ followed
        // by its id.
        State.UserRecord friend = backend.state.newUser("13800000140", "86", "pw14");
        State.UserRecord u = signedIn("13800000141");
        CompleteUserInfoActivity me = profile();
        // The user's own code is YQ plus the user id (YQ42 for id 42), shown on both the profile
        // row and the invite screen.
        await("my code", () -> ("YQ" + u.id).equals(((TextView) me.findViewById(R.id.tv_invite_code)).getText().toString()));
        me.findViewById(R.id.ly_invite_code).performClick();
        MyInviteCodeActivity invite = next(me, MyInviteCodeActivity.class);
        await("loaded", () -> ("YQ" + u.id).equals(((TextView) invite.findViewById(R.id.tv_invite_code)).getText().toString()));

        invite.findViewById(R.id.ly_who_invite_me).performClick();
        // 确定 with an empty field is refused with 请输入邀请码, and the same dialog is then filled in.
        withText(dialog().getWindow().getDecorView(), "确定").performClick();
        await("empty code", () -> "请输入邀请码".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        ((EditText) dialog().findViewById(R.id.et_invite_code)).setText("YQ" + friend.id);
        withText(dialog().getWindow().getDecorView(), "确定").performClick();
        await("inviter shown", () -> friend.json.get("nickname").getAsString()
                .equals(((TextView) invite.findViewById(R.id.tv_nickname)).getText().toString()));
        // Entering the inviter's code records invitedBy on the user and grants one discount.
        assertEquals(friend.id, u.invitedBy);
        assertEquals(1, u.discountTimes);

        // The discount used once, a chance left: the button orders a custom product again.
        u.discountTimesUsed = 1;
        // The record was changed directly in backend state, so a freshly launched screen reads the
        // used count.
        MyInviteCodeActivity used = launch(MyInviteCodeActivity.class);
        await("chance left", () -> texts(used.getWindow().getDecorView()).contains("我要定制商品"));
        used.findViewById(R.id.ly_btn).performClick();
        // The test ends once the button starts a WebViewActivity.
        next(used, WebViewActivity.class);
    }

    /** A PNG in the app's cache, as a gallery hands a picture back. */
    private static android.net.Uri photo(android.app.Activity a, int w) throws Exception {
        // Each call writes a new temp file holding a w by 300 ARGB image, so repeated picks give
        // distinct Uris.
        java.io.File f = java.io.File.createTempFile("photo", ".png", a.getCacheDir());
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(w, 300, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return android.net.Uri.fromFile(f);
    }

    /** The clickable row that holds the view. */
    private static android.view.View row(android.app.Activity a, int id) {
        android.view.View v = a.findViewById(id);
        // Climbs from the view itself to its nearest clickable ancestor; the view must sit inside
        // one, or the climb leaves the View tree and the cast fails.
        while (!v.isClickable()) {
            v = (android.view.View) v.getParent();
        }
        return v;
    }

    /** Taps the picture, picks the gallery (allowing it once) and answers the picker with a photo. */
    private static Intent fromGallery(android.app.Activity a, int pictureId, int w) throws Exception {
        // The picture's row opens a chooser dialog that offers tv_gallery.
        row(a, pictureId).performClick();
        dialog().findViewById(R.id.tv_gallery).performClick();
        // A further dialog, when shown, asks the user's consent and is confirmed; when none
        // appears, the step is skipped.
        if (dialog() != null) {
            withText(dialog().getWindow().getDecorView(), "确定").performClick();
        }
        Intent gallery = shadowOf(a).getNextStartedActivity();
        // The picker must be an ACTION_PICK intent. It is answered with RESULT_OK and the new
        // photo's Uri as data.
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(a).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(photo(a, w)));
        // Returns whatever the screen starts next: null when it uploads the photo itself, or the
        // crop screen's intent for the avatar.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void identityVerificationWithLicencePendingRejectedVerified() throws Exception {
        State.UserRecord u = signedIn("13800000121");
        CompleteUserInfoActivity me = profile();
        TextView state = me.findViewById(R.id.tv_auth);
        await("unverified", () -> "未认证".equals(state.getText().toString()));
        me.findViewById(R.id.ly_verify).performClick();
        // The profile's intent to the verification screen is peeked rather than consumed. next can
        // still take it, and it is answered later with receiveResult to refresh the profile.
        Intent opened = shadowOf(me).peekNextStartedActivity();
        AuthIDActivity auth = next(me, AuthIDActivity.class);
        await("form", () -> "13800000121".equals(((TextView) auth.findViewById(R.id.et_mobile)).getText().toString()));
        type(auth, R.id.et_realname, "李丽");
        type(auth, R.id.et_position, "采购");
        type(auth, R.id.et_company, "丽纺贸易");
        auth.findViewById(R.id.tv_submit).performClick();
        // Without a licence image the submit is refused and no identity reaches the backend.
        assertEquals("请上传营业执照图片", toast());
        assertNull(u.identity);

        // The verification screen uploads the licence itself, so nothing else is started.
        assertNull(fromGallery(auth, R.id.pic, 400));
        // runUploads lets the pending upload finish, and iv_status shows when it has.
        runUploads();
        await("uploaded", () -> auth.findViewById(R.id.iv_status).getVisibility() == android.view.View.VISIBLE);
        auth.findViewById(R.id.tv_submit).performClick();
        await("submitted", () -> "已提交认证，请您耐心等待~".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The request reloads pending and read-only.
        await("pending form", () -> texts(auth.getWindow().getDecorView()).contains("身份认证(审核中)"));
        // A pending request reloads read-only: the company field is disabled but keeps its value.
        assertFalse(auth.findViewById(R.id.et_company).isEnabled());
        assertEquals("丽纺贸易", ((TextView) auth.findViewById(R.id.et_company)).getText().toString());
        // The licence media id is kept to tell a resubmission with the same image from one with a
        // new image.
        long licence = u.identity.getAsJsonObject("license_img").get("id").getAsLong();
        // Answering the verification screen's request with RESULT_OK makes the profile reload and
        // show 审核中.
        shadowOf(me).receiveResult(opened, android.app.Activity.RESULT_OK, null);
        await("pending", () -> "审核中".equals(state.getText().toString()));

        // Rejected: the form comes back filled with the reason, and is sent again with the same licence.
        AccountApi.reviewIdentity(backend, u.id, false, "执照不清晰");
        AuthIDActivity again = launch(AuthIDActivity.class);
        await("rejected", () -> ((TextView) again.findViewById(R.id.tv_reason)).getText().toString().contains("执照不清晰"));
        assertEquals("丽纺贸易", ((TextView) again.findViewById(R.id.et_company)).getText().toString());
        again.findViewById(R.id.tv_submit).performClick();
        await("pending again", () -> texts(again.getWindow().getDecorView()).contains("身份认证(审核中)"));
        // Sent again untouched, the request keeps the same licence id.
        assertEquals(licence, u.identity.getAsJsonObject("license_img").get("id").getAsLong());

        // Rejected again: a new licence is picked; sending waits until it is uploaded, then sends it.
        AccountApi.reviewIdentity(backend, u.id, false, "仍不清晰");
        AuthIDActivity third = launch(AuthIDActivity.class);
        await("rejected again", () -> ((TextView) third.findViewById(R.id.tv_reason)).getText().toString().contains("仍不清晰"));
        // A new picture is chosen but not yet uploaded, so the submit below shows 图片上传中，请稍候
        // instead of sending.
        assertNull(fromGallery(third, R.id.pic, 400));
        third.findViewById(R.id.tv_submit).performClick();
        assertEquals("图片上传中，请稍候", toast());
        runUploads();
        await("new licence uploaded", () -> third.findViewById(R.id.iv_status).getVisibility() == android.view.View.VISIBLE);
        third.findViewById(R.id.tv_submit).performClick();
        await("pending with the new licence", () -> texts(third.getWindow().getDecorView()).contains("身份认证(审核中)"));
        // Once the upload has run and the form is sent, the request carries a licence id different
        // from the first one.
        assertNotEquals(licence, u.identity.getAsJsonObject("license_img").get("id").getAsLong());

        AccountApi.reviewIdentity(backend, u.id, true, null);
        AuthIDActivity verified = launch(AuthIDActivity.class);
        await("verified", () -> texts(verified.getWindow().getDecorView()).contains("身份认证(已认证)"));
        // A verified request stays read-only as well.
        assertFalse(verified.findViewById(R.id.et_company).isEnabled());
        CompleteUserInfoActivity back = profile();
        await("verified row", () -> "已认证".equals(((TextView) back.findViewById(R.id.tv_auth)).getText().toString()));
    }

    @Test
    public void avatarFromGalleryCroppedAndUploadedThenGeneratedNickname() throws Exception {
        State.UserRecord u = signedIn("13800000091");
        CompleteUserInfoActivity me = profile();
        settle();
        // A nickname cannot be saved before there is an avatar.
        row(me, R.id.tv_nickname).performClick();
        withText(dialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("请先上传头像", toast());

        // A 500 by 300 photo is picked; for the avatar, the screen answers with a crop intent
        // instead of uploading directly.
        Intent cropping = fromGallery(me, R.id.iv_avatar, 500);
        // The crop activity is built by hand from that intent and made visible, so its views are
        // laid out.
        PhotoCropActivityV2 crop = org.robolectric.Robolectric.buildActivity(PhotoCropActivityV2.class, cropping).setup().visible().get();
        await("photo to crop", () -> ((android.widget.ImageView) crop.findViewById(R.id.cropImageView)).getDrawable() != null);
        settle();
        crop.findViewById(R.id.btn_done).performClick();
        await("cropped", crop::isFinishing);
        // Robolectric does not route results between activities, so the crop's result code and
        // intent are handed back to the profile by hand.
        shadowOf(me).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        runUploads();
        // Saved once the screen has the server's reply too (setResult): a late reply would close the nickname dialog below.
        await("avatar saved", () -> u.json.get("avatar").getAsString().contains("/upload/") && shadowOf(me).getResultCode() == android.app.Activity.RESULT_OK);

        row(me, R.id.tv_nickname).performClick();
        android.app.Dialog nick = dialog();
        EditText name = nick.findViewById(R.id.et_nickname);
        // The default nickname is 用户 followed by the user id, e.g. 用户42.
        assertEquals("用户" + u.id, name.getText().toString());
        // An empty nickname is refused with the field's prompt.
        name.setText("");
        withText(nick.getWindow().getDecorView(), "确定").performClick();
        assertEquals("请输入昵称", toast());
        nick.findViewById(R.id.btn_generate).performClick();
        // The wait dialog's spinner animates until the name arrives.
        spin("generated", () -> name.getText().length() > 0);
        String generated = name.getText().toString();
        withText(nick.getWindow().getDecorView(), "确定").performClick();
        // The saved nickname must reach the backend record first and then the profile row.
        spin("nickname saved", () -> generated.equals(u.json.get("nickname").getAsString()));
        spin("nickname shown", () -> generated.equals(((TextView) me.findViewById(R.id.tv_nickname)).getText().toString()));
    }
}
