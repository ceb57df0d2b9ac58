/*
 * Lists the comments left for a seller, identified by the seller_uid extra, one server page at a
 * time. Pull-down resets page to 1 and reloads, pull-up advances page and fetches the next one.
 * The callback either replaces or extends the comments list that backs the adapter. It compares
 * the loaded count with the pager's length to switch load-more on or off. The page counter and the
 * isRefreshing flag are shared between the two pull handlers and the callback, and a failed
 * request rolls the page back.
 */
package com.almevia.activity.tracker;

import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.callback.ResponseCallback;
import app.ui.ActivityUtils;
import app.ui.DialogHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almevia.R;
import com.almevia.adapter.CommonAdapter;
import com.almevia.adapter.ViewHolder;
import com.almevia.base.BaseActivity;
import com.almevia.domain.tracker.TravelTrackerComment;
import com.almevia.task.TaskApp;

import java.util.ArrayList;
import java.util.HashMap;

public class TravelTrackerDetailCommentActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2 {
    /**
     * Same key string as the detail screen's constant, which is how that screen passes the seller
     * id here.
     */
    public static final String SELLER_UID = "seller_uid";
    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.lv_traveler_detail_comment)
    PullToRefreshListView commentListView;
    public ArrayList<TravelTrackerComment.CommentEntity.Comment> comments;

    boolean isRefreshing;
    CommonAdapter<TravelTrackerComment.CommentEntity.Comment> commentAdapter;
    /**
     * 1-based page number sent with each request; reset to 1 on pull-down, incremented before
     * load-more, decremented on a failed later page.
     */
    int page = 1;

    @ViewInject(R.id.tv_no_comment)
    TextView tv_no_comment;

    @Override
    protected void initData() {
    }

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_travel_tracker_detail_comment);
        ViewUtils.inject(this);

        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.btn_back);
        TextView title = (TextView) mToolbar.findViewById(R.id.title);
        title.setText("评价");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        comments = new ArrayList<>();
        // Load-more stays off until a reply shows that more comments exist than are loaded.
        ActivityUtils.disableLoadMore(TravelTrackerDetailCommentActivity.this, commentListView);
        commentListView.setOnRefreshListener(this);
        commentAdapter = new CommonAdapter<TravelTrackerComment.CommentEntity.Comment>(
                this,
                comments,
                R.layout.activity_travel_detail_comment) {
            @Override
            public void convert(final ViewHolder vh, TravelTrackerComment.CommentEntity.Comment data) {
                ImageLoader.getInstance().displayImage(data.headphoto, (ImageView) vh.findView(R.id.iv_comment_head), TaskApp.getInstance().createUserHeadOptions());
                vh.setText(R.id.tv_comment_name, data.username);
                vh.setText(R.id.tv_comment_content, data.content);
                // The server star value is halved for the bar, e.g. 9 becomes 4.5.
                vh.setRating(R.id.rb_comment_star, data.star / 2.0f);
                // addtime is multiplied as a long because seconds times 1000 overflows int, e.g.
                // 1,500,000,000 × 1000 is far above 2,147,483,647.
                vh.setText(R.id.tv_comment_time, ActivityUtils.formatTime(data.addtime * 1000l));
            }
        };
        commentListView.setAdapter(commentAdapter);
        getComment();
    }

    public void getComment() {
        HashMap<String, String> params = new HashMap<>();
        params.put("seller_uid", getIntent().getStringExtra(SELLER_UID));
        params.put("page", page + "");
        ApiClient.post(ApiClient.ApiUrls.sellerCommentsUrl, params, new ResponseCallback(this, "") {
            @Override
            public void onStart() {
                if (!isRefreshing) {
                    // Only non-pull loads, i.e. the first one, show the cancelable dialog.
                    DialogHelper.showLoadingCancelable(TravelTrackerDetailCommentActivity.this, true);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                isRefreshing = false;
                commentListView.onRefreshComplete();
                super.onSuccess(responseInfo);
            }

            @Override
            public void dealResponseInfo(String content) {
                TravelTrackerComment commentData = JsonUtils.fromJson(content, TravelTrackerComment.class);
                // Page 1 means a fresh load or pull-down, so earlier comments are dropped before
                // the new ones are added.
                if (1 == page) {
                    comments.clear();
                    commentAdapter.notifyDataSetChanged();
                }
                if (commentData.data.comment != null && commentData.data.comment.comment != null) {
                    comments.addAll(commentData.data.comment.comment);
                }
                // Paging info is only present when the comment block was returned
                if (commentData.data.comment != null) {
                    // pager.length is treated as the total comment count: with 20 loaded and a
                    // length of 20, load-more is turned off; with 10 of 25, it is on; a count
                    // above the length leaves the setting unchanged.
                    if (comments.size() == commentData.data.comment.pager.length) {
                        ActivityUtils.disableLoadMore(TravelTrackerDetailCommentActivity.this, commentListView);
                    } else if (comments.size() < commentData.data.comment.pager.length) {
                        ActivityUtils.enableLoadMore(TravelTrackerDetailCommentActivity.this, commentListView);
                    }
                }
                // An empty result shows the "no comment" text in place of the list.
                if (comments.size() > 0) {
                    tv_no_comment.setVisibility(View.GONE);
                    commentListView.setVisibility(View.VISIBLE);
                } else {
                    tv_no_comment.setVisibility(View.VISIBLE);
                    commentListView.setVisibility(View.GONE);
                }
                commentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The page++ from pull-up is undone so the next pull-up asks for the same page
                // again; page never drops below 1.
                if (page > 1) {
                    page--;
                }
                isRefreshing = false;
                commentListView.onRefreshComplete();
                DialogHelper.showToast(TravelTrackerDetailCommentActivity.this, getString(R.string.net_error), true);
                DialogHelper.dismissAll();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull during a pending request only closes the indicator.
        if (isRefreshing) {
            commentListView.onRefreshComplete();
        } else {
            String label = DateUtils.formatDateTime(TravelTrackerDetailCommentActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            commentListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + label);
            page = 1;
            isRefreshing = true;
            getComment();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (isRefreshing) {
            commentListView.onRefreshComplete();
        } else {
            // The page is advanced before the request and rolled back in onFailure if it fails.
            page++;
            isRefreshing = true;
            getComment();
        }
    }
}
