/*
 * Loads country codes from a JSON asset on a background task, sorts them by sort key and counts
 * how many fall under each letter section. It then shows them in a pinned-header list with a
 * letter sidebar that jumps to a section. Typing in the search field shows a container holding a
 * search fragment built from the same list. Picking an entry returns its code under KEY_CODE and
 * finishes the activity. The adapter, indexer and search fragment exist only after
 * InitTask.onPostExecute, which init starts last.
 */
package com.obnorel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.R;
import com.obnorel.android.adapter.CountryCodeAdapterV2;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.fragment.SearchCountryCodeFragment;
import com.obnorel.android.model.CountryCode;
import com.obnorel.android.widget.pinned.BladeView;
import com.obnorel.android.widget.pinned.PinnedHeaderListView;
import com.midatia.common.kit.SimpleTextWatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectCountryCodeActivity extends MBaseActivity {

    /**
     * One label per section, in the same order as ALL_CHARACTER, so index i in counts belongs to
     * sections[i] and to ALL_CHARACTER.charAt(i).
     */
    private static String[] sections = new String[]{
            "#", "A", "B", "C", "D",
            "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X",
            "Y", "Z"};
    /**
     * indexOf of a one-letter sort key gives its section index, for example "#" gives 0 and "C"
     * gives 3.
     */
    private static final String ALL_CHARACTER = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Extra key under which choose puts the selected code in the result intent.
     */
    public static final String KEY_CODE="key_code";

    private CountryCodeAdapterV2 mAdapter;
    private PinnedHeaderListView mListView;
    private View mIvClear;
    private EditText mEtSearch;
    private View container;

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_country_code;
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the watcher that init attached to the search field.
        mEtSearch.removeTextChangedListener(watcher);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle(R.string.region);
        container = findViewById(R.id.container);
        mIvClear = findViewById(R.id.iv_clear);
        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher with empty text, which hides the search
                // container and this clear button.
                mEtSearch.getText().clear();
            }
        });
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mEtSearch.addTextChangedListener(watcher);
        mListView = findViewById(R.id.list_view);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are looked up by list position through the adapter; a null item is ignored
                // rather than returned.
                CountryCode item = (CountryCode) mAdapter.getItem(position);
                if (item != null) {
                    choose(item);
                }
            }
        });
        BladeView mLetterListView = (BladeView) findViewById(R.id.letter);
        mLetterListView
                .setOnItemClickListener(new BladeView.OnItemClickListener() {

                    @Override
                    public void onItemClick(String s) {
                        if (s != null) {
                            // Maps the tapped letter to its section index, for example "B" gives
                            // 2, and the indexer turns that into the first list position of the
                            // section; -1 means there is nowhere to jump.
                            int seciton = ALL_CHARACTER.indexOf(s);
                            int position = mIndexer.getPositionForSection(seciton);
                            if (position != -1) {
                                mListView.setSelection(position);
                            }
                        }
                    }
                });
        new InitTask().execute();
    }

    /**
     * Per-section entry counts, filled in doInBackground and handed to MySectionIndexer in
     * onPostExecute.
     */
    private int[] counts;
    private MySectionIndexer mIndexer;

    /**
     * Shows loading, then parses, sorts and counts on a background thread. Back on the UI thread
     * it builds the indexer, adapter, pinned header and search fragment before showing content.
     */
    class InitTask extends AsyncTask<Void, Void, List<CountryCode>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected List<CountryCode> doInBackground(Void... params) {
            String fromAssets = getFromAssets(SelectCountryCodeActivity.this, "country_code");
            Gson gson = new Gson();
            List<CountryCode> list = gson.fromJson(fromAssets, new TypeToken<List<CountryCode>>() {
            }.getType());
            // Two "#" entries are ordered by their sort value ascending; any other pair compares
            // sort keys ignoring case, so "#" entries come before lettered ones.
            Collections.sort(list, new Comparator<CountryCode>() {
                @Override
                public int compare(CountryCode lhs, CountryCode rhs) {
                    if (lhs.getSortKey().equals("#") && rhs.getSortKey().equals("#")) {
                        return lhs.getSort() > rhs.getSort() ? 1 : -1;
                    } else {
                        return lhs.getSortKey().compareToIgnoreCase(rhs.getSortKey());
                    }
                }
            });
            // Counts are taken after sorting, so each section's entries sit together in the list,
            // as the indexer needs; keys A, A, B give counts[1]=2 and counts[2]=1.
            counts = new int[sections.length];
            for (CountryCode countryCode : list) {
                int index = ALL_CHARACTER.indexOf(countryCode.getSortKey());
                counts[index]++;
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<CountryCode> list) {
            super.onPostExecute(list);
            // The indexer receives the section labels and the counts from the background step, so
            // it must be built here, after doInBackground has filled counts.
            mIndexer = new MySectionIndexer(sections, counts);
            mAdapter = new CountryCodeAdapterV2(list, mIndexer, SelectCountryCodeActivity.this);
            mListView.setAdapter(mAdapter);
            // The adapter also receives the list's scroll events, besides supplying its rows and
            // using the indexer.
            mListView.setOnScrollListener(mAdapter);
            // Set the pinned view to your ListView.
            View pinnedHeaderView = LayoutInflater.from(SelectCountryCodeActivity.this)
                    .inflate(R.layout.list_cell_country_code_header, mListView, false);
            mListView.setPinnedHeaderView(pinnedHeaderView);
            // The search fragment is created only here, so text typed before loading completes
            // is not searched.
            searchFragment = new SearchCountryCodeFragment();
            searchFragment.setData(list);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, searchFragment)
                    .commitAllowingStateLoss();
            showContent();
        }
    }

    /**
     * Reads the whole asset line by line, appending "\n" after each line. On an IOException it
     * returns whatever was read so far, possibly "", and the finally block closes the reader
     * either way.
     */
    public static String getFromAssets(Context context, String fileName) {
        String result = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getResources().getAssets().open(fileName)));
            String line = "";
            while ((line = reader.readLine()) != null) {
                result = result + line + "\n";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private SearchCountryCodeFragment searchFragment;
    /**
     * Non-empty text shows the container and clear button and passes the text to the search
     * fragment once it exists. Empty text hides both again.
     */
    private TextWatcher watcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            if (!TextUtils.isEmpty(s)) {
                container.setVisibility(View.VISIBLE);
                mIvClear.setVisibility(View.VISIBLE);
                if (searchFragment != null) {
                    searchFragment.trySearch(s.toString());
                }
            } else {
                container.setVisibility(View.GONE);
                mIvClear.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Puts the chosen entry's code in the result intent with RESULT_OK and closes the screen.
     */
    public void choose(CountryCode code) {
        Intent intent=new Intent();
        intent.putExtra(KEY_CODE,code.getCode());
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }
}
