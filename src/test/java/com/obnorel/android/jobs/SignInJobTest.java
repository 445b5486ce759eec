/*
 * Drives sign-in, sign-up, password reset, sign-out, dialling-code picking and WeChat sign-in
 * against the test backend. The tests assert both on the screens and on the backend's State
 * records for users, tokens and SMS codes. The helpers type and click act by view id, awaitToast
 * polls the latest toast, and signInGate opens the sign-in screen with the agreement already
 * ticked, since sign-in and sign-up refuse to go on without it. fromWechat builds the intent the
 * WeChat app would send, so WXEntryActivity can be launched directly. The tests always read the
 * SMS code the backend stored instead of guessing it.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnorel.android.Application;
import com.obnorel.android.JobTest;
import com.obnorel.android.MainActivity;
import com.obnorel.android.R;
import com.obnorel.android.base.Constants;
import com.obnorel.android.activity.BindMobileActivity;
import com.obnorel.android.activity.CompleteUserInfoActivity;
import com.obnorel.android.activity.ForgetPwdActivity;
import com.obnorel.android.activity.SelectCountryCodeActivity;
import com.obnorel.android.activity.SignInActivity;
import com.obnorel.android.activity.SignUpActivity;
import com.obnorel.android.activity.SignUpStepOneActivity;
import com.obnorel.android.wxapi.WXEntryActivity;
import com.obnorel.backend.State;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, WeChat sign-in, sign-up, dialling codes, passwords, phone binding, sign-out. */
public class SignInJobTest extends JobTest {

    /**
     * setText replaces the whole field, and any text watchers on it run as if the user had typed.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void awaitToast(String text) {
        // Only the latest toast is compared, so if a newer toast replaces the expected one before
        // it is seen, this wait times out.
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static SignInActivity signInGate() {
        SignInActivity in = launch(SignInActivity.class);
        // Clicking the agreement text ticks it; without that step, sign-in only shows the
        // tip_check_protocl toast, as the first test shows.
        click(in, R.id.tv_protocol);
        return in;
    }

    @Test
    public void signInWithPhoneAndPassword() throws Exception {
        backend.state.newUser("13800000031", "86", "right1");
        backend.state.newUser("13800000032", "86", "right2");

        SignInActivity in = launch(SignInActivity.class);
        // The agreement links open their pages from the web root.
        TextView protocol = in.findViewById(R.id.tv_protocol);
        // The spans come back in text order: the first must open the user agreement and the second
        // the privacy policy, each as the web root plus the page name in the "key_id" extra.
        ClickableSpan[] links = ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class);
        String[] pages = {"userAgreement.html", "privacyPolicy.html"};
        for (int i = 0; i < pages.length; i++) {
            links[i].onClick(protocol);
            assertEquals(System.getProperty(Constants.PROPERTY_WEB_ROOT) + pages[i], shadowOf(in).getNextStartedActivity().getStringExtra("key_id"));
        }
        type(in, R.id.et_mobile, "13800000031");
        type(in, R.id.et_password, "wrong");
        // The first attempt is made before the agreement is ticked, so it must stop at the
        // agreement tip without reaching the server.
        click(in, R.id.btn_sign_in);
        awaitToast(in.getString(R.string.tip_check_protocl));
        click(in, R.id.tv_protocol);
        click(in, R.id.btn_sign_in);
        awaitToast("手机号或密码错误");
        // A refused password leaves no token stored.
        assertFalse(Application.hasAccessToken());

        type(in, R.id.et_password, "right1");
        click(in, R.id.btn_sign_in);
        await("sign-in", in::isFinishing);
        // next takes the MainActivity start off the queue, and the test checks that the signed-in
        // user is the one whose phone was typed.
        next(in, MainActivity.class);
        assertEquals("13800000031", Application.getCurrentUser().getTel());

        // A second sign-in as another user replaces both the current user and the token, and the
        // backend must map the new token to 13800000032.
        SignInActivity second = signInGate();
        type(second, R.id.et_mobile, "13800000032");
        type(second, R.id.et_password, "right2");
        click(second, R.id.btn_sign_in);
        await("second sign-in", second::isFinishing);
        assertEquals("13800000032", Application.getCurrentUser().getTel());
        assertEquals("13800000032", backend.state.userByToken(Application.getAccessToken()).tel());
    }

    /** What WeChat sends back to the app's WXEntryActivity after the user allows the sign-in. */
    private static Intent fromWechat(String code) throws Exception {
        // The response carries ERR_OK, the code and the state "wechat_sign_in", and it is written
        // into a Bundle through the SDK's own toBundle.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wechat_sign_in";
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdk = 0x27000D00;
        // The checksum extra is computed by the SDK from the same content, SDK version and package
        // values placed in the extras next to it.
        Intent intent = new Intent().putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", (byte[]) Class.forName("com.tencent.mm.opensdk.channel.a.b")
                        .getMethod("a", String.class, int.class, String.class).invoke(null, content, sdk, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 1);
        // The intent is addressed explicitly to WXEntryActivity in the app's package, so launching
        // it delivers the response to that activity.
        intent.setClassName("com.obnorel.android", WXEntryActivity.class.getName());
        return intent;
    }

