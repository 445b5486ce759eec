/*
 * Lets the user pick a place to attach to a post and returns it as a LocInfo under KEY_LOC. On
 * start it requests a location fix. The first successful fix is stored and passed to the adapter,
 * further updates stop, and a search for nearby places runs around that fix. Typing or pressing
 * search runs a keyword search instead, and both kinds of search fill the same list adapter
 * asynchronously through their listeners. A tapped row becomes the result: row 0 means no
 * location, row 1 the current position when a fix exists, and later rows a found place.
 */
package com.obnorel.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.R;
import com.obnorel.android.adapter.LocationListAdapterGD;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.model.LocInfo;
import com.midatia.common.base.RecyclerBaseAdapter;
import com.midatia.common.kit.SimpleTextWatcher;
import com.midatia.common.kit.utils.TDevice;
import com.midatia.common.kit.utils.TLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 选择位置
 * <p/>
 */
public class SelectLocationActivity extends MBaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "TweetLocation";
    /**
     * Extra key for the returned LocInfo; the extra is absent when the user picks the no-location
     * row.
     */
    public static final String KEY_LOC = "key_loc";


    ListView mListView;
    EditText mEtSearch;

    LocationListAdapterGD mAdapter;

    //高德定位
    public AMapLocationClient mLocationClient = null;
    /**
     * A fix with error code 0 is kept in mLocation and passed to the adapter, location updates are
     * stopped, and a nearby search starts from page 1. Failed fixes are only logged, so mLocation
     * stays null and doSearch uses its keyword branch.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    amapLocation.getLatitude();//获取纬度
                    amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);//定位时间
                    amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                    amapLocation.getCountry();//国家信息
                    amapLocation.getProvince();//省信息
                    amapLocation.getCity();//城市信息
                    amapLocation.getDistrict();//城区信息
                    amapLocation.getStreet();//街道信息
                    amapLocation.getStreetNum();//街道门牌号信息
                    amapLocation.getCityCode();//城市编码
                    amapLocation.getAdCode();//地区编码
                    amapLocation.getAoiName();//获取当前定位点的AOI信息

                    TLog.log(TAG, "getAddress:" + amapLocation.getAddress());
                    TLog.log(TAG, "getCountry:" + amapLocation.getCountry());
                    TLog.log(TAG, "getProvince:" + amapLocation.getProvince());
                    TLog.log(TAG, "getCity:" + amapLocation.getCity());
                    TLog.log(TAG, "getDistrict:" + amapLocation.getDistrict());
                    TLog.log(TAG, "getStreet:" + amapLocation.getStreet());
                    TLog.log(TAG, "getStreetNum:" + amapLocation.getStreetNum());
                    TLog.log(TAG, "getCityCode:" + amapLocation.getCityCode());
                    TLog.log(TAG, "getAdCode:" + amapLocation.getAdCode());
                    TLog.log(TAG, "getAoiName:" + amapLocation.getAoiName());

                    mLocation = amapLocation;
                    mAdapter.setLocation(mLocation);

                    // Stopping here keeps later fixes from replacing mLocation and restarting the
                    // nearby search at every interval.
                    mLocationClient.stopLocation();
                    mCurrentPage = 1;
                    // A null keyword selects the nearby branch of doSearch, now that mLocation is
                    // set.
                    doSearch(null);

                } else {
                    //定位失败
                    TLog.log(TAG, "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };
    /**
     * Last successful fix; it is null until the first one arrives, and the row offsets in
     * onItemClick depend on it.
     */
    private AMapLocation mLocation;
    public AMapLocationClientOption mLocationOption = null;


    /**
     * The keyword searcher is created once and kept; later calls only swap its query.
     */
    private PoiSearch.Query keyWordSearch;
    private PoiSearch poiKeyWordSearch;
    /**
     * On success with a non-empty list, keyword results replace the whole list and the adapter
     * state is set to STATE_LESS_ONE_PAGE. A failed or empty result leaves the previous rows
     * showing.
     */
    private PoiSearch.OnPoiSearchListener mKeywordSearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult poiResult, int i) {
            TLog.log(TAG, "code :" + i);
            if (i == AMapException.CODE_AMAP_SUCCESS) {
                if (poiResult != null && poiResult.getQuery() != null) {
                    ArrayList<PoiItem> list = poiResult.getPois();
                    if (list != null && list.size() > 0) {
                        mAdapter.setData(list);
                        mAdapter.setState(RecyclerBaseAdapter.STATE_LESS_ONE_PAGE);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {
        }
    };

    /**
     * Radius of the search bound used by the nearby search, centred on the current fix.
     */
    private static final int ROUND_DISTANCE = 20000;
    /**
     * Handles results the same way as the keyword listener: nearby results also replace the list
     * as a whole, and only on success with a non-empty list.
     */
    private PoiSearch.OnPoiSearchListener mPoiNearbySearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult poiResult, int i) {
            TLog.log(TAG, "code :" + i);
            if (i == AMapException.CODE_AMAP_SUCCESS) {
                if (poiResult != null && poiResult.getQuery() != null) {
                    ArrayList<PoiItem> list = poiResult.getPois();
                    if (list != null && list.size() > 0) {
                        mAdapter.setData(list);
                        mAdapter.setState(RecyclerBaseAdapter.STATE_LESS_ONE_PAGE);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }

    @Override
    public void onDestroy() {
        // Releases the text watcher and the location client; the client is stopped and destroyed
        // here even if the listener has already stopped it.
        super.onDestroy();
        mEtSearch.removeTextChangedListener(textWatcher);
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle(R.string.title_location);
        mListView = findViewById(R.id.list_view);

        mEtSearch = findViewById(R.id.et_search);
        // The keyboard's search action restarts paging at 1 and searches with the trimmed text.
        // Other actions return false and keep their default handling.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mCurrentPage = 1;
                    doSearch(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(textWatcher);

        mAdapter = new LocationListAdapterGD();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // initLocation must run before startLocation, because it is what creates mLocationClient.
        initLocation();

        mLocationClient.startLocation();//开始定位
    }

    /**
     * Configures continuous high-accuracy updates every 2000 ms with address lookup. The listener
     * stops the client after the first good fix, so repeated updates continue only while fixes
     * keep failing.
     */
    private void initLocation() {
        // 初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);  // 设置定位回调监听
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mLocationOption.setNeedAddress(true);//设置返回逆地理地址信息
        mLocationOption.setOnceLocation(false);//设置为连续定位
        mLocationOption.setWifiActiveScan(true);//设置强制刷新WIFI
        mLocationOption.setMockEnable(false);//不允许模拟位置
        mLocationOption.setInterval(2000L);//设置定位间隔为2秒
        mLocationClient.setLocationOption(mLocationOption);//　给定位客户端对象设置定位参数
    }

    /**
     * Every edit restarts from page 1 and searches with the current trimmed text. Clearing the box
     * once a fix exists switches back to the nearby search.
     */
    SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            mCurrentPage = 1;
            doSearch(mEtSearch.getText().toString().trim());
        }
    };

    /**
     * Chooses between two asynchronous searches. An empty keyword with a known fix searches fixed
     * place categories in the fix's city, bounded to ROUND_DISTANCE around the fix. Any other case
     * searches the keyword, in the fix's city or with no city before the first fix. Results arrive
     * in the listener that matches the branch.
     */
    private void doSearch(String keyWord) {
        if (TextUtils.isEmpty(keyWord) && mLocation != null) {        //keyWord如果为空，就搜索附近
            PoiSearch.Query query = new PoiSearch.Query("", "\u9910\u996e\u670d\u52a1|\u8d2d\u7269\u670d\u52a1|\u751f\u6d3b\u670d\u52a1|\u4f53\u80b2\u4f11\u95f2\u670d\u52a1|\u516c\u5171\u8bbe\u65bd|\u4f4f\u5bbf\u670d\u52a1|\u98ce\u666f\u540d\u80dc|\u5546\u52a1\u4f4f\u5b85", mLocation.getCityCode());
            query.setPageNum(mCurrentPage);
            query.setPageSize(TDevice.getPageSize());
            // Unlike the keyword searcher, the nearby searcher is built anew on every call.
            PoiSearch poiNearbySearch = new PoiSearch(this, query);
            poiNearbySearch.setOnPoiSearchListener(mPoiNearbySearchListener);
            LatLonPoint latLonPoint = new LatLonPoint(mLocation.getLatitude(), mLocation.getLongitude());
            //设置搜索范围
            poiNearbySearch.setBound(new PoiSearch.SearchBound(latLonPoint, ROUND_DISTANCE, true));
            poiNearbySearch.searchPOIAsyn();
        } else {    //否则按关键字搜索
            keyWordSearch = new PoiSearch.Query(keyWord, "", mLocation != null ? mLocation.getCityCode() : null);
            keyWordSearch.setPageNum(mCurrentPage);
            keyWordSearch.setPageSize(TDevice.getPageSize());
            if (poiKeyWordSearch == null) {
                poiKeyWordSearch = new PoiSearch(this, keyWordSearch);
                poiKeyWordSearch.setOnPoiSearchListener(mKeywordSearchListener);
            } else {
                poiKeyWordSearch.setQuery(keyWordSearch);
            }
            poiKeyWordSearch.searchPOIAsyn();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        LocInfo info = new LocInfo();
        if (position == 0) {
            // 不显示位置
            setResult(RESULT_OK, intent);
        } else {
            // Row 1 is handled here only when a fix exists; without one it is a data row.
            if (position == 1 && mLocation != null) {//当前位置
                if (mLocation != null) {
                    // The geo text joins the city and the area name with a separator, or is the
                    // city alone when the area name is empty.
                    if (!TextUtils.isEmpty(mLocation.getAoiName())) {
                        info.setGeo(mLocation.getCity() + "\u00b7" + mLocation.getAoiName());
                    } else {
                        info.setGeo(mLocation.getCity());
                    }
                    info.setLat(mLocation.getLatitude());
                    info.setLng(mLocation.getLongitude());
                    intent.putExtra(KEY_LOC, info);
                    setResult(RESULT_OK, intent);
                }
            } else {
                int index = position - (mLocation != null ? 2 : 1);
                PoiItem item = mAdapter.getItem(index);
                if (mLocation != null) {
                    // Place titles are prefixed with the city when a fix exists. Coordinates are
                    // copied only when the place has a point; otherwise they are not set.
                    info.setGeo(mLocation.getCity() + "\u00b7" + item.getTitle());
                } else {
                    info.setGeo(item.getTitle());
                }
                if (item.getLatLonPoint() != null) {
                    info.setLat(item.getLatLonPoint().getLatitude());
                    info.setLng(item.getLatLonPoint().getLongitude());
                }
                intent.putExtra(KEY_LOC, info);
                setResult(RESULT_OK, intent);
            }
        }

        finish();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_feed_location_service;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }
}
