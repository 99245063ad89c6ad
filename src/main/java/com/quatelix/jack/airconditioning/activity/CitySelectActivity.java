/*
 * Lets the user pick one city from a list of strings read from the asset pakistanCityList.json,
 * narrow it with a search box, and return the choice. The full list stays in listData. Each edit
 * of the search text starts a SearchListTask, which fills filterList with matching names in the
 * background. Then, on the main thread, it swaps the adapter to the filtered or full list and
 * clears the selection. Tapping a row only records its position in the adapter; the right bar
 * button returns that entry as the "city" extra with RESULT_OK. initProcess uses mAdapter, which
 * initRecyclerView creates, so initListener must have run before it.
 */
package com.quatelix.jack.airconditioning.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.ui.sdk.CommonEditText;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.adapter.CityListAdpter;
import com.quatelix.jack.airconditioning.base.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CitySelectActivity extends BaseActivity {
    private XRecyclerView mCityRecyclerView;
    private CityListAdpter mAdapter;
    private CommonEditText searchCity;
    private ImageView ivBarLeft;
    private TextView ivBarRight;
    private String searchString;
    private List<String> listData = new ArrayList<>();
    private List<String> filterList = new ArrayList<>();
    /**
     * Lock taken only around the adapter swap in onPostExecute.
     */
    private Object searchLock = new Object();
    /**
     * Written by the background task and read in onPostExecute; true when the last keyword was
     * non-empty.
     */
    boolean inSearchMode = false;
    /**
     * Latest search task, kept so that a newer keystroke can cancel one still running.
     */
    private SearchListTask curSearchTask = null;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_city_select);
        ivBarLeft = (ImageView) findViewById(R.id.ivBarLeft);
        ivBarLeft.setOnClickListener((v) -> {
           finish();
        });
        ivBarRight = (TextView) findViewById(R.id.ivBarRight);
        ivBarRight.setOnClickListener((v) -> {
            // The index is a position in the list currently shown, so after a search it points
            // into the filtered list. When it is -1 nothing is chosen, and the activity finishes
            // without setting a result.
            int selectedCityIndex = mAdapter.getIndex();
            if (selectedCityIndex!=-1){
                Intent data = new Intent();
                data.putExtra("city", mAdapter.getList().get(selectedCityIndex));
                setResult(RESULT_OK, data);
            }
            hideInputKeyboard(v);
            finish();
        });
    }

    @Override
    protected void initListener() {
        mCityRecyclerView = (XRecyclerView) findViewById(R.id.ReList);
        searchCity = (CommonEditText) findViewById(R.id.search_city);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mCityRecyclerView.setLayoutManager(linearLayoutManager);
        mCityRecyclerView.setPullRefreshEnabled(false);
        mCityRecyclerView.setLoadingMoreEnabled(false);
        mAdapter = new CityListAdpter(mContext, R.layout.adpter_city);
        mCityRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // notifyDataSetChanged re-binds every row so each one can reflect the new index.
                mAdapter.setIndex(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        //add TextChangeListener
        searchCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is upper-cased once here and each city name is upper-cased in the
                // task, so matching ignores case. For example, "lah" becomes "LAH" and matches
                // "Lahore" as "LAHORE".
                searchString = searchCity.getText().toString().trim().toUpperCase();
                //cancel unfinished search task
                if (curSearchTask != null) {
                    // A cancelled AsyncTask does not get onPostExecute, so the older search cannot
                    // replace the newer one's result. cancel(true) also interrupts the worker
                    // thread.
                    if (curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
                        try {
                            curSearchTask.cancel(true);
                        } catch (Exception e) {
                            Logc.i(TAG, "Fail to cancel running search task");
                        }
                    }
                }
                curSearchTask = new SearchListTask();
                curSearchTask.execute(searchString);
            }
        });
    }

    @Override
    protected void initProcess() {
        getCityData();
    }

    /**
     * Gson reads the asset as a JSON array of strings. listData is appended to rather than
     * replaced, so a second call would list every city twice.
     */
    private void getCityData() {
        String cityJSONData = getJson("pakistanCityList.json", mContext);
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        List<String> tempList = new Gson().fromJson(cityJSONData, listType);
        listData.addAll(tempList);
        mAdapter.setListAll(listData);
    }

    /**
     * Lines are joined without separators; JSON line breaks are only whitespace between tokens, so
     * the parsed result is unchanged. On IOException the stack trace is printed and whatever was
     * read so far is returned, possibly an empty string.
     */
    public String getJson(String fileName, Context context) {
        //Read a JSON string from an asset file
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }

    private class SearchListTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // filterList belongs to the activity and may be the list the adapter currently shows.
            // It is cleared and refilled here on the worker thread.
            filterList.clear();
            String keyword = params[0];
            // An empty keyword skips filtering and leaves filterList empty, and onPostExecute then
            // shows the full list again.
            inSearchMode = keyword.length() > 0;
            if (inSearchMode) {
                for (String cityName : listData) {
                    // Matches a substring anywhere in the name, not only a prefix: "ORE" also hits
                    // "LAHORE".
                    boolean hit = cityName.toUpperCase().indexOf(keyword) > -1;
                    if (hit) {
                        filterList.add(cityName);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            synchronized (searchLock) {
                // The selected position belonged to the list shown before.
                mAdapter.setIndex(-1);
                if (inSearchMode) {
                    mAdapter.setListAll(filterList);
                } else {
                    mAdapter.setListAll(listData);
                }
            }
        }
    }
}