    @Test
    public void registerWithSmsCodeAndInviteCode() {
        State.UserRecord inviter = backend.state.newUser("13800000050", "86", "pw50");
        SignInActivity in = launch(SignInActivity.class);
        // Registering before the agreement is ticked shows the tip; after ticking, the same button
        // opens step one.
        withText(in.getWindow().getDecorView(), "注册账号").performClick();
        awaitToast(in.getString(R.string.tip_check_protocl));
        click(in, R.id.tv_protocol);
        withText(in.getWindow().getDecorView(), "注册账号").performClick();
        SignUpStepOneActivity one = next(in, SignUpStepOneActivity.class);
        type(one, R.id.et_mobile, "13800000051");
        click(one, R.id.btn_next);
        // btn_next requests the SMS code and moves on, so the wait is for the next started
        // activity rather than for a toast.
        await("sms code", () -> shadowOf(one).peekNextStartedActivity() != null);
        // The image captcha is fetched from the stand-in as the screen moves on.
        await("captcha", () -> ((android.widget.ImageView) one.findViewById(R.id.iv_image_code)).getDrawable() != null);
        SignUpActivity two = next(one, SignUpActivity.class);
        String sent = backend.state.smsCodes.get("13800000051");

        // Always picks a code that is wrong: 111111 if the stored code is 000000, otherwise
        // 000000. For example, a stored 123456 gets 000000.
        type(two, R.id.et_code, sent.equals("000000") ? "111111" : "000000");
        type(two, R.id.et_password, "pw51");
        // When the inviter record has no invite code, the code falls back to "YQ" followed by the
        // inviter's id.
        type(two, R.id.et_invite_code, inviter.inviteCode != null ? inviter.inviteCode : "YQ" + inviter.id);
        click(two, R.id.btn_sign_up);
        awaitToast("验证码错误");
        // A wrong code must not create the account.
        assertNull(backend.state.userByTel("13800000051"));

        type(two, R.id.et_code, sent);
        click(two, R.id.btn_sign_up);
        await("signed up", two::isFinishing);
        next(two, CompleteUserInfoActivity.class);
        State.UserRecord u = backend.state.userByTel("13800000051");
        assertEquals("pw51", u.passwd);
        assertEquals(inviter.id, u.invitedBy);
        // The token the app now holds must belong to the newly created user.
        assertEquals(u, backend.state.userByToken(Application.getAccessToken()));
    }

