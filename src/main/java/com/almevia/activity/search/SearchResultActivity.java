/*
 * Searches products for the term passed under SearchHistoryActivity.SEARCH_EXTRA and shows the
 * results in tabs, one per result type. setConentView hides the tabs, reads the term and sets the
 * toolbar title, then initData posts the keywords for page 1. A signed response with error code
 * "0" and a non-empty list goes to initView, which builds one SearchFragment per type and links
 * the pager and tabs. An empty list shows the no-result panel instead, and a failed request shows
 * a toast. Tapping the pageroot view opens SubmissionRequirementsActivity.
 */
package com.almevia.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.ui.DialogHelper;
import app.ui.LogUtils;
import app.ui.SignUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almevia.R;
import com.almevia.activity.custom.SubmissionRequirementsActivity;
import com.almevia.adapter.SearchPagerAdapter;
import com.almevia.base.BaseActivity;
import com.almevia.domain.search.SearchResultData;
import com.almevia.fragment.SearchFragment;
import com.almevia.task.AppState;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.tabs)
    private TabLayout tabs;
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    Context mContext;

    SearchResultData resultData;
    private String searchStr;
    @ViewInject(R.id.tv_search_none)
    TextView tv_search_none;   //无搜索结果提示

    @ViewInject(R.id.ll_search_none)
    LinearLayout ll_search_none;

    private SearchPagerAdapter adapter;
    private List<SearchFragment> fragments;

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_search_result);
        ViewUtils.inject(this);
        mContext = this;
        // The tabs stay hidden unless initView runs, so they never appear on empty, failed or
        // offline results.
        tabs.setVisibility(View.GONE);
        searchStr = getIntent().getStringExtra(SearchHistoryActivity.SEARCH_EXTRA);
        initToolbar();
        initData();
    }

    /**
     * 无结果底部定制 点击跳转
     *
     * @param view
     */
    @OnClick({R.id.pageroot})
    public void click(View view) {
        Intent intent = new Intent(SearchResultActivity.this, SubmissionRequirementsActivity.class);
        startActivity(intent);
    }

    private void initToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // String concatenation turns a missing extra into the text null inside the quotes.
        title.setText("\"" + searchStr + "\"搜索结果");
    }

    @Override
    protected void initData() {
        // Offline, only a toast is shown; nothing is loaded and this screen makes no second
        // attempt.
        if (!AppState.networkAvailable) {
            DialogHelper.showToast(mContext, getResources()
                    .getString(R.string.no_net), false);
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("keywords", String.valueOf(searchStr));
            // This screen always requests the first page only.
            map.put("page", "1");

            ApiClient.post(ApiClient.ApiUrls.searchUrl, map,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            DialogHelper.showLoading(mContext);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            DialogHelper.dismissAll();
                            String result = response.result;
                            LogUtils.logWarn("搜索结果数据：：" + result);
                            // On a bad signature, only the toast is shown; the tabs and the
                            // no-result panel stay hidden.
                            if (!SignUtils.verifySign(result)) {
                                DialogHelper.showToast(mContext, getString(R.string.illegal_request), false);
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A missing error_code throws JSONException, which is only
                                // printed, so the screen stays blank.
                                String errorCode = jsonObject.getString("error_code");
                                if (!TextUtils.isEmpty(errorCode) && "0".equals(errorCode)) {
                                    resultData = JsonUtils.fromJson(result, SearchResultData.class);
                                    // A null or empty list shows the no-result panel instead of
                                    // the tabs.
                                    if (resultData.getData().getList() != null && resultData.getData().getList().size() != 0) {
                                        initView(resultData);
                                    } else {
                                        //无数据提示
                                        ll_search_none.setVisibility(View.VISIBLE);
                                        tv_search_none.setText("未搜索到相关的产品");
                                    }

                                } else {
                                    DialogHelper.showToast(mContext,
                                            getResources().getString(R.string.http_request_failure),
                                            false);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            DialogHelper.dismissAll();
                            DialogHelper
                                    .showToast(
                                            mContext,
                                            getResources().getString(
                                                    R.string.http_request_failure),
                                            false);
                        }
                    });
        }
    }

    /**
     * Builds one tab and one fragment per result type, in server order. Each fragment gets its
     * type id and the search term, and only the first also gets this response's product list. For
     * example, types A, B and C give three pages, with the list placed only in A's bundle.
     */
    final void initView(SearchResultData result) {
        tabs.setVisibility(View.VISIBLE);
        fragments = new ArrayList<>();
        for (int i = 0; i < result.getData().getTypes().size(); i++) {
            tabs.addTab(tabs.newTab().setText(result.getData().getTypes().get(i).getName()));
            SearchFragment fragment = new SearchFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", result.getData().getTypes().get(i).getId());
            bundle.putString("keywords", searchStr);
            if (i == 0) {
                // The cast needs the list's runtime class to be Serializable, or a
                // ClassCastException is thrown.
                bundle.putSerializable("list", (Serializable) result.getData().getList());
            }
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        adapter = new SearchPagerAdapter(getSupportFragmentManager(), fragments, result.getData().getTypes());
        viewpager.setAdapter(adapter);
        // This links tab selection to pager swipes, so the tabs follow the adapter's pages.
        tabs.setupWithViewPager(viewpager);
        tabs.setTabsFromPagerAdapter(adapter);
    }
}
