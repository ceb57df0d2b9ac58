package com.almevia.im.at;

import com.almevia.base.BaseActivity;

/**
 * The conversation with the user passed as extra "userId"; the chat area writes it in full.
 */
public class ChatActivity extends BaseActivity {

	@Override
	protected void setConentView() {
	}
}