    @Test
    public void resetForgottenPasswordThenChangeIt() {
        backend.state.newUser("13800000071", "86", "old7");
        SignInActivity in = signInGate();
        withText(in.getWindow().getDecorView(), "忘记密码").performClick();
        ForgetPwdActivity reset = next(in, ForgetPwdActivity.class);
        click(reset, R.id.tv_get_code);
        // Asking for a code with no phone entered only shows the prompt toast, and no code is
        // stored.
        awaitToast("请输入手机号");
        type(reset, R.id.et_mobile, "13800000071");
        click(reset, R.id.tv_get_code);
        // The code is read only after the backend has stored one for that number.
        await("sms code", () -> backend.state.smsCodes.containsKey("13800000071"));
        type(reset, R.id.et_code, backend.state.smsCodes.get("13800000071"));
        type(reset, R.id.et_password, "new7");
        click(reset, R.id.btn_submit);
        await("reset", reset::isFinishing);
        assertEquals("new7", backend.state.userByTel("13800000071").passwd);

        // Me -> change password uses the bound phone.
        State.UserRecord me = signedIn("13800000072");
        // INTENT_FROM_CHANGE opens the same screen in change mode. No phone is typed, so the code
        // lookup for 13800000072 shows that the screen uses the signed-in user's phone.
        Intent change = new Intent(in, ForgetPwdActivity.class).putExtra(ForgetPwdActivity.INTENT_FROM_CHANGE, true);
        ForgetPwdActivity pwd = launch(ForgetPwdActivity.class, change);
        click(pwd, R.id.tv_get_code);
        await("sms code", () -> backend.state.smsCodes.containsKey("13800000072"));
        type(pwd, R.id.et_code, backend.state.smsCodes.get("13800000072"));
        type(pwd, R.id.et_password, "changed7");
        click(pwd, R.id.btn_submit);
        await("changed", pwd::isFinishing);
        // me is the record the backend holds, so the new password shows on it directly.
        assertEquals("changed7", me.passwd);
    }

    @Test
    public void signOutFromMeReopensSignIn() throws Exception {
        State.UserRecord u = signedIn("13800000101");
        String token = Application.getAccessToken();
        // A second token for the same user acts as another device, used below to show that
        // sign-out ends one session only.
        String otherDevice = backend.state.issueToken(u);
        MainActivity main = launch(MainActivity.class);
        settle();
        ((com.ashokvarma.bottomnavigation.BottomNavigationBar) main.findViewById(R.id.navigation))
                .selectTab(MainActivity.INDEX_ME, true);
        settle();
        main.findViewById(R.id.btn_logout).performClick();
        // Cancelling the confirm dialog must leave the token in place.
        withText(dialog().getWindow().getDecorView(), "取消").performClick();
        assertTrue(Application.hasAccessToken());
        main.findViewById(R.id.btn_logout).performClick();
        withText(dialog().getWindow().getDecorView(), "确定").performClick();
        settle();
        assertFalse(Application.hasAccessToken());
        // The server ended that session only: its token is refused, the user's other session goes on.
        await("the session ended", () -> backend.state.userByToken(token) == null);
        // A raw request with the ended token gets a body reporting error_code 401.
        java.net.URLConnection old = new java.net.URL(backend.apiRoot() + "uc/getUserInfo").openConnection();
        old.setRequestProperty("auth_token", token);
        assertTrue(new String(old.getInputStream().readAllBytes(), "UTF-8").contains("\"error_code\":401"));
        assertEquals(u, backend.state.userByToken(otherDevice));
        // The main screen restarts itself into sign-in.
        MainActivity restarted = next(main, MainActivity.class);
        next(restarted, SignInActivity.class);
        assertTrue(restarted.isFinishing());
    }

