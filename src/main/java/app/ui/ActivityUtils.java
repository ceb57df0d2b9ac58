package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *
 * Formatting, units, keyboard and list helpers for the screens.
 */
public class ActivityUtils {
    /** The last path segment of an image URL that names the original size. */
    private static final String INDEX_SUFFIX = "/index";

    /** Up to two decimals, e.g. 1999.0 gives "1999" and 12.5 gives "12.5". */
    public static String formatPrice(double price) {
        return new DecimalFormat("0.##").format(price);
    }

    /** Milliseconds as "yyyy-MM-dd". */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    /** Milliseconds as "yyyy-MM-dd HH:mm". */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    public static String formatMillis(long millis) {
        return formatTime(millis);
    }

    /** Reads "year-month-day", month 1-12, as local midnight. */
    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-M-d").parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }

    public static int getYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    /** The month, 1-12. */
    public static int getMonth(Calendar calendar) {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static int getDay(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentYear(Calendar calendar) {
        return getYear(calendar);
    }

    public static int getCurrentMonth(Calendar calendar) {
        return getMonth(calendar);
    }

    public static int getCurrentDay(Calendar calendar) {
        return getDay(calendar);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int spToPx(Context context, int sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static Point getScreenSize(Activity activity) {
        Point outSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(outSize);
        return outSize;
    }

    public static void hideSoftInput(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        hideSoftInput(view != null ? view : activity.getWindow().getDecorView(), activity);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    /** Focuses the field, puts the cursor at its end and opens the keyboard. */
    public static void setupEditText(EditText editText, Activity activity) {
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** A pausing page leaves no keyboard open. */
    public static void onPause(Activity activity) {
        hideSoftInput(activity);
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNumber(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static boolean isValidMobile(String mobile) {
        return isMobileNumber(mobile);
    }

    /** Letters, digits and underscores only. */
    public static boolean isNameFormatValid(String name) {
        return name.matches("\\w+");
    }

    /** 6 to 18 characters, like the password. */
    public static boolean isNameLengthValid(String name) {
        return name.length() >= 6 && name.length() <= 18;
    }

    public static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The base of an image URL that a size segment such as "/640x423" is appended to. */
    public static String getImageUrl(String url) {
        if (url != null && url.endsWith(INDEX_SUFFIX)) {
            return url.substring(0, url.length() - INDEX_SUFFIX.length());
        }
        return url;
    }

    public static String getThumbnailBase(String url) {
        return getImageUrl(url);
    }

    public static String stripIndexSuffix(String url) {
        return getImageUrl(url);
    }

    /** Pull down to refresh only. */
    public static void disableLoadMore(Context context, PullToRefreshListView listView) {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /** Pull down to refresh and pull up for the next page. */
    public static void enableLoadMore(Context context, PullToRefreshListView listView) {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开马上加载...");
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
    }

    /** A list that only refreshes by pulling down. */
    public static void setupListView(Context context, PullToRefreshListView listView) {
        disableLoadMore(context, listView);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        listView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");
        listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
    }

    /** Opens the dialer with the number; no call permission is needed. */
    public static void callPhone(Activity activity, String phone) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void setTextColorRes(Context context, TextView textView, int colorRes) {
        textView.setTextColor(context.getResources().getColor(colorRes));
    }

}
