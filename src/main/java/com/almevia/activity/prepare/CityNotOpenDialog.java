/*
 * Dialog shown when a searched city is not yet open, letting the user register interest in it.
 * When isApplay is true, it inflates an already-applied layout with a greyed button that only
 * closes the dialog. Otherwise the button posts uid, cityid and authcode to the like-city endpoint
 * and shows a loading indicator while the request runs. On success it toasts the server's message
 * and closes.
 */
package com.almevia.activity.prepare;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.api.ApiClient;
import app.api.JsonUtils;

import app.ui.DialogHelper;
import app.ui.PrefsHelper;
import app.ui.SignUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.almevia.R;
import com.almevia.domain.user.Praise;
import com.almevia.task.AppState;

import java.util.HashMap;

public class CityNotOpenDialog extends Dialog implements android.view.View.OnClickListener {
	private View view;
	private Button applay_open;
	private String cityid;
	private boolean isApplay;

	Context context;

	public CityNotOpenDialog(Context context, String cityid, boolean isApplay) {
		super(context, R.style.CustomDialog);
		this.cityid = cityid;
		this.context = context;
		this.isApplay = isApplay;

		// The layout and button styling are fixed here at construction; onClick later reads the
		// same flag to choose how to behave.
		if (isApplay) {
			view = View.inflate(context, R.layout.city_applaied_layout, null);
			applay_open = (Button) view.findViewById(R.id.applay_open);
			applay_open.setOnClickListener(this);
			applay_open.setBackgroundResource(R.drawable.btn_light_gray);
			applay_open.setText(context.getString(R.string.btn_applayed));
		} else {
			view = View.inflate(context, R.layout.city_not_open_layout, null);
			applay_open = (Button) view.findViewById(R.id.applay_open);
			applay_open.setOnClickListener(this);
		}
		setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		ViewUtils.inject(view);
	}

	@Override
	public void onClick(View v) {
		// In the already-applied state, a tap only closes the dialog and sends no request.
		if (isApplay) {
			this.dismiss();
		} else {
			switch (v.getId()) {
			case R.id.applay_open:
				if (!AppState.networkAvailable) {
					DialogHelper.showToast(context, context.getResources().getString(R.string.no_net), false);
					return;
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid", PrefsHelper.getString(context, "uid"));
				params.put("cityid", cityid);
				params.put("authcode", PrefsHelper.getString(context, "authcode"));

				String url = ApiClient.ApiUrls.likeCityUrl;
				ApiClient.post(url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The loading indicator opened in onStart is closed on both success and
						// failure.
						DialogHelper.dismissLoading();
						String data = responseInfo.result;
						if (!SignUtils.verifySign(data)) {
							DialogHelper.showToast(context, context.getString(R.string.illegal_request), false);
							return;
						}
						// Unlike the activity's checks, no error_code is read here; the server's
						// message is shown as is.
						Praise praise = JsonUtils.fromJson(data, Praise.class);
						DialogHelper.showToast(context, praise.data.msg, false);
						dismiss();
					}

					@Override
					public void onStart() {
						super.onStart();
						DialogHelper.showLoading(context);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogHelper.dismissLoading();
						DialogHelper.showToast(context, context.getString(R.string.illegal_request), false);
					}
				});
				break;
			default:
				break;
			}
		}

	}

}
