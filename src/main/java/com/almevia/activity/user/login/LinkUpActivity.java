package com.almevia.activity.user.login;

import com.almevia.base.BaseActivity;

/**
 * The login hub (the account area writes it in full).
 */
public class LinkUpActivity extends BaseActivity {

	@Override
	protected void setConentView() {
	}
}
