/*
 * Shows a product list with a filter bar for category, inventory type, stage, tech and sort. Ids
 * passed in by goProductList or by a link's query parameters fix a filter and hide its tab. init
 * reads those ids, hides the matching tabs, puts a ProductListFragment in the container and asks
 * the presenter for the option lists. Tapping a tab opens the shared MultiFilterView with that
 * tab's options from the presenter. A pick is stored back in the presenter, relabels the tab and
 * calls tryFilterList, which merges fixed and picked ids and hands them to the fragment.
 */
package com.obnorel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.activity.view.MultiFilterView;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.fragment.ProductListFragment;
import com.obnorel.android.model.MultiFilterItem;
import com.obnorel.android.model.param.FilterParam;
import com.obnorel.android.mvp.product.MainSearchPresenter;
import com.obnorel.android.mvp.product.MainSearchPresenterImpl;
import com.obnorel.android.mvp.product.MainSearchView;
import com.midatia.common.kit.utils.TLog;

import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends MBaseActivity<MainSearchView, MainSearchPresenter> implements MainSearchView {


    /**
     * Intent extra keys shared by goProductList, which writes them, and init, which reads them
     * back.
     */
    public static final String KEY_CID="key_category_id";
    public static final String KEY_SID="key_stage_id";
    public static final String KEY_TID="key_tech_id";
    public static final String KEY_ITI="key_inventory_type_id";
    public static final String KEY_SORTID="key_sort_id";
    public static final String KEY_NAME="KEY_NAME";
    /**
     * Divider views that are hidden together with their tab when that filter is fixed by the
     * intent.
     */
    View splitCategory;
    View splitInventoryType;
    View splitTech;
    View splitSort;
    /**
     * Containers for the stage and sort tabs. They are toggled as a whole because their arrows are
     * separate ImageViews rather than compound drawables.
     */
    View filterStage;
    View filterSort;
    ImageView mIvSort;
    ImageView mIvStage;
    TextView mTvCategory;
    TextView mTvInventoryType;
    TextView mTvStage;
    TextView mTvSort;
    TextView mTvTech;
    View filterBar;

    /**
     * One panel shared by every tab. Each click handler refills it with its own options and
     * listener.
     */
    MultiFilterView mFilterView;

    private ProductListFragment mListFragment;

    /**
     * Fixed filter ids taken from the intent or link. They are -1 when absent, and only values
     * above zero count as fixed.
     */
    private int cid;
    private int sid;
    private int iti;
    private int tid;
    private int sortId;

    /**
     * Only ids above zero are put in the intent, so a 0 reads back as -1 in init. For example,
     * goProductList(ctx, "X", 0, 3, 0, 0, 0) carries only the name and sid = 3.
     */
    public static void goProductList(Context context,String name,int cid,int sid,int sort,int tid,int iti){
        Intent intent=new Intent(context,ProductListActivity.class);
        intent.putExtra(KEY_NAME,name);
        if (cid > 0) intent.putExtra(KEY_CID,cid);
        if (sid > 0) intent.putExtra(KEY_SID,sid);
        if (sort > 0) intent.putExtra(KEY_SORTID,sort);
        if (tid > 0) intent.putExtra(KEY_TID,tid);
        if (iti > 0) intent.putExtra(KEY_ITI,iti);
        context.startActivity(intent);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_product_list;
    }


    @Override
    protected void init(Bundle state) {

        mFilterView=(MultiFilterView)findViewById(R.id.filter_view);
        mTvCategory=(TextView)findViewById(R.id.tv_filter_category);
        mTvSort = (TextView)findViewById(R.id.tv_filter_sort);
        mIvSort = (ImageView)findViewById(R.id.iv_filter_sort);
        mIvStage = (ImageView)findViewById(R.id.iv_filter_stage);
        filterStage = findViewById(R.id.ly_filter_stage);
        filterSort = findViewById(R.id.ly_filter_sort);
        splitCategory = findViewById(R.id.iv_split_category);
        splitInventoryType = findViewById(R.id.iv_split_inventory_type);
        splitTech = findViewById(R.id.iv_split_tech);
        splitSort = findViewById(R.id.iv_split_sort);
        mTvInventoryType = (TextView)findViewById(R.id.tv_filter_inventory_type);
        mTvStage = (TextView)findViewById(R.id.tv_filter_stage);
        mTvTech = (TextView)findViewById(R.id.tv_filter_tech);
        filterBar = findViewById(R.id.ly_filter_bar);

        findViewById(R.id.tv_filter_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCategory();
            }
        });
        findViewById(R.id.tv_filter_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSort();
            }
        });

        findViewById(R.id.tv_filter_inventory_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickInventoryType();
            }
        });

        findViewById(R.id.tv_filter_stage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStage();
            }
        });

        findViewById(R.id.tv_filter_tech).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTech();
            }
        });


        // Listeners are bound before the ids are read, so tabs hidden below still carry handlers.
        final Intent info = getIntent();

        String title=info.getStringExtra(KEY_NAME);
        cid=info.getIntExtra(KEY_CID,-1);
        sid=info.getIntExtra(KEY_SID,-1);
        sortId=info.getIntExtra(KEY_SORTID,-1);
        tid=info.getIntExtra(KEY_TID,-1);
        iti=info.getIntExtra(KEY_ITI,-1);

        Uri uri = info.getData();
        if(uri != null){
            // opened via link: query parameters override the extras
            iti = getSafetyInt(uri.getQueryParameter("inventory_type"),-1);
            sid = getSafetyInt(uri.getQueryParameter("stage"),-1);
            // title is replaced even when the link has no "title" parameter. It is then null and
            // falls through to the default title below.
            title = uri.getQueryParameter("title");
        }

        // The sort tab and its divider are always hidden here, whatever sortId holds.
        filterSort.setVisibility(View.GONE);
        splitSort.setVisibility(View.GONE);

        if(cid > 0){
            mTvCategory.setVisibility(View.GONE);
            splitCategory.setVisibility(View.GONE);
        }
        // Only the stage container is hidden; stage has no divider to hide.
        if(sid > 0){
            filterStage.setVisibility(View.GONE);
        }
        if(tid > 0){
            mTvTech.setVisibility(View.GONE);
            splitTech.setVisibility(View.GONE);
        }
        if(iti > 0){
            mTvInventoryType.setVisibility(View.GONE);
            splitInventoryType.setVisibility(View.GONE);
        }
        // The whole bar is hidden only when all four of category, stage, tech and inventory type
        // are fixed; sortId plays no part. For example, cid = 2, sid = 4, tid = 1 and iti = -1
        // keeps the bar shown with only the inventory type tab.
        if(cid > 0 && sid > 0 && tid > 0 && iti > 0){
            filterBar.setVisibility(View.GONE);
        }else{
            filterBar.setVisibility(View.VISIBLE);
        }

        if(!TextUtils.isEmpty(title)){
            setActionBarTitle(title);
        }else{
            setActionBarTitle(R.string.title_market);
        }

        // instance takes the ids in the order cid, sid, sortId, tid, iti, which differs from the
        // order tryFilterList passes to tryFilter.
        mListFragment =ProductListFragment.instance(cid,sid,sortId,tid,iti,0,null,false);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mListFragment).commit();



        // Sort options are not requested here, even though clickSort reads presenter.getSort().
        presenter.requestCategory();
        presenter.requestInventoryType();
        presenter.requestStage();
        presenter.requestTech();
    }
    /**
     * Returns defValue for null or empty text, and also when parsing fails; a parse failure's
     * message is logged. For example, "12" gives 12 and "abc" gives defValue.
     */
    private int getSafetyInt(String id,int defValue){
        if(TextUtils.isEmpty(id)){
            return defValue;
        }else{
            try{
                return Integer.parseInt(id);
            }catch(Exception e){
                TLog.error(e.getMessage());
            }
        }
        return defValue;
    }

    @Override
    public MainSearchPresenter createPresenter() {
        return new MainSearchPresenterImpl();
    }

    /**
     * Toggles the category panel. A second tap on the selected tab while the panel is visible only
     * hides it. Otherwise the tab is marked selected and the panel is filled with the presenter's
     * options and current pick. Nothing happens while the presenter's category list is null.
     */
    void clickCategory(){
        if(presenter.getCategory()==null){
            return;
        }
        if(mTvCategory.isSelected()){
            if(mFilterView.getVisibility()==View.VISIBLE){
                mFilterView.hide();
                return;
            }
        }
        selectFilterView(R.id.tv_filter_category);
        mFilterView.showFilter(presenter.getSelectedCategory(), presenter.getCategory(), new MultiFilterView.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(MultiFilterItem item) {
                presenter.setSelectedCategory(item);
                // An item with id 0 stands for no restriction, so the tab gets the default label
                // instead of the item's text.
                if(item.getId()==0){
                    mTvCategory.setText(R.string.default_category);
                }else{
                    mTvCategory.setText(item.getValue());
                }
                // The list is refiltered on every pick, even if the same item is chosen again.
                tryFilterList();
            }

            @Override
            public void onFilterHide() {
                // Hiding the panel by any route resets every tab's selected state and arrow.
                clearSelected();
            }
        });
    }
    /**
     * Same toggle as clickCategory, but without a null guard on the option list.
     */
    void clickSort(){
        if(mTvSort.isSelected()){
            if(mFilterView.getVisibility()==View.VISIBLE){
                mFilterView.hide();
                return;
            }
        }
        selectFilterView(R.id.tv_filter_sort);
        mFilterView.showFilter(presenter.getSelectedSort(), presenter.getSort(), new MultiFilterView.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(MultiFilterItem item) {
                presenter.setSelectedSort(item);
                if(item.getId()==0){
                    mTvSort.setText(R.string.default_sort);
                }else{
                    mTvSort.setText(item.getValue());
                }
                tryFilterList();
            }

            @Override
            public void onFilterHide() {
                clearSelected();
            }
        });
    }
    /**
     * Same toggle as clickCategory for inventory types; nothing happens while the presenter's list
     * is null.
     */
    void clickInventoryType(){
        if(presenter.getInventoryType()==null){
            return;
        }
        if(mTvInventoryType.isSelected()){
            if(mFilterView.getVisibility()==View.VISIBLE){
                mFilterView.hide();
                return;
            }
        }
        selectFilterView(R.id.tv_filter_inventory_type);
        mFilterView.showFilter(presenter.getSelectedInventoryType(), presenter.getInventoryType(), new MultiFilterView.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(MultiFilterItem item) {
                presenter.setSelectedInventoryType(item);
                if(item.getId()==0){
                    mTvInventoryType.setText(R.string.default_inventory_type);
                }else{
                    mTvInventoryType.setText(item.getValue());
                }
                tryFilterList();
            }

            @Override
            public void onFilterHide() {
                clearSelected();
            }
        });
    }
    /**
     * Same toggle for stages. Its arrow is the mIvStage image rather than a drawable on the text.
     */
    void clickStage(){
        if(presenter.getStage()==null){
            return;
        }
        if(mTvStage.isSelected()){
            if(mFilterView.getVisibility()==View.VISIBLE){
                mFilterView.hide();
                return;
            }
        }
        selectFilterView(R.id.tv_filter_stage);
        mFilterView.showFilter(presenter.getSelectedStage(), presenter.getStage(), new MultiFilterView.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(MultiFilterItem item) {
                presenter.setSelectedStage(item);
                if(item.getId()==0){
                    mTvStage.setText(R.string.default_stage);
                }else{
                    mTvStage.setText(item.getValue());
                }
                tryFilterList();
            }

            @Override
            public void onFilterHide() {
                clearSelected();
            }
        });
    }
    /**
     * Same toggle for tech options; nothing happens while the presenter's list is null.
     */
    void clickTech(){
        if(presenter.getTech()==null){
            return;
        }
        if(mTvTech.isSelected()){
            if(mFilterView.getVisibility()==View.VISIBLE){
                mFilterView.hide();
                return;
            }
        }
        selectFilterView(R.id.tv_filter_tech);
        mFilterView.showFilter(presenter.getSelectedTech(), presenter.getTech(), new MultiFilterView.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(MultiFilterItem item) {
                presenter.setSelectedTech(item);
                if(item.getId()==0){
                    mTvTech.setText(R.string.default_tech);
                }else{
                    mTvTech.setText(item.getValue());
                }
                tryFilterList();
            }

            @Override
            public void onFilterHide() {
                clearSelected();
            }
        });
    }

    /**
     * Resets all five tabs to unselected with a down arrow. The third argument of
     * setCompoundDrawablesWithIntrinsicBounds is the right-hand drawable.
     */
    private void clearSelected(){

        mTvCategory.setSelected(false);
        mTvInventoryType.setSelected(false);
        mTvSort.setSelected(false);
        mTvStage.setSelected(false);
        mTvTech.setSelected(false);

        mTvCategory.setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.ic_filter_down,0);
        mTvInventoryType.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_filter_down,0);
        mIvSort.setImageResource(R.mipmap.ic_filter_down);
        mIvStage.setImageResource(R.mipmap.ic_filter_down);
        mTvTech.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_filter_down,0);
    }

    /**
     * Selects exactly the tab whose view id matches and gives it the up arrow, while every other
     * tab shows the down arrow. An id matching no tab deselects all of them.
     */
    private void selectFilterView(int id){
        mTvCategory.setSelected(id==R.id.tv_filter_category);
        mTvInventoryType.setSelected(id==R.id.tv_filter_inventory_type);
        mTvSort.setSelected(id==R.id.tv_filter_sort);
        mTvStage.setSelected(id==R.id.tv_filter_stage);
        mTvTech.setSelected(id == R.id.tv_filter_tech);
        mTvCategory.setCompoundDrawablesWithIntrinsicBounds(0,0,(id==R.id.tv_filter_category ? R.mipmap.ic_filter_up : R.mipmap.ic_filter_down),0);
        mTvInventoryType.setCompoundDrawablesWithIntrinsicBounds(0,0,(id==R.id.tv_filter_inventory_type ? R.mipmap.ic_filter_up : R.mipmap.ic_filter_down),0);
        mIvSort.setImageResource(id==R.id.tv_filter_sort ? R.mipmap.ic_filter_up : R.mipmap.ic_filter_down);
        mIvStage.setImageResource(id==R.id.tv_filter_stage ? R.mipmap.ic_filter_up : R.mipmap.ic_filter_down);
        mTvTech.setCompoundDrawablesWithIntrinsicBounds(0,0,(id==R.id.tv_filter_tech ? R.mipmap.ic_filter_up : R.mipmap.ic_filter_down),0);

    }

    // fixed ids from the intent win over the user's filter selection
    private void tryFilterList(){
        // Each argument is the fixed id if it is above zero, else the picked item's id, else 0.
        // For example, with cid = -1 and category 3 picked the fragment gets 3, while with cid = 5
        // it gets 5 whatever is picked. The order is category, inventory type, stage, tech, sort.
        mListFragment.tryFilter(
                cid<=0?(presenter.getSelectedCategory()!=null?presenter.getSelectedCategory().getId():0):cid,
                iti<=0?(presenter.getSelectedInventoryType()!=null?presenter.getSelectedInventoryType().getId():0):iti,
                sid<=0?(presenter.getSelectedStage()!=null?presenter.getSelectedStage().getId():0):sid,
                tid<=0?(presenter.getSelectedTech()!=null?presenter.getSelectedTech().getId():0):tid,
                sortId<=0?(presenter.getSelectedSort()!=null?presenter.getSelectedSort().getId():0):sortId
        );
    }

    /**
     * These MainSearchView callbacks do nothing here; option lists are read from the presenter's
     * getters when a tab is clicked.
     */
    @Override
    public void showLoadingParams() {

    }


    @Override
    public void executeOnLoadParamError(int code, String error) {

    }

    @Override
    public void executeOnLoadParams(ArrayList<FilterParam> params) {

    }

    @Override
    public void executeOnLoadFilterCount(int count) {
    }

    @Override
    public void executeOnLoadCategory(List<MultiFilterItem> categories) {

    }

    @Override
    public void executeOnLoadStage(List<MultiFilterItem> stage) {

    }
}
