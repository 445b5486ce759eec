/*
 * Exercises the image picker, its preview, camera capture, cropping and the full-screen viewer
 * under Robolectric. Media, an in-memory ContentProvider registered under the media store's
 * authority, holds the rows that deviceImages inserts after writing each file, and the picker's
 * query reads them back newest first. Tests open the picker through MultiImageSelector, step from
 * screen to screen with next or buildActivity, and deliver results by hand with receiveResult or
 * callOnActivityResult.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obnorel.android.JobTest;
import com.obnorel.android.R;
import com.obnorel.android.activity.ImageViewerActivity;
import com.obnorel.android.activity.PhotoCropActivityV2;
import com.obnorel.android.activity.imageselector.MultiImageSelector;
import com.obnorel.android.activity.imageselector.MultiImageSelectorActivity;
import com.obnorel.android.activity.imageselector.ShowImagesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Pick, preview, crop and view images. */
public class ImagesJobTest extends JobTest {

    /** The device's media store: the images the test puts there, newest first. */
    public static class Media extends ContentProvider {
        /**
         * Held in memory for the life of the provider instance; insert puts each row at index 0,
         * so iteration yields newest first.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The returned uri ends in the row count: the third insert, for example, returns the
            // uri with /3 appended.
            rows.add(0, values);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns only the first projected column, and only for rows whose mime type is among
            // args; the selection string is ignored. args and projection must both be non-null.
            // With image/png among the args, notes.txt's text/plain row is left out, so four files
            // give three rows.
            MatrixCursor c = new MatrixCursor(projection);
            for (ContentValues v : rows) {
                if (Arrays.asList(args).contains(v.getAsString(MediaStore.Images.Media.MIME_TYPE))) {
                    c.addRow(new Object[] {v.getAsString(projection[0])});
                }
            }
            return c;
        }

        /**
         * The store is only inserted into and queried, so these report no type and no rows
         * changed.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Puts images on the device: files written and announced to the media store. */
    static List<String> deviceImages(String... names) throws Exception {
        // Registers the provider under the media store's authority so the app's queries reach
        // these rows.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        List<String> paths = new ArrayList<>();
        for (String name : names) {
            File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each file holds only these four bytes.
                out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
            }
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
            // A .txt name gets a text mime type, so a query that asks for images leaves it out.
            v.put(MediaStore.Images.Media.MIME_TYPE, name.endsWith(".txt") ? "text/plain" : "image/png");
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            paths.add(f.getAbsolutePath());
        }
        // Grants the media read permissions so image access passes its permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        return paths;
    }

