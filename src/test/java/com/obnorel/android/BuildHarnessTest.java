package com.obnorel.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obnorel.android.widget.DrawableCenterTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's harness: a view of the app reads the generated R from the aapt resource package. */
@RunWith(RobolectricTestRunner.class)
public class BuildHarnessTest {

    @Test
    public void appViewReadsCompiledResources() {
        Context context = RuntimeEnvironment.getApplication();
        DrawableCenterTextView view = new DrawableCenterTextView(context);
        view.setText(R.string.app_name);
        assertEquals(context.getString(R.string.app_name), view.getText().toString());
        assertEquals("com.obnorel.android", context.getResources().getResourcePackageName(R.string.app_name));
    }
}
