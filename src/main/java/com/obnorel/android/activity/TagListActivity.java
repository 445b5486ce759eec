/*
 * Shows a list of tags and lets the user pick one, which is returned to the caller. A caller
 * starts it through goChooseTAG with an id, and that id goes to the adapter. getGenerateUIData
 * puts a "no tag" entry in front of the loaded list. A tap sends the chosen Tag back under KEY_TAG
 * and closes the screen.
 */
package com.obnorel.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.adapter.TagListAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetTagListResult;
import com.obnorel.android.base.SimpleBaseListClientActivity;
import com.obnorel.android.model.Tag;
import com.midatia.common.base.ListBaseAdapter;

import rx.Observable;

/**
 * 选标签页
 */
public class TagListActivity extends SimpleBaseListClientActivity<GetTagListResult,
        GetBaseListResultClientResponse<GetTagListResult>> {

    public static final String KEY_TAG = "key_tag";
    private static final String KEY_ID = "key_id";

    /**
     * Starts the picker for a result; the caller receives the chosen Tag in onActivityResult with
     * the same requestCode.
     */
    public static void goChooseTAG(Activity activity, long id, int requestCode) {
        Intent intent = new Intent(activity, TagListActivity.class);
        intent.putExtra(KEY_ID, id);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    public Observable<GetBaseListResultClientResponse<GetTagListResult>> getRequestObservable
            (ApiService service, int page, int pageSize) {
        // Page and pageSize are not passed on, so the same call is made for every page.
        return service.getTagList();
    }

    @Override
    public String getCacheKey() {
        // Prefixing the user id keeps the cached tag lists of different accounts apart.
        return Application.getUID() + "_tag_list_";
    }

    @Override
    public GetBaseListResultClientResponse<GetTagListResult> parseCacheData(String cache) {
        // Gson reads the type argument from RESP's generic superclass, which a bare generic class
        // literal could not supply.
        return new Gson().fromJson(cache, RESP.class);
    }

    @Override
    public String getListEmpty() {
        return getString(R.string.tip_empty_tags);
    }

    @Override
    protected ListBaseAdapter generateAdapter() {
        // -1 is passed when the caller supplied no id.
        return new TagListAdapter(getIntent().getLongExtra(KEY_ID, -1));
    }

    @Override
    public IPagerResult getGenerateUIData(
            GetBaseListResultClientResponse<GetTagListResult> resultGetBaseListResultClientResponse) {
        GetTagListResult d = resultGetBaseListResultClientResponse.getData();
        Tag tag = new Tag();
        tag.setName(getString(R.string.no_need_tag));
        // Inserts at index 0 a Tag that carries only the no_need_tag name, and picking it returns
        // that Tag like any other. The response data object is changed in place.
        d.add(0, tag);
        return d;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Tag tag = (Tag) getAdapter().getItem(position);
        if (tag != null) {
            Intent intent = new Intent();
            intent.putExtra(KEY_TAG, tag);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void init(Bundle bundle) {
        super.init(bundle);
        setActionBarTitle(R.string.title_set_tag);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    static class RESP extends GetBaseListResultClientResponse<GetTagListResult> {
    }
}
