/*
 * Collects a star rating and a comment for one order and posts them to the comment API.
 * launchActivity is the entry point: it puts the order number in the intent, and setConentView
 * reads it back. submit checks the text, builds the request with the saved uid and authcode, and
 * on success shows a toast and closes the page.
 */
package com.almevia.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import app.api.ApiClient;
import app.callback.ResponseCallback;
import app.ui.DialogHelper;
import app.ui.PrefsHelper;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almevia.R;
import com.almevia.base.BaseActivity;

import java.util.HashMap;

/**
 * Comments on a paid order: a star rating (sent on the 10-point scale) and a text, sent with the
 * order number.
 */
public class CommentActivity extends BaseActivity {

	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.rb_comment_star)
	private RatingBar star;
	@ViewInject(R.id.et_comment)
	private EditText etComment;

	/**
	 * The key is private, and launchActivity is what fills it.
	 */
	private static final String EXTRA_ORDER_NO = "extra_order_no";

	private String orderNo;

	@Override
	protected void setConentView() {
		setContentView(R.layout.activity_comment);
		ViewUtils.inject(this);
		// Null if the activity was started without launchActivity.
		orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
		// The toolbar's own title is emptied, and the title TextView shows the heading instead.
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.btn_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText("评价订单");
	}

	public static void launchActivity(Activity activity, String orderNo) {
		Intent intent = new Intent(activity, CommentActivity.class);
		intent.putExtra(EXTRA_ORDER_NO, orderNo);
		activity.startActivity(intent);
	}

	@OnClick(R.id.btn_comment_submit)
	public void submit(View view) {
		String content = etComment.getText().toString().trim();
		// The text was trimmed first, so whitespace alone counts as empty.
		if (TextUtils.isEmpty(content)) {
			DialogHelper.showToast(this, "请填写评价内容", false);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefsHelper.getString(this, "uid"));
		params.put("authcode", PrefsHelper.getString(this, "authcode"));
		params.put("order_no", orderNo);
		// Stars are doubled and truncated to int: 3.5 stars sends 7, 4 stars sends 8.
		params.put("star", String.valueOf((int) (star.getRating() * 2)));
		params.put("content", content);
		ApiClient.post(ApiClient.ApiUrls.commentAddUrl, params, new ResponseCallback(this, "") {
			@Override
			public void dealResponseInfo(String result) {
				DialogHelper.showToast(CommentActivity.this, "评价成功", false);
				finish();
			}
		});
	}
}
