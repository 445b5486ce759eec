/*
 * Drives the feed screens end to end under Robolectric against a backend whose state each test
 * seeds directly and later reads back through the same post calls the app makes. A test creates
 * users and feeds, launches a screen, acts on its views as a user would, and checks the outcome
 * twice: on screen, and in what the backend now stores. Screens opened for a result are stepped
 * through with resultTo, which hands the child's result back to the caller by hand. laidOut forces
 * a fixed measure and layout so RecyclerView rows exist before they are read or clicked.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.android.flexbox.FlexboxLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obnorel.android.JobTest;
import com.obnorel.android.R;
import com.obnorel.android.activity.FeedDetailActivity;
import com.obnorel.android.MainActivity;
import com.obnorel.android.activity.FeedPublishActivity;
import com.obnorel.android.activity.FollowingUserListActivity;
import com.obnorel.android.activity.FeedTagListActivity;
import com.obnorel.android.activity.SelectLocationActivity;
import com.obnorel.android.activity.TagListActivity;
import com.obnorel.android.activity.view.ImagePreviewDialog;
import com.obnorel.android.activity.imageselector.MultiImageSelectorActivity;
import com.obnorel.android.service.PublishFeedService;
import com.obnorel.android.adapter.PublishImageAdapter;
import com.obnorel.android.model.Feed;
import com.obnorel.android.model.Tag;
import com.obnorel.android.model.UploadImage;
import com.obnorel.backend.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** Browse feeds and tags, read a feed with its comments and likes, publish a feed. */
public class FeedsJobTest extends JobTest {

    /**
     * Builds the row straight from the adapter, passing no view to recycle, so it works whether or
     * not the list has been laid out; position counts any header row the adapter includes.
     */
    private static View row(ListView list, int position) {
        ListAdapter a = list.getAdapter();
        return a.getView(position, null, list);
    }

    /**
     * Two feeds go under tag 3 and one under tag 4, so the tag-3 page should hold the header plus
     * exactly two feed rows, an adapter count of 3.
     */
    @Test
    public void tagPageListsItsFeedsAndTakesLikesAndFollows() throws Exception {
        State.UserRecord author = backend.state.newUser("13900006201", "86", "secret1");
        post(author, "fc/postFeed", "desc", "新到的法式蕾丝", "tag_id", "3");
        post(author, "fc/postFeed", "desc", "水溶花边两款", "tag_id", "3");
        post(author, "fc/postFeed", "desc", "婚纱面料", "tag_id", "4");
        State.UserRecord me = signedIn("13900006202");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedTagListActivity.class)
                .putExtra("key_id", new Tag(3, "设计灵感"));
        FeedTagListActivity page = launch(FeedTagListActivity.class, intent);
        ListView list = page.findViewById(R.id.list_view);
        View root = page.getWindow().getDecorView();
        // The text awaited is not the name put in the intent's Tag, so the condition also proves
        // the header's data came back from the backend.
        await("the tag and its feeds", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3
                && texts(root).contains("花型与搭配灵感"));

        // The header, then the newest feed first.
        assertTrue(texts(row(list, 1)).contains("水溶花边两款"));
        assertTrue(texts(row(list, 2)).contains("新到的法式蕾丝"));
        // Likes the newest feed and follows its author from that row, then follows the tag through
        // the first tv_follow found from the window's root.
        row(list, 1).findViewById(R.id.tv_like).performClick();
        row(list, 1).findViewById(R.id.tv_follow).performClick();
        root.findViewById(R.id.tv_follow).performClick();
        // Lets the requests from the three clicks finish before the backend is read.
        settle();

