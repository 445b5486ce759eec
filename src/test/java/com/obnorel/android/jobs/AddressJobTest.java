/*
 * Drives the address list and the address edit screen end to end through Robolectric against the
 * test backend. Helpers fill the edit form, pick an area on the location wheels, and save. Because
 * the test starts each activity by hand, save passes the edit screen's result back to the list
 * itself. The single test adds an address, checks that an empty consignee is refused, adds a
 * second address as the default, edits the first address and deletes the default one. Each step
 * waits for the list text to change before moving on.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnorel.android.JobTest;
import com.obnorel.android.R;
import com.obnorel.android.activity.ActivityHelper;
import com.obnorel.android.activity.AddressEditActivity;
import com.obnorel.android.activity.AddressListActivity;
import com.obnorel.android.activity.view.SelectLocationDialog;
import com.obnorel.android.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Delivery addresses, with the area tree of SelectLocationDialog. */
public class AddressJobTest extends JobTest {

    /** Picks province, city and district by their places on the wheels. */
    static void pickArea(AddressEditActivity edit, int province, int city, int district) {
        edit.clickSelectLocation(null);
        final Dialog d = dialog();
        assertTrue(d instanceof SelectLocationDialog);
        // The wheels are turned only after the loading view is gone, because before that the area
        // tree is not loaded and the indexes would select nothing.
        await("the area tree", () -> d.findViewById(R.id.lce_view).getVisibility() != View.VISIBLE);
        ((WheelView) d.findViewById(R.id.wv_province)).setCurrentItem(province);
        ((WheelView) d.findViewById(R.id.wv_city)).setCurrentItem(city);
        ((WheelView) d.findViewById(R.id.wv_district)).setCurrentItem(district);
        d.findViewById(R.id.tv_done).performClick();
    }

    static void fill(AddressEditActivity edit, String name, String tel, String detail) {
        ((TextView) edit.findViewById(R.id.et_name)).setText(name);
        ((TextView) edit.findViewById(R.id.et_mobile)).setText(tel);
        ((TextView) edit.findViewById(R.id.et_address)).setText(detail);
    }

    /** Saves the form and hands its result back to the screen that opened it. */
    static void save(Activity opener, ShadowActivity.IntentForResult opened, final AddressEditActivity edit) {
        edit.clickSave(null);
        await("the saved address", edit::isFinishing);
        // The result is handed back by hand, because Robolectric does not return a finished
        // activity's result to the screen that started it.
        shadowOf(opener).receiveResult(opened.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    static AddressEditActivity open(Activity from, ShadowActivity.IntentForResult opened) {
        return launch(AddressEditActivity.class, opened.intent);
    }

    private static List<String> shown(AddressListActivity list) {
        ShopSteps.rows(list, R.id.list_view);
        return texts(list.findViewById(R.id.list_view));
    }

    @Test
    public void addEditSetDefaultAndDelete() {
        signedIn("13800000361");
        Activity me = Robolectric.setupActivity(Activity.class);
        ActivityHelper.goAddressList(me, null, 9);
        final AddressListActivity list = next(me, AddressListActivity.class);
        settle();

        // The first address; an empty consignee is refused before anything is sent.
        list.clickAdd(null);
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        AddressEditActivity edit = open(list, opened);
        fill(edit, "", "13800000361", "文三路 1 号");
        edit.clickSave(null);
        // The main looper is idled so that the toast is posted before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        fill(edit, "张三", "13800000361", "文三路 1 号");
        // Wheel positions 2, 0 and 1 give the area checked on the next line.
        pickArea(edit, 2, 0, 1);
        assertEquals("浙江省杭州市西湖区", ((TextView) edit.findViewById(R.id.tv_location)).getText().toString());
        save(list, opened, edit);
        await("the first address", () -> shown(list).contains("张三"));

        // A second one, made the default.
        list.clickAdd(null);
        opened = shadowOf(list).getNextStartedActivityForResult();
        edit = open(list, opened);
        fill(edit, "李四", "13900000362", "南京路 2 号");
        pickArea(edit, 1, 0, 0);
        edit.clickDefault(null);
        save(list, opened, edit);
        // The default address is expected at index 0 even though it was added second.
        await("two addresses, the default first", () -> shown(list).indexOf("李四") == 0 && shown(list).contains("张三"));

        // Edit the first: tapping the row opens it filled in.
        ListView rows = list.findViewById(R.id.list_view);
        // Row 1 is the first address, because the default one now sits at row 0.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        opened = shadowOf(list).getNextStartedActivityForResult();
        edit = open(list, opened);
        assertEquals("张三", ((TextView) edit.findViewById(R.id.et_name)).getText().toString());
        ((TextView) edit.findViewById(R.id.et_address)).setText("文三路 9 号");
        save(list, opened, edit);
        await("the edited address", () -> String.join(" ", shown(list)).contains("文三路 9 号"));

        // Delete the default one.
        ShopSteps.rows(list, R.id.list_view);
        // Row 0 is the default address; its delete button opens a confirmation, and the dialog's
        // delete text confirms it.
        rows.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        withText(dialog().getWindow().getDecorView(), "删除").performClick();
        await("one address left", () -> !shown(list).contains("李四") && shown(list).contains("张三"));
    }
}
