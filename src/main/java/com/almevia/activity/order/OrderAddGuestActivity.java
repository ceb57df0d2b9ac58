package com.almevia.activity.order;

import com.almevia.base.BaseActivity;

/**
 * Adds or edits a traveller (user area); a shell until it lands.
 */
public class OrderAddGuestActivity extends BaseActivity {

	@Override
	protected void setConentView() {
	}
}
