/*
 * Shows a product's comments in a list that loads further pages when pulled up from the bottom.
 * Setup reads the product id from the intent, binds each comment row and requests page 1; each
 * later pull requests the page held in pageNum. A response must pass a signature check before it
 * is parsed. Non-empty pages are appended to the shared commentList and advance pageNum, and
 * pulling is turned off once the list size equals the server's pager length.
 */
package com.almevia.activity.product;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.ui.ActivityUtils;
import app.ui.DialogHelper;
import app.ui.SignUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almevia.R;
import com.almevia.adapter.CommonAdapter;
import com.almevia.adapter.ViewHolder;
import com.almevia.base.BaseActivity;
import com.almevia.domain.product.ProCommentData;
import com.almevia.domain.product.ProductDetail;
import com.almevia.task.AppState;
import com.almevia.task.TaskApp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 产品详情评论页面
 */
public class ProCommentActivity extends BaseActivity {

    @ViewInject(R.id.lv_comment)
    PullToRefreshListView listView;
    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.title)
    private TextView title;

    /**
     * Page of the first request; responses for this page reset pageNum and, when empty, report
     * that the product has no comments.
     */
    private static final int DEFAULT_PAGE_NUM = 1;
    ArrayList<ProductDetail.CommentItem> commentList = new ArrayList<>();
    CommonAdapter<ProductDetail.CommentItem> commentAdapter;
    /**
     * Next page for a pull-up; it starts at 2 because initData already requests page 1.
     */
    int pageNum = 2;
    private String productId;


    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_pro_comment);
        ViewUtils.inject(this);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.btn_back);
        title.setText("评论");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only pulling from the bottom is enabled, so the empty pull-down handler is not reached
        // by gesture, and the labels set below belong to the bottom indicator.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开马上加载...");
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getCommentList(pageNum);
            }
        });
        // Read before initData runs further down, so the first request carries the product id.
        productId = getIntent().getStringExtra("extra.product.id");
        commentAdapter = new CommonAdapter<ProductDetail.CommentItem>(this, commentList, R.layout.activity_travel_detail_comment) {
            @Override
            public void convert(ViewHolder holder, ProductDetail.CommentItem commentItem) {
                ImageLoader.getInstance().displayImage(commentItem.headphoto, (ImageView) holder.findView(R.id.iv_comment_head), TaskApp.getInstance().createUserHeadOptions());
                holder.setText(R.id.tv_comment_name, commentItem.username);
                holder.setText(R.id.tv_comment_content, commentItem.content);
                // The stored star value is halved for the rating bar, so 7 shows as three and a half stars.
                holder.setRating(R.id.rb_comment_star, commentItem.star / 2.0f);
                // addtime is multiplied by the long 1000L, so the product is computed as a long
                // and cannot overflow int, e.g. 90 becomes 90000.
                holder.setText(R.id.tv_comment_time, ActivityUtils.formatDate(commentItem.addtime * 1000L));
            }
        };
        listView.setAdapter(commentAdapter);
        // Issues the first page request once the adapter is attached, so results have a list to
        // appear in.
        initData();
    }

    @Override
    protected void initData() {
        getCommentList(DEFAULT_PAGE_NUM);
    }

    /**
     * 得到产品详情评论列表展示
     *
     * @param pageId 页码
     */
    public void getCommentList(final int pageId) {
        // Without a network the method shows a toast and returns without sending any request.
        if (!AppState.networkAvailable) {
            DialogHelper.showToast(this, getResources().getString(R.string.no_net), false);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", productId);
        params.put("page", String.valueOf(pageId));

        ApiClient.post(ApiClient.ApiUrls.productCommentsUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                // Stopping the refresh indicator first means it ends even when the signature check
                // below rejects the response.
                listView.onRefreshComplete();
                String res = response.result;
                if (!SignUtils.verifySign(res)) {
                    DialogHelper.showToast(ProCommentActivity.this, getResources().getString(R.string.http_failure), false);
                    return;
                }
                ProCommentData pd = JsonUtils.fromJson(res, ProCommentData.class);
                // 列表数据有值时
                if (pd.data.comment != null && pd.data.comment.comment.size() > 0) {
                    // A first-page load resets pageNum to 2; otherwise pageNum follows the
                    // server's reported page, so a pager.page of "3" makes the next pull request
                    // page 4.
                    if (pageId == DEFAULT_PAGE_NUM) {
                        pageNum = 2;
                    } else {
                        pageNum = Integer.valueOf(pd.data.comment.pager.page) + 1;
                    }
                    // Results are appended to the rows already shown, never replacing earlier
                    // pages.
                    commentList.addAll(pd.data.comment.comment);
                    commentAdapter.notifyDataSetChanged();
                } else {
                    // An empty first page means the product has no comments; an empty later page
                    // means every page has been loaded.
                    if (pageId == DEFAULT_PAGE_NUM) {
                        DialogHelper.showToast(ProCommentActivity.this, "该产品没有评论", false);
                    } else {
                        DialogHelper.showToast(ProCommentActivity.this,
                                getString(R.string.data_over), false);
                    }
                }
                // Once the accumulated rows equal pager.length, e.g. 20 rows against a length of
                // 20, pulling is disabled so no further pages are requested.
                if (pd.data.comment != null && commentList.size() == pd.data.comment.pager.length) {
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Closes open dialogs and stops the indicator before reporting the failure;
                // pageNum is unchanged, so the next pull asks for the same page again.
                DialogHelper.dismissAll();
                listView.onRefreshComplete();
                DialogHelper.showToast(ProCommentActivity.this, getResources().getString(R.string.http_failure), false);
            }
        });
    }
}
