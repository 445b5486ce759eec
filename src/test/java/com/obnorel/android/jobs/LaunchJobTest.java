/*
 * Checks the first launch from the home screen: the splash shows the version and a privacy dialog
 * whose link opens the policy page. Agreeing stores consent and, after the splash delay, moves to
 * the main screen, while declining closes the splash. launchFromLauncher is the shared entry, so
 * each launch looks like a tap on the app icon.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.obnorel.android.Application;
import com.obnorel.android.JobTest;
import com.obnorel.android.base.Constants;
import com.obnorel.android.MainActivity;
import com.obnorel.android.R;
import com.obnorel.android.activity.SplashActivity;

import org.junit.Test;

import java.time.Duration;

/** Launch, the privacy policy on first launch, and on to the main screen. */
public class LaunchJobTest extends JobTest {

    private static SplashActivity launchFromLauncher() {
        // Builds the same MAIN and LAUNCHER intent the home screen sends, naming the splash class
        // directly so that no resolution is needed.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName("com.obnorel.android", SplashActivity.class.getName());
        return launch(SplashActivity.class, intent);
    }

    @Test
    public void agreeingStoresConsentAndGoesToMainScreen() throws Exception {
        SplashActivity splash = launchFromLauncher();
        // The version label is looked for among all the texts in the splash window.
        assertTrue(texts(splash.getWindow().getDecorView()).contains("V1.0.0"));
        Dialog privacy = dialog();
        // The policy link opens the policy page from the web root.
        TextView desc = privacy.findViewById(R.id.tv_desc);
        ((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class)[0].onClick(desc);
        // The page address arrives as the key_id extra of the activity the link starts.
        assertEquals(System.getProperty(Constants.PROPERTY_WEB_ROOT) + "privacyPolicy.html",
                shadowOf(splash).getNextStartedActivity().getStringExtra("key_id"));
        withText(privacy.getWindow().getDecorView(), "我同意").performClick();
        assertTrue(Application.getPrivacyPolicyShowed());

        // Advancing the main looper by three seconds runs the splash's delayed move to the main
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        settle();
        assertTrue(main.findViewById(R.id.navigation) != null);

        // A second launch skips the dialog.
        SplashActivity again = launchFromLauncher();
        // Passes when no dialog is showing, or when the only one found is the earlier privacy
        // dialog; a new dialog fails it.
        assertNull(dialog() == privacy ? null : dialog());
        assertFalse(again.isFinishing());
    }

    @Test
    public void declingClosesTheApp() {
        SplashActivity splash = launchFromLauncher();
        withText(dialog().getWindow().getDecorView(), "不同意").performClick();
        assertTrue(splash.isFinishing());
        // Declining finishes the splash and leaves the consent flag unset.
        assertFalse(Application.getPrivacyPolicyShowed());
    }
}