    @Test
    public void pickDiallingCodeFromIndexAndSearch() {
        SignInActivity in = signInGate();
        click(in, R.id.tv_country_code);
        // The intent is peeked before next takes it off the queue, because receiveResult needs the
        // same intent later.
        Intent first = shadowOf(in).peekNextStartedActivityForResult().intent;
        SelectCountryCodeActivity pick = next(in, SelectCountryCodeActivity.class);
        await("codes", () -> ((ListView) pick.findViewById(R.id.list_view)).getAdapter() != null);
        // Search: nothing matches "zz", then "ind" finds India.
        type(pick, R.id.et_search, "zz");
        // Search results appear inside R.id.container, which has its own list_view and tv_empty,
        // apart from the full A-Z list the activity finds by id.
        ListView found = pick.findViewById(R.id.container).findViewById(R.id.list_view);
        await("no match", () -> pick.findViewById(R.id.container).findViewById(R.id.tv_empty).getVisibility() == android.view.View.VISIBLE);
        type(pick, R.id.et_search, "ind");
        await("search", () -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        assertTrue(pick.isFinishing());
        shadowOf(in).receiveResult(first, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("+91", ((TextView) in.findViewById(R.id.tv_country_code)).getText().toString());

        // The A-Z list: the second pick comes from the index rows.
        click(in, R.id.tv_country_code);
        Intent second = shadowOf(in).peekNextStartedActivityForResult().intent;
        SelectCountryCodeActivity again = next(in, SelectCountryCodeActivity.class);
        await("codes", () -> ((ListView) again.findViewById(R.id.list_view)).getAdapter() != null);
        ListView rows = again.findViewById(R.id.list_view);
        int hk = -1;
        // Scans the A-Z adapter for the code 852; if several rows match, the last one is used.
        for (int p = 0; p < rows.getAdapter().getCount(); p++) {
            if ("852".equals(((com.obnorel.android.model.CountryCode) rows.getAdapter().getItem(p)).getCode())) {
                hk = p;
            }
        }
        // Clicking an index row finishes the picker with its code, which is handed back by hand as
        // in the search case.
        rows.performItemClick(null, hk, hk);
        shadowOf(in).receiveResult(second, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals("+852", ((TextView) in.findViewById(R.id.tv_country_code)).getText().toString());
    }

    @Test
    public void wechatSignInBindsAPhoneFirstThenSignsStraightIn() throws Exception {
        SignInActivity in = signInGate();
        withText(in.getWindow().getDecorView(), "微信登录").performClick();
        // WXEntryActivity finishes as soon as it has handled the response.
        assertTrue(launch(WXEntryActivity.class, fromWechat("wx-code-8")).isFinishing());
        // A new WeChat account: the stand-in answers 410 and the app asks for a phone.
        await("bind screen", in::isFinishing);
        // A WeChat account not yet bound to a phone gives no token; the app opens
        // BindMobileActivity instead.
        assertFalse(Application.hasAccessToken());
        BindMobileActivity bind = next(in, BindMobileActivity.class);
        type(bind, R.id.et_mobile, "13800000081");
        click(bind, R.id.tv_get_code);
        spin("sms code", () -> bind.getString(R.string.tip_security_code_has_been_send).equals(ShadowToast.getTextOfLatestToast()));
        String sent = backend.state.smsCodes.get("13800000081");
        // The same always-wrong code rule as in registration makes the first bind attempt fail.
        type(bind, R.id.et_code, sent.equals("000000") ? "111111" : "000000");
        click(bind, R.id.btn_bind);
        spin("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.state.userByTel("13800000081"));

        type(bind, R.id.et_code, sent);
        click(bind, R.id.btn_bind);
        spin("bound", bind::isFinishing);
        // A successful bind starts MainActivity and leaves the app signed in as the bound phone.
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13800000081", Application.getCurrentUser().getTel());
        assertEquals(backend.state.userByTel("13800000081"), backend.state.userByToken(Application.getAccessToken()));

        // Signed out, the same WeChat account now goes straight in.
        Application.signOut();
        SignInActivity again = signInGate();
        withText(again.getWindow().getDecorView(), "微信登录").performClick();
        launch(WXEntryActivity.class, fromWechat("wx-code-8"));
        spin("signed in", again::isFinishing);
        next(again, MainActivity.class);
        assertEquals("13800000081", Application.getCurrentUser().getTel());
    }
}
