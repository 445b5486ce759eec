/*
 * Exercises the main screen's bottom tabs, the add menu, the cart badge and back-press exit, for
 * signed-in and guest users. Tests seed the backend through signedIn, post and ShopSteps before
 * launching. They then use tapTab to click the tab item that owns each label and shownTab to learn
 * which fragment is visible. Counts that come from server calls are awaited rather than asserted,
 * because they appear only once the requests return.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.obnorel.android.activity.CartListActivity;
import com.obnorel.android.activity.ConsultListActivity;
import com.obnorel.android.activity.ProductListViewPagerActivity;
import com.obnorel.android.activity.SignInActivity;
import com.obnorel.android.activity.reward.PublishRewardActivity;
import com.obnorel.android.activity.web.WebViewActivity;
import com.obnorel.android.fragment.CartListFragment;
import com.obnorel.android.fragment.MainHomeFragment;
import com.obnorel.android.fragment.MainMeFragment;
import com.obnorel.android.fragment.MainSearchFragmentV2;
import com.obnorel.backend.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** Moving around the main screen. */
public class MainScreenJobTest extends JobTest {

    /**
     * Returns the class of the first visible fragment, or null when none is visible; the tests
     * expect one tab fragment to be visible at a time.
     */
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
        // The label view may carry no click listener itself, so this walks up to the nearest
        // ancestor that has one, which is the tab item.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // settle lets the tab switch finish before shownTab is read.
        settle();
    }

    @Test
    public void tabsPublishChoicesBadgeAndUserRefresh() throws Exception {
        State.UserRecord user = signedIn("13900000001");
        // The nickname is changed only in the server's record, so seeing it in the app shows that
        // the user refresh fetched it.
        user.json.addProperty("nickname", "新名字");
        // Following one newly created user gives the server a follow count of one for the Me tab.
        post(user, "fc/follow", "uid", backend.state.newUser("13900000009", "86", "pw").id);
        // One order and two cart rows: the Me tab should show one unpaid order, and the badge
        // should show 2.
        ShopSteps.order("101", 10, 10);
        ShopSteps.addToCart("101", 10, 10);
        ShopSteps.addToCart("102", 10, 10);
        MainActivity main = launch(MainActivity.class);
        settle();
        assertEquals(MainHomeFragment.class, shownTab(main));
        // The current user is updated from the server after launch, so this waits rather than
        // asserting at once.
        await("user refresh", () -> "新名字".equals(Application.getCurrentUser().getNickname()));

        tapTab(main, R.string.tab_product);
        assertEquals(MainSearchFragmentV2.class, shownTab(main));
        tapTab(main, R.string.tab_cart);
        assertEquals(CartListFragment.class, shownTab(main));
        tapTab(main, R.string.tab_me);
        assertEquals(MainMeFragment.class, shownTab(main));
        // A signed-in user sees no sign-in or register prompt on the Me tab.
        assertFalse(texts(main.getWindow().getDecorView()).contains(main.getString(R.string.login_in_register)));
        await("unpaid order count", () -> "1".equals(((TextView) main.findViewById(R.id.tv_msg_order_dfk)).getText().toString()));
        // The follow count is seen on screen, as the server counts it.
        TextView follows = main.findViewById(R.id.tv_follow_count);
        await("follow count", () -> "1".equals(follows.getText().toString()));
        // Forces a layout pass so that width and height are measured before isShown and the size
        // are checked.
        layout(main.getWindow().getDecorView());
        assertTrue(follows.isShown() && follows.getWidth() > 0 && follows.getHeight() > 0);
        // The cart tab counted the cart's rows; the badge shows them once another tab is on top.
        await("cart badge", () -> texts(main.findViewById(R.id.navigation)).contains("2"));
        tapTab(main, R.string.tab_index);
        assertEquals(MainHomeFragment.class, shownTab(main));

        // choices and targets are parallel arrays: each button in the add dialog maps to the
        // activity at the same index.
        int[] choices = {R.id.tv_reward, R.id.tv_consult, R.id.tv_first_discount};
        Class<?>[] targets = {PublishRewardActivity.class, ConsultListActivity.class, WebViewActivity.class};
        for (int i = 0; i < choices.length; i++) {
            main.findViewById(R.id.fl_add).performClick();
            dialog().findViewById(choices[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // start.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(targets[i].getName(), started.getComponent().getClassName());
        }
        // Starting those activities leaves the home tab showing.
        assertEquals(MainHomeFragment.class, shownTab(main));
    }

    @Test
    public void anEmptyCartsPickLaceOpensTheProductTab() {
        signedIn("13900000003");
        CartListActivity cart = launch(CartListActivity.class);
        // The empty cart's pick_lace text appears only after its contents have loaded, so it is
        // awaited.
        await("the empty cart", () -> texts(cart.getWindow().getDecorView()).contains(cart.getString(R.string.pick_lace)));
        withText(cart.getWindow().getDecorView(), cart.getString(R.string.pick_lace)).performClick();
        MainActivity main = next(cart, MainActivity.class);
        settle();
        assertEquals(MainSearchFragmentV2.class, shownTab(main));
    }

    @Test
    public void guestStaysOnTheMeTabAndTheProduct() {
        MainActivity main = launch(MainActivity.class);
        settle();
        // The Me tab's and the product's requests are answered 401: there is no session to end.
        tapTab(main, R.string.tab_me);
        settle();
        List<String> shown = texts(main.getWindow().getDecorView());
        // Exactly one sign-in prompt is expected; the shown texts become the failure message, so a
        // duplicate would appear in the report.
        assertEquals(shown.toString(), 1, Collections.frequency(shown, main.getString(R.string.login_in_register)));
        ProductListViewPagerActivity.goProductListVP(main, "101");
        ProductListViewPagerActivity page = next(main, ProductListViewPagerActivity.class);
        settle();
        // A 401 for the guest neither closes the product page or the main screen nor starts
        // another screen.
        assertFalse(page.isFinishing() || main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.btn_sign_in).performClick();
        // Only the explicit sign-in button opens the sign-in screen.
        next(main, SignInActivity.class);
    }

    @Test
    public void backTwiceExits() {
        signedIn("13900000002");
        MainActivity main = launch(MainActivity.class);
        settle();
        main.onBackPressed();
        settle();
        assertFalse(main.isFinishing());
        // The toast is matched by prefix against the back-again string.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.tab_back_again_to_exit)));
        main.onBackPressed();
        // A second back press after the toast finishes the main screen.
        assertTrue(main.isFinishing());
    }
}
