package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.obnorel.android.JobTest;
import com.obnorel.android.R;
import com.obnorel.android.activity.FeedTagListActivity;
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
}