        // Read back as the signed-in user: element 0 is taken to be the newest feed, the one liked
        // and whose author was followed, and following has one row because one author was
        // followed.
        JsonElement feeds = post(me, "fc/feedsOfTag", "tag_id", "3");
        assertTrue(feeds.getAsJsonArray().get(0).getAsJsonObject().get("is_liked").getAsBoolean());
        assertTrue(feeds.getAsJsonArray().get(0).getAsJsonObject().get("is_follower_of_author").getAsBoolean());
        assertEquals(1, post(me, "fc/following").getAsJsonObject().getAsJsonArray("rows").size());
        assertTrue(post(me, "fc/tagInfo", "tag_id", "3").getAsJsonObject()
                .getAsJsonObject("tag_info").get("followed").getAsBoolean());
    }

    /**
     * The fan's like and comment are made before the screen opens, so the detail starts with one
     * comment and one liker; a third, signed-in user acts on the screen.
     */
    @Test
    public void detailShowsLikesAndTakesCommentsAndReplies() throws Exception {
        State.UserRecord author = backend.state.newUser("13900006301", "86", "secret1");
        State.UserRecord fan = backend.state.newUser("13900006302", "86", "secret1");
        // Two media records with width and height swapped, both attached to the feed so it carries
        // two images.
        String img1 = backend.state.addMedia("http://" + backend.host() + "/oss/a.png", 400, 300).get("id").getAsString();
        String img2 = backend.state.addMedia("http://" + backend.host() + "/oss/b.png", 300, 400).get("id").getAsString();
        String id = post(author, "fc/postFeed", "desc", "新款蕾丝上架", "tag_id", "2", "img_id", img1, "img_id", img2)
                .getAsJsonObject().get("feed_id").getAsString();
        post(fan, "fc/like", "feed_id", id);
        post(fan, "fc/addComment", "feed_id", id, "content", "求链接");
        signedIn("13900006303");

        // Fetched as the author and parsed into the model the detail screen reads from its intent.
        Feed feed = new Gson().fromJson(post(author, "fc/feed", "feed_id", id), Feed.class);
        // The zoom pager sizes itself from the activity's display, which needs a real activity context.
        System.setProperty("robolectric.createActivityContexts", "true");
        FeedDetailActivity detail;
        try {
            detail = launch(FeedDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), FeedDetailActivity.class).putExtra(FeedDetailActivity.KEY_FEED, feed));
        } finally {
            // Cleared in finally so the property cannot reach later tests, even when launch
            // throws.
            System.clearProperty("robolectric.createActivityContexts");
        }
        ListView list = detail.findViewById(R.id.list_view);
        FlexboxLayout likers = detail.findViewById(R.id.ly_like_container);
        await("the comment and the liker", () -> list.getAdapter().getCount() == 2 && likers.getChildCount() == 1);

        // Its second image opens in the zoom pager over the screen.
        ViewGroup images = detail.findViewById(R.id.ly_image_container);
        // Child 1 is the second image, so the pager opens on both images with item 1 current.
        images.getChildAt(1).performClick();
        settle();
        assertTrue(dialog() instanceof ImagePreviewDialog);
        assertEquals(2, ((ViewPager) dialog().findViewById(R.id.advanced_pager)).getAdapter().getCount());
        assertEquals(1, ((ViewPager) dialog().findViewById(R.id.advanced_pager)).getCurrentItem());
        dialog().dismiss();

        // A blank comment is not sent; a real one is, and a tap on the fan's comment replies to it.
        TextView input = detail.findViewById(R.id.et_content);
        // Whitespace only: once the real comment is sent the count reaches 3, not 4, which shows
        // the blank one was never added.
        input.setText("   ");
        detail.findViewById(R.id.tv_send).performClick();
        input.setText("很漂亮");
        detail.findViewById(R.id.tv_send).performClick();
        await("my comment", () -> list.getAdapter().getCount() == 3);
        // Row 1 is the fan's comment, as the assertion on to_member_name confirms; the click opens
        // the reply dialog read by dialog().
        list.performItemClick(row(list, 1), 1, 0);
        Dialog reply = dialog();
        ((TextView) reply.findViewById(R.id.content_EditText)).setText("私信你了");
        reply.findViewById(R.id.send_TextView).performClick();
        await("the reply", () -> list.getAdapter().getCount() == 4);

        // The backend keeps the comments in posting order: the fan's, the signed-in user's, then
        // the reply addressed to the fan.
        JsonArray rows = post(author, "fc/comments", "feed_id", id).getAsJsonObject().getAsJsonArray("rows");
        assertEquals(3, rows.size());
        assertEquals("很漂亮", rows.get(1).getAsJsonObject().get("content").getAsString());
        assertEquals(rows.get(0).getAsJsonObject().get("creator_name").getAsString(),
                rows.get(2).getAsJsonObject().get("to_member_name").getAsString());
    }

    /**
     * Returns a child screen's result to its caller, since Robolectric does not deliver activity
     * results on its own. The request intent is peeked before next takes the screen so
     * receiveResult can match it; choose must leave the screen finishing, which the assert checks.
     */
    private static <A extends Activity> A resultTo(Activity caller, Class<A> cls, Consumer<A> choose) {
        Intent sent = shadowOf(caller).peekNextStartedActivityForResult().intent;
        A screen = next(caller, cls);
        choose.accept(screen);
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(sent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /**
     * Three device images are added; the picker lists them newest first, p3, p2, p1, after its
     * first cell.
     */
    @Test
    public void publishesAFeedWithTwoImagesATagAndNoLocation() throws Exception {
        List<String> paths = ImagesJobTest.deviceImages("p1.png", "p2.png", "p3.png");
        State.UserRecord me = signedIn("13900006401");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        FeedPublishActivity publish = launch(FeedPublishActivity.class);
        View root = publish.getWindow().getDecorView();
        assertTrue(texts(root).contains("求购"));

        // Nothing written and no image: the hint comes up and nothing is sent.
        root.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(((TextView) root.findViewById(R.id.et_content)).getHint().toString(), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        // A fixed 1080 by 1920 layout makes the RecyclerView create its children; child 0 is the
        // cell whose click opens the picker.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView images = root.findViewById(R.id.rv_images);
        images.getChildAt(0).findViewById(R.id.pic).performClick();
        resultTo(publish, MultiImageSelectorActivity.class, picker -> {
            GridView grid = picker.findViewById(R.id.grid);
            await("the device's images", () -> grid.getAdapter().getCount() == 4);
            // Cells 1 to 3 tick all three images, skipping cell 0.
            for (int i = 1; i <= 3; i++) {
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_check).performClick();
            }
            picker.findViewById(R.id.tv_right).performClick();
        });
        // p3, p2, p1: p2 is dragged behind p1, then removed with its delete button.
        layout(root);
        ((PublishImageAdapter) images.getAdapter()).onItemMove(1, 2);
        // Laid out again so the view holder at position 2 reflects the move.
        layout(root);
        images.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ib_del).performClick();
        // The delete only takes effect once confirmed in the dialog.
        dialog().findViewById(R.id.tv_positive).performClick();
        List<String> left = new ArrayList<>();
        for (UploadImage image : ((PublishImageAdapter) images.getAdapter()).getImages()) {
            left.add(image.getFile());
        }
        assertEquals(Arrays.asList(paths.get(2), paths.get(0)), left);
        // Calls the screen's tag and location handlers directly, with no view.
        publish.clickTAG(null);
        resultTo(publish, TagListActivity.class, tags -> {
            ListView list = tags.findViewById(R.id.list_view);
            await("the tags", () -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
            // Row 3's tag name then appears on the publish screen and in the posted feed's tags.
            list.performItemClick(row(list, 3), 3, 3);
        });
        publish.clickLocation(null);
        resultTo(publish, SelectLocationActivity.class, where -> {
            ListView list = where.findViewById(R.id.list_view);
            // The first location row is taken; the posted feed's geo comes back empty, which is
            // the no-location case the test names.
            list.performItemClick(row(list, 0), 0, 0);
        });
        assertTrue(texts(root).contains("蕾丝新品"));

        ((TextView) root.findViewById(R.id.et_content)).setText("两款新花边");
        root.findViewById(R.id.tv_right).performClick();
        // A valid publish finishes the screen and leaves the upload to a started service.
        assertTrue(publish.isFinishing());
        Intent service;
        // Skips any other services started earlier until the PublishFeedService intent comes up.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!PublishFeedService.class.getName().equals(service.getComponent().getClassName()));
        // Robolectric does not run started services, so the service is built from the captured
        // intent and its work run here.
        Robolectric.buildIntentService(PublishFeedService.class, service).create().handleIntent();
        // The condition cannot throw checked exceptions, so a failing post is rethrown unchecked.
        await("the posted feed", () -> {
            try {
                return post(me, "fc/homeTimeline").getAsJsonArray().size() == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        JsonObject feed = post(me, "fc/homeTimeline").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("两款新花边", feed.get("description").getAsString());
        assertEquals(2, feed.getAsJsonArray("medias").size());
        assertEquals("蕾丝新品", feed.getAsJsonArray("tags").get(0).getAsJsonObject().get("name").getAsString());
        // An empty geo string confirms no location was sent.
        assertEquals("", feed.get("geo").getAsString());
    }

    /** The rows of a laid-out screen's list. */
    static RecyclerView laidOut(Activity a, int listId) {
        // Measures and lays out the whole window at 1080 by 1920 on each call, so every await
        // check sees rows bound from the adapter's latest data.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root.findViewById(listId);
    }

    /**
     * Two users are followed through the backend before the app opens; the list is reached from
     * tab 4 of the bottom navigation.
     */
    @Test
    public void meTabListsFollowedUsersAndUnfollowsOne() throws Exception {
        State.UserRecord a = backend.state.newUser("13900006501", "86", "secret1");
        State.UserRecord b = backend.state.newUser("13900006502", "86", "secret1");
        State.UserRecord me = signedIn("13900006503");
        post(me, "fc/follow", "uid", a.id);
        post(me, "fc/follow", "uid", b.id);

        MainActivity main = launch(MainActivity.class);
        ((BottomNavigationBar) main.findViewById(R.id.navigation)).selectTab(4, true);
        settle();
        main.findViewById(R.id.ly_following).performClick();
        FollowingUserListActivity following = next(main, FollowingUserListActivity.class);
        await("two followed users", () -> laidOut(following, R.id.recycler_view).getChildCount() == 2);
        RecyclerView list = laidOut(following, R.id.recycler_view);
        List<String> shown = texts(list);
        assertTrue(shown.contains(a.json.get("nickname").getAsString()));
        assertTrue(shown.contains(b.json.get("nickname").getAsString()));

        // Deleting the first row unfollows that user, so the screen and the backend's following
        // list both drop to one.
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        await("one left", () -> laidOut(following, R.id.recycler_view).getChildCount() == 1);
        JsonArray rows = post(me, "fc/following").getAsJsonObject().getAsJsonArray("rows");
        assertEquals(1, rows.size());
    }
}
