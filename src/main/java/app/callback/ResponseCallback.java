/*
 * Wraps an xUtils string request so that a loading dialog is shown when the request starts and
 * dismissed when it ends. It also turns the server's JSON envelope into either a call to the
 * subclass or a message for the user. Subclasses implement dealResponseInfo, which receives the
 * raw body only when error_code is 0. Non-zero codes, malformed JSON and network failures are
 * reported here and never reach the subclass.
 */
package app.callback;

import android.content.Context;
import android.text.TextUtils;

import app.ui.DialogHelper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.almevia.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Response callback.
 */
public abstract class ResponseCallback extends RequestCallBack<String> {

    private Context mContext;

    private String loadingText;

    /**
     * Passed to every loading dialog call; the two-argument constructor sets it to true.
     */
    private boolean touch;

    public ResponseCallback(Context context, String loadingText) {
        this(context, loadingText, true);
    }

    public ResponseCallback(Context context, String loadingText, boolean touch) {
        this.mContext = context;
        this.touch = touch;
        this.loadingText = loadingText;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A non-empty text gets a labelled dialog; null or empty text falls back to the unlabelled
        // one.
        if (!TextUtils.isEmpty(loadingText)) {
            DialogHelper.showLoadingDialog(mContext, loadingText, touch);
        } else {
            DialogHelper.showLoadingCancelable(mContext, touch);
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        DialogHelper.dismissAll();
        String result = responseInfo.result;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getInt throws when error_code is absent or not numeric, which lands in the catch and
            // shows the data error toast.
            int error_code = jsonObject.getInt("error_code");
            if (error_code == 0) {
                dealResponseInfo(result);
            } else {
                String dataResult = jsonObject.getString("data");
                JSONObject json = new JSONObject(dataResult);
                String msg = json.optString("msg");
                if (TextUtils.isEmpty(msg)) {
                    DialogHelper.showToast(mContext, mContext.getResources().getString(R.string.data_error), true);
                } else {
                    DialogHelper.showConfirm(mContext, msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DialogHelper.showToast(mContext, mContext.getResources().getString(R.string.data_error), true);
        }
    }

    public abstract void dealResponseInfo(String result);

    @Override
    public void onFailure(HttpException error, String msg) {
        DialogHelper.dismissAll();
        DialogHelper.showToast(mContext, mContext.getResources().getString(R.string.net_error), true);
    }


}
