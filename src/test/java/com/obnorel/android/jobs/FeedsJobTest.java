package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.obnorel.android.JobTest;
import com.obnorel.android.R;
import com.obnorel.android.activity.FeedDetailActivity;
import com.obnorel.android.activity.FeedTagListActivity;
import com.obnorel.android.model.Feed;
import com.obnorel.android.model.Tag;
import com.obnorel.backend.State;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Jobs 62 to 64: browse feeds and tags, read a feed with its comments and likes, publish a feed. */
public class FeedsJobTest extends JobTest {

    /** Another client's call to the stand-in: a form POST as the given user; returns the data. */
    static JsonElement call(State.UserRecord as, String path, String... kv) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.apiRoot() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setRequestProperty("auth_token", backend.state.issueToken(as));
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject().get("data");
        }
    }

    private static View row(ListView list, int position) {
        ListAdapter a = list.getAdapter();
        return a.getView(position, null, list);
    }

    @Test
    public void tagPageListsItsFeedsAndTakesLikesAndFollows() throws Exception {
        State.UserRecord author = backend.state.newUser("13900006201", "86", "secret1");
        call(author, "fc/postFeed", "desc", "新到的法式蕾丝", "tag_id", "1");
        call(author, "fc/postFeed", "desc", "水溶花边两款", "tag_id", "1");
        call(author, "fc/postFeed", "desc", "婚纱面料", "tag_id", "2");
        State.UserRecord me = signedIn("13900006202");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedTagListActivity.class)
                .putExtra("key_id", new Tag(1, "蕾丝新品"));
        FeedTagListActivity page = launch(FeedTagListActivity.class, intent);
        ListView list = page.findViewById(R.id.list_view);
        await("the tag's feeds", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        View root = page.getWindow().getDecorView();
        assertTrue(texts(root).contains("每周上新的蕾丝花边"));

        // The header, then the newest feed first.
        assertTrue(texts(row(list, 1)).contains("水溶花边两款"));
        assertTrue(texts(row(list, 2)).contains("新到的法式蕾丝"));
        row(list, 1).findViewById(R.id.tv_like).performClick();
        row(list, 1).findViewById(R.id.tv_follow).performClick();
        root.findViewById(R.id.tv_follow).performClick();
        settle();

        JsonElement feeds = call(me, "fc/feedsOfTag", "tag_id", "1");
        assertTrue(feeds.getAsJsonArray().get(0).getAsJsonObject().get("is_liked").getAsBoolean());
        assertTrue(feeds.getAsJsonArray().get(0).getAsJsonObject().get("is_follower_of_author").getAsBoolean());
        assertEquals(1, call(me, "fc/following").getAsJsonObject().getAsJsonArray("rows").size());
        assertTrue(call(me, "fc/tagInfo", "tag_id", "1").getAsJsonObject()
                .getAsJsonObject("tag_info").get("followed").getAsBoolean());
    }

    @Test
    public void detailShowsLikesAndTakesCommentsAndReplies() throws Exception {
        State.UserRecord author = backend.state.newUser("13900006301", "86", "secret1");
        State.UserRecord fan = backend.state.newUser("13900006302", "86", "secret1");
        String id = call(author, "fc/postFeed", "desc", "新款蕾丝上架", "tag_id", "1")
                .getAsJsonObject().get("feed_id").getAsString();
        call(fan, "fc/like", "feed_id", id);
        call(fan, "fc/addComment", "feed_id", id, "content", "求链接");
        signedIn("13900006303");

        Feed feed = new Gson().fromJson(call(author, "fc/feed", "feed_id", id), Feed.class);
        FeedDetailActivity detail = launch(FeedDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedDetailActivity.class).putExtra(FeedDetailActivity.KEY_FEED, feed));
        ListView list = detail.findViewById(R.id.list_view);
        FlexboxLayout likers = detail.findViewById(R.id.ly_like_container);
        await("the comment and the liker", () -> list.getAdapter().getCount() == 2 && likers.getChildCount() == 1);

        // A blank comment is not sent; a real one is, and a tap on the fan's comment replies to it.
        TextView input = detail.findViewById(R.id.et_content);
        input.setText("   ");
        detail.findViewById(R.id.tv_send).performClick();
        input.setText("很漂亮");
        detail.findViewById(R.id.tv_send).performClick();
        await("my comment", () -> list.getAdapter().getCount() == 3);
        list.performItemClick(row(list, 1), 1, 0);
        Dialog reply = dialog();
        ((TextView) reply.findViewById(R.id.content_EditText)).setText("私信你了");
        reply.findViewById(R.id.send_TextView).performClick();
        await("the reply", () -> list.getAdapter().getCount() == 4);

        JsonArray rows = call(author, "fc/comments", "feed_id", id).getAsJsonObject().getAsJsonArray("rows");
        assertEquals(3, rows.size());
        assertEquals("很漂亮", rows.get(1).getAsJsonObject().get("content").getAsString());
        assertEquals(rows.get(0).getAsJsonObject().get("creator_name").getAsString(),
                rows.get(2).getAsJsonObject().get("to_member_name").getAsString());
    }
}