    /**
     * Three images and a text file: the grid shows 4 cells, the camera cell then c, b, a, with the
     * text file filtered out; the maximum is 2.
     */
    @Test
    public void picksTwoImagesAndRefusesAThirdOverTheMaximum() throws Exception {
        List<String> paths = deviceImages("a.png", "b.png", "c.png", "notes.txt");
        Activity caller = Robolectric.setupActivity(Activity.class);
        MultiImageSelector.create(caller).showCamera(true).count(2).multi().origin(null).start(caller, 7);
        MultiImageSelectorActivity picker = next(caller, MultiImageSelectorActivity.class);
        GridView grid = picker.findViewById(R.id.grid);
        await("the device's images", () -> grid.getAdapter().getCount() == 4);

        // Newest first after the camera cell: c, b, a; tick c and b, then a is one too many.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_check).performClick();
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.iv_check).performClick();
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.iv_check).performClick();
        ShadowLooper.idleMainLooper();
        // The third tick is refused with the toast, and the done button shows 2 of 2.
        assertEquals("已达到可选图片的最大数量", ShadowToast.getTextOfLatestToast());
        TextView done = picker.findViewById(R.id.tv_right);
        assertEquals("完成(2/2)", done.getText().toString());

        // The preview of the third image refuses it too; its done button returns the two.
        grid.performItemClick(grid, 3, 3);
        Intent previewIntent = shadowOf(picker).peekNextStartedActivityForResult().intent;
        ShowImagesActivity preview = next(picker, ShowImagesActivity.class);
        assertEquals("3/3", ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());
        // Selecting that image from the preview is refused the same way.
        preview.findViewById(R.id.tv_save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("已达到可选图片的最大数量", ShadowToast.getTextOfLatestToast());
        // The preview's done returns to the picker, which finishes with RESULT_OK and the paths c
        // then b, indexes 2 and 1 of paths.
        preview.findViewById(R.id.tv_right).performClick();
        assertTrue(preview.isFinishing());
        shadowOf(picker).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(paths.get(2), paths.get(1)),
                shadowOf(picker).getResultIntent().getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT));
    }

    /** Over a hundred images reach the preview outside the intent; a rotation keeps them. */
    @Test
    public void aPreviewOfOverAHundredImagesSurvivesARotation() throws Exception {
        // 101 images, one over a hundred, with no camera cell, so the grid count is 101.
        String[] names = new String[101];
        for (int i = 0; i < names.length; i++) {
            names[i] = "many" + i + ".png";
        }
        deviceImages(names);
        Activity caller = Robolectric.setupActivity(Activity.class);
        MultiImageSelector.create(caller).showCamera(false).count(9).multi().origin(null).start(caller, 7);
        MultiImageSelectorActivity picker = next(caller, MultiImageSelectorActivity.class);
        GridView grid = picker.findViewById(R.id.grid);
        await("the device's images", () -> grid.getAdapter().getCount() == 101);
        grid.performItemClick(grid, 0, 0);
        // Built from the intent the picker started and then recreated; the title 1/101 shows all
        // 101 images are still there after recreation.
        ActivityController<ShowImagesActivity> preview =
                Robolectric.buildActivity(ShowImagesActivity.class, shadowOf(picker).getNextStartedActivity()).setup();
        preview.recreate();
        assertEquals("1/101", ((TextView) preview.get().findViewById(R.id.tv_title)).getText().toString());
    }

    /** A photo taken while the picker is recreated (rotation, process death) is still returned. */
    @Test
    public void aPhotoTakenAcrossARecreationIsReturned() throws Exception {
        // One image, plus a resolvable camera activity so the capture intent has a target.
        deviceImages("a.png");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Activity caller = Robolectric.setupActivity(Activity.class);
        MultiImageSelector.create(caller).showCamera(true).count(9).multi().origin(null).start(caller, 7);
        ActivityController<MultiImageSelectorActivity> picker =
                Robolectric.buildActivity(MultiImageSelectorActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        GridView grid = picker.get().findViewById(R.id.grid);
        // Two cells: the camera cell and the single image.
        await("the device's images", () -> grid.getAdapter().getCount() == 2);
        // Cell 0 starts capture for result; the test then writes the photo to the EXTRA_OUTPUT
        // uri, as a camera would.
        grid.performItemClick(grid, 0, 0);
        ShadowActivity.IntentForResult shot = shadowOf(picker.get()).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        // Recreated before the result arrives, so the output location has to survive recreation
        // for the result to name it.
        picker.recreate();
        shadowOf(picker.get()).callOnActivityResult(shot.requestCode, Activity.RESULT_OK, null);
        List<String> result = shadowOf(picker.get()).getResultIntent().getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
        assertEquals(1, result.size());
        // The single path must end in .jpg; the path itself is the failure message.
        assertTrue(result.get(0), result.get(0).endsWith(".jpg"));
    }

    @Test
    public void cropsTwoImagesAndViewsThem() throws Exception {
        // Real 400 by 300 PNGs, unlike deviceImages' four-byte files, so the crop screen gets
        // images it can decode.
        ArrayList<String> images = new ArrayList<>();
        for (String name : new String[] {"crop1.png", "crop2.png"}) {
            File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images.add(f.getAbsolutePath());
        }
        PhotoCropActivityV2 crop = launch(PhotoCropActivityV2.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoCropActivityV2.class)
                        .putStringArrayListExtra(PhotoCropActivityV2.INTENT_KEY_IMAGES, images)
                        .putExtra(PhotoCropActivityV2.INTENT_KEY_RATIO, 1f));
        TextView title = crop.findViewById(R.id.tv_title);
        TextView done = crop.findViewById(R.id.btn_done);
        assertEquals("裁剪(1/2)", title.getText().toString());
        // Waits until no dialog is showing before pressing done on the first image.
        await("the first image", () -> dialog() == null);
        done.performClick();
        // The title then moves to 2 of 2 and, on the last image, the button text changes to the
        // finishing label.
        await("the second image", () -> "裁剪(2/2)".equals(title.getText().toString()) && dialog() == null);
        assertEquals("完成", done.getText().toString());
        done.performClick();
        await("both cropped", crop::isFinishing);
        ArrayList<String> cropped = shadowOf(crop).getResultIntent().getStringArrayListExtra(PhotoCropActivityV2.INTENT_KEY_IMAGES);
        assertEquals(2, cropped.size());
        // The second cropped path names a file with content.
        assertTrue(new File(cropped.get(1)).length() > 0);

        // The full-screen viewer pages through both, opening at the second.
        ImageViewerActivity.showImages(crop, null, 1, cropped);
        ViewPager pager = next(crop, ImageViewerActivity.class).findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
