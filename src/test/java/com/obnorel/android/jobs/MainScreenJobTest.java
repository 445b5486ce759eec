package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obnorel.android.Application;
import com.obnorel.android.JobTest;
import com.obnorel.android.MainActivity;
import com.obnorel.android.R;
import com.obnorel.android.activity.ConsultListActivity;
import com.obnorel.android.activity.SignInActivity;
import com.obnorel.android.activity.reward.PublishRewardActivity;
import com.obnorel.android.activity.web.WebViewActivity;
import com.obnorel.android.fragment.CartListFragment;
import com.obnorel.android.fragment.MainConsultPagerFragment;
import com.obnorel.android.fragment.MainHomeFragment;
import com.obnorel.android.fragment.MainMeFragment;
import com.obnorel.android.fragment.MainSearchFragmentV2;
import com.obnorel.backend.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 2: moving around the main screen. */
public class MainScreenJobTest extends JobTest {

    private static Class<?> shownTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getClass();
            }
        }
        return null;
    }

    /** Taps the tab that shows the label, as a finger on the bottom bar would. */
    private static void tapTab(MainActivity main, int label) {
        View v = withText(main.findViewById(R.id.navigation), main.getString(label));
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    @Test
    public void tabsPublishChoicesBadgeAndUserRefresh() {
        State.UserRecord user = signedIn("13900000001");
        user.json.addProperty("nickname", "新名字");
        ShopSteps.order("101", 10, 10);
        MainActivity main = launch(MainActivity.class);
        settle();
        Application.setCartNums(2);
        await("cart badge", () -> texts(main.findViewById(R.id.navigation)).contains("2"));
        assertEquals(MainHomeFragment.class, shownTab(main));
        await("user refresh", () -> "新名字".equals(Application.getCurrentUser().getNickname()));

        tapTab(main, R.string.tab_product);
        assertEquals(MainSearchFragmentV2.class, shownTab(main));
        tapTab(main, R.string.tab_cart);
        assertEquals(CartListFragment.class, shownTab(main));
        tapTab(main, R.string.tab_me);
        assertEquals(MainMeFragment.class, shownTab(main));
        await("unpaid order count", () -> "1".equals(((TextView) main.findViewById(R.id.tv_msg_order_dfk)).getText().toString()));
        tapTab(main, R.string.tab_index);
        assertEquals(MainHomeFragment.class, shownTab(main));

        int[] choices = {R.id.tv_reward, R.id.tv_consult, R.id.tv_first_discount};
        Class<?>[] targets = {PublishRewardActivity.class, ConsultListActivity.class, WebViewActivity.class};
        for (int i = 0; i < choices.length; i++) {
            main.findViewById(R.id.fl_add).performClick();
            dialog().findViewById(choices[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(targets[i].getName(), started.getComponent().getClassName());
        }
        assertTrue(shownTab(main) != MainConsultPagerFragment.class);
    }

    @Test
    public void backTwiceExitsAndSignOutReopensSignIn() {
        signedIn("13900000002");
        MainActivity main = launch(MainActivity.class);
        settle();
        main.onBackPressed();
        settle();
        assertFalse(main.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.tab_back_again_to_exit)));
        main.onBackPressed();
        assertTrue(main.isFinishing());

        MainActivity again = launch(MainActivity.class);
        settle();
        Application.signOut();
        settle();
        MainActivity restarted = next(again, MainActivity.class);
        next(restarted, SignInActivity.class);
        assertTrue(restarted.isFinishing());
    }
}
