/*
 * Filters a country-code list supplied by setData on a background task and shows the matches, with
 * an empty-state label when none match. trySearch clears the current rows and starts a new
 * SearchTask, and onPostExecute replaces the adapter's data. Tapping a row hands the country to
 * SelectCountryCodeActivity through a cast, so the fragment must be hosted by that activity.
 */
package com.obnorel.android.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.R;
import com.obnorel.android.activity.SelectCountryCodeActivity;
import com.obnorel.android.adapter.CountryCodeSearchAdapter;
import com.obnorel.android.base.MBaseFragment;
import com.obnorel.android.model.CountryCode;

import java.util.ArrayList;
import java.util.List;

public class SearchCountryCodeFragment extends MBaseFragment {

  ListView mListView;
  TextView mTvEmpty;

  private CountryCodeSearchAdapter mAdapter;

  private List<CountryCode> data;

  @Override
  protected int getLayoutRes() {
    return R.layout.fragment_country_code;
  }

  @Override
  protected void initViews(View view) {

    mListView = (ListView) view.findViewById(R.id.list_view);
    mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);

    mAdapter = new CountryCodeSearchAdapter();

    mListView.setAdapter(mAdapter);

    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CountryCode country = mAdapter.getItem(position);
        if (country != null) {
          ((SelectCountryCodeActivity) getActivity()).choose(country);
        }
      }
    });
  }

  @Override
  public MvpPresenter createPresenter() {
    return new MvpBasePresenter();
  }

  public void setData(List<CountryCode> data) {
    this.data = data;
  }

  /**
   * setData must first have been given a non-null list, because the task iterates it directly.
   */
  public void trySearch(String keyword) {
    mAdapter.clear();
    new SearchTask(keyword).execute();
  }

  class SearchTask extends AsyncTask<Void, Void, List<CountryCode>> {

    private final String keyword;

    public SearchTask(String keyword) {
      this.keyword = keyword;
    }

    @Override
    protected List<CountryCode> doInBackground(Void... params) {

      List<CountryCode> tempList = new ArrayList<>();

      for (CountryCode country : data) {

        // Entries whose sort key is "#" are skipped for every keyword.
        if (country.getSortKey().equals("#")) continue;

        // Case-insensitive substring match on the English name or the code. For example, keyword
        // "AN" matches a name "Japan". An empty keyword matches every entry left after the "#"
        // skip.
        if (country.getName_en().toLowerCase().contains(keyword.toLowerCase())
          || country.getCode().toLowerCase().contains(keyword.toLowerCase())) {
          tempList.add(country);
        }

      }

      return tempList;
    }

    @Override
    protected void onPostExecute(List<CountryCode> list) {
      super.onPostExecute(list);
      mAdapter.setData(list);
      // A null or empty result shows the empty label and hides it otherwise.
      if (list != null && list.size() > 0) {
        mTvEmpty.setVisibility(View.GONE);
      } else {
        mTvEmpty.setVisibility(View.VISIBLE);
      }
    }
  }
}
