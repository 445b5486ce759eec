/*
 * Pairs a single Tag in tag_info with a list of User in tag_followers. Both stay null until set,
 * and the getter returns the stored list itself.
 */
package com.obnorel.android.api.result;

import com.obnorel.android.model.Tag;
import com.obnorel.android.model.User;

import java.util.List;

public class GetTagInfoResult {

    private Tag tag_info;
    private List<User> tag_followers;

    public Tag getTag_info() {
        return tag_info;
    }

    public void setTag_info(Tag tag_info) {
        this.tag_info = tag_info;
    }

    public List<User> getTag_followers() {
        return tag_followers;
    }

    public void setTag_followers(List<User> tag_followers) {
        this.tag_followers = tag_followers;
    }
}
