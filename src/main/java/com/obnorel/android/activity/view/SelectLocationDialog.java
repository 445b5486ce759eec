/*
 * Shows a bottom dialog with cascading province, city and district wheels, backed by an area tree
 * that is loaded through AreaManager and reported over EventBus. Construction registers the dialog
 * on the EventBus and starts a load while the LCEView shows its loading state. The success event
 * fills the province wheel, and each province or city change rebuilds the child wheels through
 * requestCities and requestDistricts. Optional province, city and district ids preselect matching
 * entries. Done passes the three chosen Area objects to the delegate, using empty Area
 * placeholders for missing levels, and dismissing unregisters from the EventBus.
 */
package com.obnorel.android.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.adapter.SelectLocationAdapter;
import com.obnorel.android.content.AreaManager;
import com.obnorel.android.event.AreaLoadErrorEvent;
import com.obnorel.android.event.AreaLoadSuccessEvent;
import com.obnorel.android.model.Area;
import com.obnorel.android.widget.LCEView;
import com.obnorel.android.widget.wheel.OnWheelChangedListener;
import com.obnorel.android.widget.wheel.OnWheelScrollListener;
import com.obnorel.android.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectLocationDialog extends Dialog implements DialogInterface.OnShowListener {

    WheelView mWheelProvince, mWheelCity, mWheelDistrict;
    LinearLayout mContainer;
    LCEView mLCEView;

    private SelectLocationAdapter mProvinceAdapter, mCityAdapter, mDistrictAdapter;
    private SelectLocationDelegate mDelegate;

    /**
     * Top-level province list: each Area's children are its cities, and each city's children are
     * its districts. The success handler replaces it with the loaded data.
     */
    private List<Area> areas = new ArrayList<>();
    /**
     * Area ids to preselect. Only values above 0 are searched for, so 0 means no preselection at
     * that level.
     */
    private int initP, initC, initD;

    public void setSelectLocationDelegate(SelectLocationDelegate delegate) {
        mDelegate = delegate;
    }

    public SelectLocationDialog(Context context) {
        this(context, 0);
    }

    /**
     * The ids are stored after init has already run. They are read only by the load handler and by
     * the city and district rebuilds, not by init itself.
     */
    public SelectLocationDialog(Context context, int p, int c, int d) {
        this(context, 0);
        this.initP = p;
        this.initC = c;
        this.initD = d;
    }

    /**
     * All views, listeners and the EventBus registration are set up from this constructor.
     */
    public SelectLocationDialog(Context context, int type) {
        super(context, R.style.Widget_Dialog_Bottom);
        init(context);
    }

    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_location, null);

        mWheelProvince = (WheelView) view.findViewById(R.id.wv_province);
        mWheelCity = (WheelView) view.findViewById(R.id.wv_city);
        mWheelDistrict = (WheelView) view.findViewById(R.id.wv_district);
        mContainer = (LinearLayout) view.findViewById(R.id.container);
        mLCEView = (LCEView) view.findViewById(R.id.lce_view);

        mWheelProvince.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A province change highlights its label and cascades: the city wheel is rebuilt
                // from that province's children, and through it the district wheel.
                setTextViewSize((String) mProvinceAdapter.getItemText(newValue), mProvinceAdapter);
                requestCities(areas.get(newValue).getChildren());
                mProvinceAdapter.setCurrentIndex(mWheelProvince.getCurrentItem());
            }
        });
        mWheelProvince.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                setTextViewSize((String) mProvinceAdapter.getItemText(mWheelProvince.getCurrentItem()), mProvinceAdapter);
            }
        });
        mWheelProvince.setVisibleItems(5);
        mWheelProvince.setWheelForeground(R.mipmap.wheel_val_2);

        mWheelCity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                setTextViewSize((String) mCityAdapter.getItemText(newValue), mCityAdapter);
                // Cities are looked up through the current province so that the index matches the
                // list the city wheel was built from.
                requestDistricts(areas.get(mWheelProvince.getCurrentItem()).getChildren().get(newValue).getChildren());
                mCityAdapter.setCurrentIndex(mWheelCity.getCurrentItem());
            }
        });
        mWheelCity.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                setTextViewSize((String) mCityAdapter.getItemText(mWheelCity.getCurrentItem()), mCityAdapter);
            }
        });
        mWheelCity.setVisibleItems(5);
        mWheelCity.setWheelForeground(R.mipmap.wheel_val_2);

        mWheelDistrict.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                setTextViewSize((String) mDistrictAdapter.getItemText(newValue), mDistrictAdapter);
                mDistrictAdapter.setCurrentIndex(mWheelDistrict.getCurrentItem());
            }
        });
        mWheelDistrict.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                setTextViewSize((String) mDistrictAdapter.getItemText(mWheelDistrict.getCurrentItem()), mDistrictAdapter);
            }
        });
        mWheelDistrict.setCyclic(false);
        mWheelDistrict.setVisibleItems(5);
        mWheelDistrict.setWheelForeground(R.mipmap.wheel_val_2);

        // The content must be set before the findViewById calls on the dialog below, because they
        // search this view.
        setContentView(view);

        mLCEView.setOnActionClickListener(getContext().getString(R.string.refresh), new LCEView.OnActionClickListener() {
            @Override
            public void onClickLECRefresh() {
                requestProvinces();
            }
        });
        // Registration must come before requestProvinces so the load events reach this dialog. It
        // is undone in the dismiss listener.
        EventBus.getDefault().register(this);
        // areas starts as an empty list, so a newly built dialog always begins loading here.
        if (areas == null || areas.size() == 0) {
            requestProvinces();
        }

        setOnShowListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                unregister();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCancel();
            }
        });

        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDone();
            }
        });
    }

    private void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoadAreaSuccess(AreaLoadSuccessEvent event) {
        // The handler acts only while the loading view is shown. A success event that arrives
        // after this dialog has already shown data or an error is ignored.
        if (mLCEView.isLoading()) {
            areas = event.data;
            mProvinceAdapter = new SelectLocationAdapter(getContext(), areas, 0, R.layout.list_cell_location, R.id.tv_value);
            mProvinceAdapter.setTextSize(14);
            mWheelProvince.setViewAdapter(mProvinceAdapter);
            // index counts the provinces before the first one whose id equals initP. With initP at
            // 0, the first province is chosen.
            int index = 0;
            if (initP > 0) {
                for (Area area : areas) {
                    if (area.getId() == initP) {
                        break;
                    }
                    ++index;
                }
            }
            mWheelProvince.setCurrentItem(index);
            requestCities(areas.get(index).getChildren());
            mLCEView.hide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoadAreaError(AreaLoadErrorEvent event) {
        // The error view's refresh action, set in init, calls requestProvinces again.
        mLCEView.showError("无法获取地域信息", 0);
    }

    private void requestProvinces() {
        mLCEView.showLoading();
        AreaManager.requestAllArea();
    }

    /**
     * Rebuilds the city wheel for a province's children, treating null as an empty list. It picks
     * the city whose id is initC, or else index 0, then cascades into that city's districts, or
     * into an empty list when there are no cities.
     */
    private void requestCities(List<Area> cities) {
        if (cities == null) {
            cities = new ArrayList<>();
        }
        mCityAdapter = new SelectLocationAdapter(getContext(), cities, 0, R.layout.list_cell_location, R.id.tv_value);
        mCityAdapter.setTextSize(14);
        mWheelCity.setViewAdapter(mCityAdapter);
        int index = 0;
        // The initC search runs on every rebuild. Switching back to a province that contains that
        // city reselects it, while other provinces start at their first city.
        if (initC > 0) {
            for (int i = 0; i < cities.size(); i++) {
                if (cities.get(i).getId() == initC) {
                    index = i;
                    break;
                }
            }
        }
        mCityAdapter.setCurrentIndex(mWheelCity.getCurrentItem());
        // Highlights the chosen city's text before moving the wheel; an empty city list is skipped
        // here.
        if (cities.size() > 0) {
            setTextViewSize(cities.get(index).getName(), mCityAdapter);
        }
        mWheelCity.setCurrentItem(index);

        requestDistricts(cities.size() > 0 ? cities.get(index).getChildren() : null);
    }

    /**
     * Follows the same pattern as requestCities for the district level. An empty district list
     * hides the wheel with GONE rather than showing a blank column.
     */
    private void requestDistricts(List<Area> districts) {
        if (districts == null) {
            districts = new ArrayList<>();
        }

        mDistrictAdapter = new SelectLocationAdapter(getContext(), districts, 0, R.layout.list_cell_location, R.id.tv_value);
        mDistrictAdapter.setTextSize(14);
        mWheelDistrict.setViewAdapter(mDistrictAdapter);
        int index = 0;
        if (initD > 0) {
            for (int i = 0; i < districts.size(); i++) {
                if (districts.get(i).getId() == initD) {
                    index = i;
                    break;
                }
            }
        }
        mDistrictAdapter.setCurrentIndex(mWheelDistrict.getCurrentItem());
        if (districts.size() > 0) {
            mWheelDistrict.setVisibility(View.VISIBLE);
            setTextViewSize(districts.get(index).getName(), mDistrictAdapter);
        } else {
            mWheelDistrict.setVisibility(View.GONE);
        }
        mWheelDistrict.setCurrentItem(index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        Display display = mWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mWindow.getAttributes();
        p.width = display.getWidth();
        mWindow.setAttributes(p);
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    public void clickCancel() {
        dismiss();
    }

    /**
     * With a delegate but no loaded areas, Done returns without dismissing. With no delegate, Done
     * only dismisses.
     */
    public void clickDone() {
        if (mDelegate != null) {
            if (areas == null || areas.size() <= 0) {
                return;
            }

            List<Area> cities = areas.get(mWheelProvince.getCurrentItem()).getChildren();
            List<Area> districts;
            if (cities != null && cities.size() > 0) {
                districts = cities.get(mWheelCity.getCurrentItem()).getChildren();
            } else {
                districts = new ArrayList<>();
            }

            Area provinceSelected = areas.get(mWheelProvince.getCurrentItem());
            // Levels without entries are reported as a new empty Area rather than null, so the
            // delegate always receives three objects.
            Area citySelected = (cities == null || cities.size() <= 0) ? new Area() : cities.get(mWheelCity.getCurrentItem());
            Area districtSelected = (districts.size() > 0 ? districts.get(mWheelDistrict.getCurrentItem()) : new Area());
            mDelegate.onLocationSelected(provinceSelected, citySelected, districtSelected);
        }
        dismiss();
    }

    /**
     * Highlights by comparing the label text with every view the adapter has created. Matches get
     * size 17 and the dark color; all others get size 14 and the lightest color. Entries that
     * share the same name are all highlighted.
     */
    public void setTextViewSize(String currentItemText, SelectLocationAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textview = (TextView) arrayList.get(i);
            String currentText = textview.getText().toString();
            if (currentItemText.equals(currentText)) {
                textview.setTextSize(17f);
                textview.setTextColor(getContext().getResources().getColor(R.color.text_dark));
            } else {
                textview.setTextSize(14f);
                textview.setTextColor(getContext().getResources().getColor(R.color.text_lightest));
            }
        }
    }

    /**
     * Called on Done with the selected areas. The city and district may be empty placeholder Area
     * objects when those levels have no entries.
     */
    public interface SelectLocationDelegate {
        void onLocationSelected(Area province, Area city, Area district);
    }
}
