/*
 * Shows one chat conversation and sends text and gallery images in it. setConentView reads the
 * partner id from the intent, looks up a display nick in the local user store, opens the
 * conversation through the chat SDK and binds MessageAdapter, which rereads all messages on each
 * refresh. Both send paths go through sendMessage. It refreshes the list at once and again when
 * the SDK reports a result, so a message appears before its send outcome is known. Image rows load
 * through ChatImageTask, and the view's tag keeps a row from reloading an image it already shows.
 */
package com.almevia.im.at;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.chat.media.ChatImageTask;
import app.ui.DialogHelper;

import dao.UserDao;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almevia.R;
import com.almevia.base.BaseActivity;
import com.almevia.im.domain.User;
import com.almevia.im.utils.ImagePathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation with the user passed as extra "userId": its messages, and text and image
 * sending. The partner's nick is read back from UserDao, where LoginHelper saved it.
 */
public class ChatActivity extends BaseActivity {
	/**
	 * onActivityResult acts only on results that carry this code, so other requests started from
	 * this screen are ignored there.
	 */
	public static final int REQUEST_CODE_LOCAL = 19;

	@ViewInject(R.id.toolbar)
	private Toolbar mToolbar;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.chat_list)
	private ListView listView;
	@ViewInject(R.id.et_chat_message)
	private EditText etMessage;

	private String toChatUsername;
	private String toChatNick;
	private EMConversation conversation;
	private MessageAdapter adapter;

	@Override
	protected void setConentView() {
		setContentView(R.layout.activity_chat);
		// Injection must follow setContentView, because the annotated views are found in the
		// layout just set; before this call they are all null.
		ViewUtils.inject(this);
		// Empties the toolbar's own title, because the partner's name is shown in the separate
		// title view instead.
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.btn_back);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The partner id is used both as the chat user name for the SDK and as the key into
		// UserDao.
		toChatUsername = getIntent().getStringExtra("userId");
		UserDao dao = new UserDao(this);
		User user = dao.getUser(toChatUsername);
		// The DAO is opened for this single lookup and closed at once.
		dao.close();
		// Falls back to the raw id when there is no stored user or the stored nick is empty. For
		// example, id "u42" with no UserDao entry titles the screen "u42".
		toChatNick = user != null && !TextUtils.isEmpty(user.getNick()) ? user.getNick() : toChatUsername;
		title.setText(toChatNick);
		// The conversation must be set before the adapter is built, because MessageAdapter's
		// constructor calls refresh, which reads it.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
	}

	@OnClick(R.id.btn_chat_send)
	public void sendText(View view) {
		// Trimming means a message of only spaces is never sent. The field is cleared only after a
		// send has started.
		String content = etMessage.getText().toString().trim();
		if (content.length() > 0) {
			sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
			etMessage.setText("");
		}
	}

	/** 从图库选一张图片发送 */
	@OnClick(R.id.btn_chat_picture)
	public void selectPicture(View view) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without a URI send nothing. A RESULT_OK alone is not enough,
		// because data or its URI may still be null.
		if (requestCode == REQUEST_CODE_LOCAL && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String filePath = getPicturePath(data.getData());
			if (filePath != null) {
				sendMessage(EMMessage.createImageSendMessage(filePath, toChatUsername));
			}
		}
	}

	/**
	 * A file URI gives its path directly. Any other URI is looked up in the media store for the
	 * DATA column of its first row. A null cursor or an empty result gives null, and the caller
	 * then sends nothing.
	 */
	private String getPicturePath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private void sendMessage(EMMessage message) {
		// Success and error both refresh, so the row shows the message's new state. Only an error
		// also shows a toast.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				adapter.refresh();
			}

			@Override
			public void onError(int code, String error) {
				adapter.refresh();
				DialogHelper.showToast(ChatActivity.this, getString(R.string.chat_send_fail), false);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// This first refresh shows the outgoing message while its send is still pending.
		adapter.refresh();
	}

	private class MessageAdapter extends BaseAdapter {
		/**
		 * Replaced as a whole by each refresh, never edited item by item.
		 */
		private List<EMMessage> messages = new ArrayList<EMMessage>();

		MessageAdapter() {
			refresh();
		}

		void refresh() {
			messages = conversation.getAllMessages();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row positions serve as ids, so ids are not stable across refreshes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused as is, so every visible part below is set again on each
				// bind.
				convertView = getLayoutInflater().inflate(R.layout.row_chat_message, parent, false);
			}
			EMMessage message = messages.get(position);
			// Direction decides everything that follows. Sent rows align right, carry the "me"
			// label and the send colour. Received rows align left and carry the partner's nick.
			boolean send = message.direct == EMMessage.Direct.SEND;
			((LinearLayout) convertView).setGravity(send ? Gravity.RIGHT : Gravity.LEFT);
			((TextView) convertView.findViewById(R.id.tv_chat_name)).setText(send ? getString(R.string.chat_me) : toChatNick);
			TextView content = (TextView) convertView.findViewById(R.id.tv_chat_content);
			ImageView picture = (ImageView) convertView.findViewById(R.id.iv_chat_picture);
			content.setBackgroundResource(send ? R.color.chat_bubble_send : R.color.chat_bubble_receive);
			picture.setBackgroundResource(send ? R.color.chat_bubble_send : R.color.chat_bubble_receive);
			// Any type other than IMAGE falls to the text branch.
			if (message.getType() == EMMessage.Type.IMAGE) {
				content.setVisibility(View.GONE);
				picture.setVisibility(View.VISIBLE);
				showImage(message, picture);
			} else {
				picture.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				content.setText(message.getText());
			}
			return convertView;
		}

		/** A sent image shows from its own file; a received one from its fetched thumbnail. */
		private void showImage(EMMessage message, ImageView picture) {
			// For a sent image both paths come from its local file. For a received one both are
			// derived from the remote URL through ImagePathUtil, so the files they name may not
			// exist yet.
			String localPath;
			String thumbPath;
			if (message.direct == EMMessage.Direct.SEND) {
				localPath = message.getLocalUrl();
				thumbPath = ImagePathUtil.getThumbImagePath(localPath);
			} else {
				localPath = ImagePathUtil.getImagePath(message.getRemoteUrl());
				thumbPath = ImagePathUtil.getThumbImagePath(message.getRemoteUrl());
			}
			// ChatImageTask tags the view with the thumbnail it shows; a row laid out again keeps it.
			if (!thumbPath.equals(picture.getTag())) {
				// Clears the old picture and click handler first, so a recycled row never shows or
				// opens the previous message's image while the task runs.
				picture.setImageDrawable(null);
				picture.setOnClickListener(null);
				new ChatImageTask().execute(thumbPath, localPath, message.getRemoteUrl(), message.getChatType(), picture,
						ChatActivity.this, message);
			}
		}
	}
}
