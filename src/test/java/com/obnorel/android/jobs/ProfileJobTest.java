package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obnorel.android.Application;
import com.obnorel.android.JobTest;
import com.obnorel.android.R;
import com.obnorel.android.activity.AuthDesignerActivity;
import com.obnorel.android.activity.CompleteUserInfoActivity;
import com.obnorel.android.activity.MyInviteCodeActivity;
import com.obnorel.backend.AccountApi;
import com.obnorel.backend.State;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 11, 13 and 14: log-off, designer verification and invite codes, from the profile screen the Me tab opens. */
public class ProfileJobTest extends JobTest {

    private static CompleteUserInfoActivity profile() {
        Intent intent = new Intent(Robolectric.setupActivity(android.app.Activity.class), CompleteUserInfoActivity.class)
                .putExtra(CompleteUserInfoActivity.KEY_UPDATE, true);
        return launch(CompleteUserInfoActivity.class, intent);
    }

    @Test
    public void logOffDeletesTheAccountAndSignsOut() {
        State.UserRecord u = signedIn("13800000111");
        CompleteUserInfoActivity me = profile();
        me.findViewById(R.id.ly_logoff).performClick();
        withText(dialog().getWindow().getDecorView(), "取消").performClick();
        assertTrue(backend.state.users.containsKey(u.id));
        me.findViewById(R.id.ly_logoff).performClick();
        withText(dialog().getWindow().getDecorView(), "确定").performClick();
        SignInJobTest.until("logged off", me::isFinishing);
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
        SignInJobTest.until("state", () -> "未认证".equals(((TextView) me.findViewById(R.id.tv_design_auth)).getText().toString()));
        me.findViewById(R.id.ly_verify_design).performClick();
        AuthDesignerActivity auth = next(me, AuthDesignerActivity.class);
        settle();
        type(auth, R.id.et_realname, "王织");
        type(auth, R.id.et_mobile, "13800000131");
        type(auth, R.id.et_position, "设计师");
        auth.findViewById(R.id.tv_submit).performClick();
        SignInJobTest.until("empty company", () -> "请输入公司名称".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        type(auth, R.id.et_company, "花边工坊");
        auth.findViewById(R.id.tv_submit).performClick();
        SignInJobTest.until("pending", () -> "审核中".equals(((TextView) auth.findViewById(R.id.tv_state)).getText().toString()));
        assertEquals(0, u.designer.get("state").getAsInt());

        AccountApi.reviewDesigner(backend, u.id, false, "资料不全");
        AuthDesignerActivity again = launch(AuthDesignerActivity.class);
        SignInJobTest.until("rejected", () -> ((TextView) again.findViewById(R.id.tv_reason)).getText().toString().contains("资料不全"));
        again.findViewById(R.id.tv_submit).performClick();
        SignInJobTest.until("pending again", () -> u.designer.get("state").getAsInt() == 0);
        AccountApi.reviewDesigner(backend, u.id, true, null);
        CompleteUserInfoActivity back = profile();
        SignInJobTest.until("verified", () -> "已认证".equals(((TextView) back.findViewById(R.id.tv_design_auth)).getText().toString()));
    }

    @Test
    public void seeMyInviteCodeAndEnterWhoInvitedMe() {
        State.UserRecord friend = backend.state.newUser("13800000140", "86", "pw14");
        State.UserRecord u = signedIn("13800000141");
        CompleteUserInfoActivity me = profile();
        SignInJobTest.until("my code", () -> ("YQ" + u.id).equals(((TextView) me.findViewById(R.id.tv_invite_code)).getText().toString()));
        me.findViewById(R.id.ly_invite_code).performClick();
        MyInviteCodeActivity invite = next(me, MyInviteCodeActivity.class);
        SignInJobTest.until("loaded", () -> ("YQ" + u.id).equals(((TextView) invite.findViewById(R.id.tv_invite_code)).getText().toString()));

        invite.findViewById(R.id.ly_who_invite_me).performClick();
        withText(dialog().getWindow().getDecorView(), "确定").performClick();
        SignInJobTest.until("empty code", () -> "请输入邀请码".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        ((EditText) dialog().findViewById(R.id.et_invite_code)).setText("YQ" + friend.id);
        withText(dialog().getWindow().getDecorView(), "确定").performClick();
        SignInJobTest.until("inviter shown", () -> friend.json.get("nickname").getAsString()
                .equals(((TextView) invite.findViewById(R.id.tv_nickname)).getText().toString()));
        assertEquals(friend.id, u.invitedBy);
        assertEquals(1, u.discountTimes);
    }
}
