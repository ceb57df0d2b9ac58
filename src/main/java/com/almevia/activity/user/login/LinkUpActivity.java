package com.almevia.activity.user.login;

import com.almevia.base.BaseActivity;

/**
 * Placeholder until the account area's login hub lands on main (take main's version at merge).
 */
public class LinkUpActivity extends BaseActivity {

	@Override
	protected void setConentView() {
	}
}
