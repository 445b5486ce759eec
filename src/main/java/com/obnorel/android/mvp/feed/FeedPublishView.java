/*
 * View contract with one callback, which the presenter fires once a publish request has been
 * handed off.
 */
package com.obnorel.android.mvp.feed;

import com.obnorel.android.base.mvp.MBaseView;

public interface FeedPublishView extends MBaseView{

    void executeOnSubmitSuccess();

}
