/*
 * Shows the signed-in user's favourite products in a list that pages by pulling up, opens a
 * product's detail screen on tap, and deletes selected favourites in bulk. setConentView wires the
 * views and loads page 1. getProductList posts uid, authcode, page and length to the favourites
 * endpoint and verifies the signature. It keeps only products whose status is 3, then either
 * replaces or extends mList, which the adapter shares. The Edit button toggles selection mode;
 * leaving it calls deletePro, which posts the selected ids and reloads from page 1 on success.
 */
package com.almevia.activity.user;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;

import app.ui.DialogHelper;
import app.ui.PrefsHelper;
import app.ui.SignUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almevia.R;
import com.almevia.activity.product.ProductDetailActivity;
import com.almevia.adapter.MyFavoritesAdapter;
import com.almevia.base.BaseActivity;
import com.almevia.domain.user.FavoriteList;
import com.almevia.task.AppState;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFavoritesActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.bar_right)
    TextView bar_right;
    @ViewInject(R.id.lv_my_favorites)
    PullToRefreshListView listView;

    MyFavoritesAdapter adapter;
    /**
     * Backing list shared by reference with the adapter; it is changed in place and each change is
     * followed by notifyDataSetChanged so the list view redraws.
     */
    ArrayList<FavoriteList.FavProduct> mList = new ArrayList<FavoriteList.FavProduct>();
    /**
     * Next page a pull-up requests. Page 1 is loaded by initData, so this starts at 2 and moves
     * forward only when a page returns items.
     */
    int pageNum = 2;
    private final static int DEFAULT_PAGE_NUM = 1;
    private final static int DEFAULT_PAGE_LENGTH = 10;

    //批量删除时保存的productid
    ArrayList<String> deletePro = new ArrayList<>();


    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_my_favorites);
        // Injection must run right after setContentView and before any @ViewInject field such as
        // mToolbar is used, or those fields are still null.
        ViewUtils.inject(MyFavoritesActivity.this);

        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        title.setText(getString(R.string.my_collect));
        mToolbar.setNavigationIcon(R.drawable.btn_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bar_right.setText(getString(R.string.edit));
        bar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode restores the Edit label, hides selection and submits whatever
                // items were marked; entering it only switches the flag and label. The adapter is
                // created further down, but this click can only come after setConentView has
                // finished.
                if (adapter.isShow) {
                    bar_right.setText(getString(R.string.edit));
                    adapter.isShow = false;
                    adapter.notifyDataSetChanged();
                    deletePro();
                } else {
                    bar_right.setText(getString(R.string.over));
                    adapter.isShow = true;
                    adapter.notifyDataSetChanged();
                }
            }
        });

        adapter = new MyFavoritesAdapter(this, imageLoader, mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position is reduced by one to index mList, which assumes one header
                // row ahead of the items; e.g. the first product arrives as position 1 and maps to
                // mList.get(0).
                FavoriteList.FavProduct favProduct = mList.get(position - 1);
                Intent intent = new Intent();
                intent.setClass(MyFavoritesActivity.this, ProductDetailActivity.class);
                intent.putExtra("extra.product.id", favProduct.product.id);
                startActivity(intent);

            }
        });
        // Only the bottom edge pulls, so onPullUpToRefresh is the sole refresh path and
        // onPullDownToRefresh stays empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.setOnRefreshListener(this);

        initData();
    }


    @Override
    protected void initData() {
        getProductList(DEFAULT_PAGE_NUM);
    }


    protected void getProductList(final int page) {
        // When offline the pull indicator still has to be stopped, or a pull-up would keep
        // spinning.
        if (!AppState.networkAvailable) {
            DialogHelper.showToast(MyFavoritesActivity.this, getResources().getString(R.string.no_net), false);
            listView.onRefreshComplete();
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", PrefsHelper.getString(MyFavoritesActivity.this, "uid"));
        map.put("authcode", PrefsHelper.getString(MyFavoritesActivity.this, "authcode"));
        map.put("page", String.valueOf(page));
        map.put("length", String.valueOf(DEFAULT_PAGE_LENGTH));
        ApiClient.post(ApiClient.ApiUrls.favoriteUrl, map, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                DialogHelper.showLoading(MyFavoritesActivity.this);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                listView.onRefreshComplete();

                DialogHelper.dismissAll();
                String result = responseInfo.result;
                if (!SignUtils.verifySign(result)) {
                    DialogHelper.showToast(MyFavoritesActivity.this, getString(R.string.illegal_request), false);
                    return;
                }
                FavoriteList favoriteList = JsonUtils.fromJson(result, FavoriteList.class);
                // Items whose product status is not 3 are dropped, so a page can add fewer than
                // DEFAULT_PAGE_LENGTH rows, or none, while still counting as a non-empty response.
                if (favoriteList.data.favorite != null && favoriteList.data.favorite.size() > 0) {
                    // Page 1 replaces the list and resets pageNum to 2. Later pages append and
                    // advance from the server's own pager; e.g. a response with pager.page 3 sets
                    // pageNum to 4.
                    if (page == 1) {
                        mList.clear();
                        for (FavoriteList.FavProduct favProduct : favoriteList.data.favorite) {
                            if (3 == favProduct.product.status) {
                                mList.add(favProduct);
                            }
                        }
                        pageNum = 2;
                    } else {
                        for (FavoriteList.FavProduct favProduct : favoriteList.data.favorite) {
                            if (3 == favProduct.product.status) {
                                mList.add(favProduct);
                            }
                        }
                        pageNum = favoriteList.data.pager.page + 1;
                    }

                } else {
                    // An empty response leaves pageNum unchanged, so the next pull-up asks for the
                    // same page again.
                    if (page == 1) {
                        DialogHelper.showToast(MyFavoritesActivity.this, "您还没有收藏产品", false);
                    } else {
                        DialogHelper.showToast(MyFavoritesActivity.this, getString(R.string.data_over), false);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                listView.onRefreshComplete();
                DialogHelper.showToast(MyFavoritesActivity.this, getString(R.string.net_error), true);
                DialogHelper.dismissAll();

            }
        });

    }


    /**
     * Gathers the ids of selected favourites and sends them in one request. These are the
     * favourite entries' ids, not the product ids used for the detail screen. When offline,
     * nothing is collected or sent.
     */
    public void deletePro() {
        if (!AppState.networkAvailable) {
            DialogHelper.showToast(MyFavoritesActivity.this, getResources().getString(R.string.no_net), false);
            return;
        }
        for (FavoriteList.FavProduct favProduct : mList) {
            if (favProduct.isSelected) {
                deletePro.add(favProduct.id);
            }
        }
        if (deletePro.size() > 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("uid", PrefsHelper.getString(MyFavoritesActivity.this, "uid"));
            map.put("authcode", PrefsHelper.getString(MyFavoritesActivity.this, "authcode"));
            // Ids are joined with commas and the trailing comma is cut off; e.g. ids 12 and 15
            // build "12,15," which becomes "12,15". The size check above guarantees at least one
            // id before the cut.
            String fid = "";
            for (String itemId : deletePro) {
                fid += itemId + ",";
            }
            map.put("fid", fid.substring(0, fid.length() - 1));
            ApiClient.post(ApiClient.ApiUrls.deleteFavoriteUrl, map, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    DialogHelper.showLoading(MyFavoritesActivity.this);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // deletePro is cleared on every outcome, including failure, so the next batch
                    // starts fresh.
                    DialogHelper.dismissAll();
                    deletePro.clear();
                    String result = responseInfo.result;
                    if (!SignUtils.verifySign(result)) {
                        DialogHelper.showToast(MyFavoritesActivity.this, getString(R.string.illegal_request), false);
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only error_code 0 clears the adapter and reloads page 1 through
                        // initData. Any other code leaves the list and the selection as they were
                        // and shows no message.
                        int status = Integer.valueOf(jsonObject.getString("error_code"));
                        if (status == 0) {
                            deletePro.clear();
                            adapter.clearList();
                            initData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogHelper.showToast(MyFavoritesActivity.this, getString(R.string.data_error), false);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    DialogHelper.dismissAll();
                    deletePro.clear();
                    DialogHelper.showToast(MyFavoritesActivity.this, getString(R.string.net_error), true);
                }
            });
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests pageNum, the page after the last one that returned items.
        getProductList(pageNum);
    }
}
