/*
 * Keeps a most-recent-first list of search terms, stored as a Gson JSON array under one preference
 * key, and opens SearchResultActivity with the chosen term. setConentView wires the clear-history
 * button, the clear-text icon and the adapter over historyList, then initData fills that list from
 * the stored array. Submitting typed text or tapping a history row moves the term to the front,
 * rewrites the stored JSON and passes the term under SEARCH_EXTRA. historyList is the single
 * in-memory copy shared by the adapter and every handler, so each change is followed by
 * notifyDataSetChanged.
 */
package com.almevia.activity.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.ActivityUtils;
import app.ui.DialogHelper;
import app.ui.PrefsHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.almevia.R;
import com.almevia.adapter.CommonAdapter;
import com.almevia.adapter.ViewHolder;
import com.almevia.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Preference key holding the JSON array; the clear button also passes it to remove.
     */
    private static final String SEARCH_HISTORY = "search_history";
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.iv_clear_txt)
    ImageView iv_clear_txt;

    @ViewInject(R.id.list_search_history)
    ListView listView;
    @ViewInject(R.id.tv_clear_history)
    TextView tv_clear_history;

    CommonAdapter<String> adapter;
    Context mContext;
    List<String> historyList = new ArrayList<String>();
    /**
     * Intent extra key for the search term; SearchResultActivity reads it back with this same
     * constant.
     */
    public static final String SEARCH_EXTRA = "search_text";

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_search);
        ViewUtils.inject(this);
        mContext = this;

        tv_clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyList.clear();
                adapter.notifyDataSetChanged();
                // Deletes SEARCH_HISTORY from the "config" preferences file, committed
                // synchronously.
                remove(mContext, SEARCH_HISTORY);
                listView.setVisibility(View.GONE);
                tv_clear_history.setVisibility(View.GONE);
                DialogHelper.showToast(mContext, "清除成功", false);
            }
        });

        // The icon starts hidden, and the watcher below shows it only while the field holds at
        // least one character.
        iv_clear_txt.setVisibility(View.GONE);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String search_str = s.toString();
                if (TextUtils.isEmpty(search_str) || search_str.length() <= 0) {
                    iv_clear_txt.setVisibility(View.GONE);
                } else {
                    iv_clear_txt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        adapter = new CommonAdapter<String>(this, historyList, R.layout.search_history_item) {
            @Override
            public void convert(ViewHolder holder, String item) {
                holder.setText(R.id.tv_search_name, item);
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        initData();
    }

    /**
     * 顶部按钮点击事件
     *
     * @param view
     */
    @OnClick({R.id.iv_back, R.id.tv_search_sure, R.id.iv_clear_txt})
    public void click(View view) {

        switch (view.getId()) {
            case R.id.iv_back:

                finish();
                break;

            case R.id.tv_search_sure:
                // The input is trimmed, so a run of spaces counts as empty and is rejected by the
                // toast.
                String search_str = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(search_str)) {
                    DialogHelper.showToast(SearchHistoryActivity.this, "请输入搜索内容", false);
                    return;
                }

                // A new term on a full list of 20 drops the oldest entry and goes in front, so the
                // size stays 20. A repeated term is removed from its slot and reinserted at index
                // 0, with no duplicate and no size change.
                if (!historyList.contains(search_str)) {
                    if (historyList.size() >= 20) {
                        historyList.remove(historyList.size() - 1);
                    }
                } else {
                    historyList.remove(search_str);
                }
                historyList.add(0, search_str);

                // The whole list is serialized again and overwrites the stored value on each
                // search.
                String json = new Gson().toJson(historyList);
                PrefsHelper.putString(SearchHistoryActivity.this, SEARCH_HISTORY, json);
                listView.setVisibility(View.VISIBLE);
                tv_clear_history.setVisibility(View.VISIBLE);
                Intent intent = new Intent();
                intent.setClass(mContext,
                        SearchResultActivity.class);
                intent.putExtra(SEARCH_EXTRA, search_str);
                startActivity(intent);
                adapter.notifyDataSetChanged();

                break;

            case R.id.iv_clear_txt:
                et_search.setText("");
                iv_clear_txt.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 清除搜索记录
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The term is read before reordering, because position refers to the list's current order.
        final String content = historyList.get(position);
        et_search.setText(adapter.getItem(position));
        Intent intent = new Intent();
        intent.setClass(mContext,
                SearchResultActivity.class);
        intent.putExtra(SEARCH_EXTRA, content);
        startActivity(intent);

        // remove(Object) drops the first equal entry, so the tapped term moves to the front and
        // the size stays the same.
        historyList.remove(content);
        historyList.add(0, content);

        String json = new Gson().toJson(historyList);
        PrefsHelper.putString(SearchHistoryActivity.this, SEARCH_HISTORY, json);
        adapter.notifyDataSetChanged();
    }

    /**
     * 内容部分隐藏键盘
     * * @param view
     * * @param motionEvent
     */
    @OnTouch(R.id.rl_base_content)
    public boolean hideSoft(View view, MotionEvent motionEvent) {
        ActivityUtils.hideSoftInput(SearchHistoryActivity.this);
        // Returning false leaves the touch unconsumed, so other handlers still receive it.
        return false;
    }

    @Override
    protected void initData() {

        String json = PrefsHelper.getString(SearchHistoryActivity.this, SEARCH_HISTORY);
        // With nothing stored, the list and clear button stay hidden and historyList is not
        // touched.
        if (TextUtils.isEmpty(json)) {
            listView.setVisibility(View.GONE);
            tv_clear_history.setVisibility(View.GONE);
        } else {
            List<String> fromJson = new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());

            // Clearing first keeps a second load from duplicating the entries.
            historyList.clear();
            historyList.addAll(fromJson);
            listView.setVisibility(View.VISIBLE);
            tv_clear_history.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }
}
