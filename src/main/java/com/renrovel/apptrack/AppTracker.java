/*
 * Reports app opens, page views, events and errors as positional query strings, each sent on its
 * own ReportThread. All state is static and shared. The first open report reads and rewrites a
 * small file in app storage to fix the install's id, first and previous open times and version
 * history, and it collects device details. Page, event and error reports are logged and dropped
 * while appStartTime is still 0. onActivityResume and onActivityPause count resumes per activity
 * class to tell when the app went to the background and when a new open report is due.
 */
package com.renrovel.apptrack;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AppTracker {
	private static String appOpenUrl = "";

	private static String eventUrl = "";

	private static String errorUrl = "";

	private static boolean debugEnabledFlag = false;

	/**
	 * True until an open report is built; set true again when the app returns after more than
	 * sessionTimeout in the background.
	 */
	private static boolean openPending = true;

	/**
	 * Once a resume/pause mismatch is found this turns false, and nothing sets it back, so
	 * counting stops for the rest of the process.
	 */
	private static boolean pairCheckEnabled = true;

	/**
	 * Sequence number of the next page view, from 1 to maxEvents; event and error reports restart
	 * it at 1.
	 */
	private static int eventIndex = 1;

	/**
	 * Resumes minus pauses over all activities; 0 means no tracked screen is in the foreground.
	 */
	private static int resumeDepth = 0;

	/**
	 * Version history entries kept in reports; the file keeps all of them.
	 */
	private static int maxHistory = 10;

	/**
	 * Stays "-" until initSession reads or makes the id; the id lives in the file, so it lasts
	 * across launches.
	 */
	private static String sessionId = "-";

	/**
	 * Already-encoded device part of every report, filled by collectDeviceInfo.
	 */
	private static String deviceInfo = "-";

	// 首次打开时间
	private static long firstOpenTime = 0;

	// 上次打开时间
	private static long previousOpenTime = 0;

	// 当前打开时间
	private static long appStartTime = 0;

	// 请求时间
	private static long currentTime = 0;

	/**
	 * Wall-clock millis when the last resumed screen paused; 0 while any screen is resumed or
	 * before the first pause, so no new session starts then.
	 */
	private static long pauseTime = 0;

	/**
	 * A class resumed more times than this without pausing gets a warning log.
	 */
	private static long activityRepeatLimit = 10;

	/**
	 * Page views allowed between two event or error reports.
	 */
	private static long maxEvents = 50;

	/**
	 * Background time in millis after which the next resume sends a new open report.
	 */
	private static long sessionTimeout = 30*1000;

	// 应用版本
	private static String appVersion = "-";
	// 应用版本历史
	private static String verHistory = "-";
	// 渠道
	private static String channel = "-";
	// 打开来源
	private static String openSource = "-";
	// 广告ID
	private static String adId = "-";
	// 自定义参数
	private static String extraParams = "-";

	// 事件类型
	private static String eventType = "-";

	// 商品编号
	private static int skuIndex = 1;
	// 订单编号
	private static int orderIndex = 1;

	/**
	 * SKUs added since the last order, as "&sp_skuN=..." pieces; addOrder folds them into an
	 * order.
	 */
	private static StringBuffer skuBuffer = new StringBuffer("");

	/**
	 * Orders waiting for the next sendEvent, which appends them and then clears them.
	 */
	private static StringBuffer orderBuffer = new StringBuffer("");

	/**
	 * Application context set by initSession; the file and system-service helpers need it.
	 */
	static Context appContext = null;
	private static TelephonyManager telephonyManager = null;

	private static Random random = new Random();

	/**
	 * Resume count per activity class name; an entry is removed when its count reaches zero.
	 */
	private static HashMap<String, Integer> activityCounts = new HashMap<String, Integer>();
	/**
	 * Extra key/value pairs, added to every report in HashMap order; a repeated key replaces its
	 * value.
	 */
	private static HashMap<String, String> extraMap = new HashMap<String, String>();

	/**
	 * The calls the screens make. The open report goes first, since the page and event reports
	 * refuse to run before it; sendAppOpen sends it once a session.
	 */
	public static void onResume(Activity activity) {
		sendAppOpen(activity);
		onActivityResume(activity);
	}

	public static void onPause(Activity activity) {
		onActivityPause(activity);
	}

	public static void trackPage(String pageName) {
		// The page name is the event type; with no tag, formatSkuTag supplies its default and the
		// title is "-".
		sendPageView(pageName, "", "", "");
	}

	public static void trackPageWithParams(String pageName, String params) {
		// The params reach buildParams first, so they lead the ozprm value and the title stays
		// "-".
		sendPageView(pageName, "", "", params);
	}

	public static void trackEvent(String eventName, String params) {
		// The params go first in ozprm, followed by any pending orders.
		sendEvent(eventName, "", params);
	}

	public static void setDebug(boolean flag) {
		debugEnabledFlag = flag;
	}

	public static void setAppVersion(String appVersion) {
		if ("".equals(appVersion)) {
			return;
		}
		// urlEncode already turns spaces into %20, so "1.0 beta" is stored as "1.0%20beta";
		// initSession compares this encoded form with the version in the history file.
		AppTracker.appVersion = urlEncode(appVersion).replaceAll("\\+", "%20");
	}

	public static void setChannel(String channel) {
		if (channel == null || "".equals(channel)) {
			return;
		}
		AppTracker.channel = urlEncode(channel).replaceAll("\\+", "%20");
	}

	public static void setOpenSource(String openSource) {
		if (openSource == null || "".equals(openSource)) {
			return;
		}
		AppTracker.openSource = urlEncode(openSource).replaceAll("\\+", "%20");
	}

	public static void setAdId(String adId) {
		if (adId == null || "".equals(adId)) {
			return;
		}
		AppTracker.adId = urlEncode(adId).replaceAll("\\+", "%20");
	}

	public static void addExtraParam(String key, String value) {
		// Null or empty keys and values are stored as given.
		if (key != null && !"".equals(key)) {
			key = urlEncode(key).replaceAll("\\+", "%20");
		}
		if (value != null && !"".equals(value)) {
			value = urlEncode(value).replaceAll("\\+", "%20");
		}
		extraMap.put(key, value);
	}

	public static void setExtraParams(String extraParams) {
		if ("".equals(extraParams)) {
			return;
		}
		// Appended raw after "&" at the end of the common parameters; an empty string keeps the
		// previous value.
		AppTracker.extraParams = extraParams;
	}

	public static void addSku(Map<String, String> skuParams) {
		// Each value is encoded here and the whole piece is encoded again below. For example,
		// {id=7} adds "&sp_sku1=%26id%3D7" and raises skuIndex to 2.
		StringBuffer temp = new StringBuffer("");
		for (Map.Entry<String, String> item : skuParams.entrySet()) {
			temp.append("&").append(item.getKey()).append("=")
					.append(urlEncode(item.getValue()));
		}
		skuBuffer.append("&sp_sku").append(skuIndex).append("=")
				.append(urlEncode(temp.toString()));
		skuIndex++;
	}

	public static void addOrder(Map<String, String> orderParams) {
		StringBuffer temp = new StringBuffer("");
		for (Map.Entry<String, String> item : orderParams.entrySet()) {
			temp.append("&").append(item.getKey()).append("=")
					.append(urlEncode(item.getValue()));
		}
		// The order carries every SKU added since the last order; resetSkus then restarts the
		// numbering at sp_sku1.
		temp.append("&skulist=").append(urlEncode(skuBuffer.toString()));
		orderBuffer.append("&sp_order").append(orderIndex).append("=")
				.append(urlEncode(temp.toString()));
		orderIndex++;
		resetSkus();
	}

	public static void registerJsInterface(WebView webView) {
		// Exposes a JsInterface to page scripts under the name "oa_AppTrack".
		webView.addJavascriptInterface(new JsInterface(), "oa_AppTrack");
	}

	public static void setSessionTimeout(long seconds){
		// Seconds are stored as millis; the default is 30 s.
		sessionTimeout = seconds * 1000;
	}
	
	public static void onActivityResume(Activity context) {
		if (pairCheckEnabled) {
			String name = context.getClass().getName();
			Integer count = activityCounts.get(name);
			// Only a warning; the count still rises.
			if (count != null && count > activityRepeatLimit) {
				log("w",
						"You may not use onResume and onPause in pairs at " + name);
			}
			// No screen counts as resumed, yet a class still has a count. The counts are out of
			// step, so an error report goes out and pairing checks stop for good, without counting
			// this resume.
			if(resumeDepth == 0 && activityCounts.size()>0){
				Throwable th = new SZ_AppTrackException("You don't use onResume and onPause in pairs!");
				sendError(Thread.currentThread(), th);
				pairCheckEnabled = false;
				return;
			}
			// Coming back from the background: nothing is resumed and the last pause is older than
			// sessionTimeout. For example, with the last pause at 100000 ms and this resume at
			// 140000 ms, 40000 > 30000, so a new open report is built.
			if(resumeDepth == 0 && activityCounts.size()==0 && pauseTime>0 && (System.currentTimeMillis() - pauseTime) > sessionTimeout){
				openPending = true;
				sendAppOpen(context);
			}
			if (count == null) {
				activityCounts.put(name, 1);
			} else {
				activityCounts.put(name, count + 1);
			}
			resumeDepth++;
			// Clearing pauseTime marks the app as in the foreground until the last screen pauses
			// again.
			pauseTime = 0;
			log("i", "onResume : " + context.getClass().getName());
		} else {
			// With checks off, the counts are dropped on every call and resumeDepth is left as it
			// was.
			activityCounts.clear();
			log("e", "You don't use onResume and onPause in pairs!");
		}

	}

	public static void onActivityPause(Activity context) {
		if (pairCheckEnabled) {
			String name = context.getClass().getName();
			Integer count = activityCounts.get(name);
			// A pause for a class with no recorded resume disables the checks the same way.
			if (count == null || count <= 0) {
				Throwable th = new SZ_AppTrackException("You don't use onResume and onPause in pairs at " + name);
				sendError(Thread.currentThread(), th);
				pairCheckEnabled = false;
				return;
			}else{
				if (count > 1) {
					activityCounts.put(name, count - 1);
				} else {
					activityCounts.remove(name);
				}
				resumeDepth--;
				// Only the pause that empties every count starts the background timer that
				// onActivityResume compares with sessionTimeout.
				if (activityCounts.size()==0 && resumeDepth==0) {
					pauseTime = System.currentTimeMillis();
				}
				log("i", "onPause : " + name);				
			}

		} else {
			activityCounts.clear();
			log("e", "You don't use onResume and onPause in pairs!");
		}
	}

	public static void sendAppOpen(Activity context) {
		try {
			// One open report per session; later calls do nothing until onActivityResume sets
			// openPending again.
			if (openPending) {
				String url = "";
				if (context == null) {
					log("e",
							"Please init SZ_AppTrack with the param \"Activity\"");
					// Thrown to reach the catch below; openPending stays true, so the next call
					// tries again.
					throw new RuntimeException();
				}
				synchronized (AppTracker.class) {
					// Sets currentTime to seconds minus one, and sets appStartTime and the device
					// part used just below.
					collectActivityInfo(context);
					StringBuffer urlBuilder = new StringBuffer(appOpenUrl + "?");
					// The fields are positional: id, time, previous report time, start, first
					// open, event type ("-" for an open), device, common parameters, ozprm.
					urlBuilder.append(sessionId).append("&" + currentTime);
					urlBuilder.append("&" + exchangeSessionInfo(currentTime));
					urlBuilder.append("&" + appStartTime).append(
							"&" + firstOpenTime);
					urlBuilder.append("&" + encodeValue("-"));
					urlBuilder.append("&" + deviceInfo).append(
							"&" + buildCommonParams());
					urlBuilder.append("&" + buildParams("", ""));
					url = urlBuilder.toString();
					// Cleared inside the lock, so a second caller waiting on the lock finds the
					// report already built.
					openPending = false;
				}
				sendRequest(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendEvent(String eventType, String oaprm, String oawt) {
		try {
			String url = "";
			// appStartTime is set only by initSession, so an event before any open report is
			// dropped after logging.
			if (appStartTime == 0) {
				Log.e("SZ_AppTrack",
						"Please init SZ_AppTrack with the method \"countAppOpen\"");
				throw new RuntimeException();
			}
			synchronized (AppTracker.class) {
				currentTime = System.currentTimeMillis() / 1000;
				StringBuffer urlBuilder = new StringBuffer(appOpenUrl + "?");
				// Pending orders follow the caller's parameters; "a=1" with one order gives
				// "a=1&&sp_order1=...".
				if (oawt != null && !oawt.equals("")) {
					oawt += ("&" + orderBuffer.toString());
				} else {
					oawt = orderBuffer.toString();
				}
				urlBuilder.append(sessionId).append("&" + currentTime);
				urlBuilder.append("&" + exchangeSessionInfo(currentTime));
				urlBuilder.append("&" + appStartTime).append(
						"&" + firstOpenTime);
				urlBuilder.append("&" + encodeValue(eventType));
				urlBuilder.append("&" + deviceInfo).append(
						"&" + buildCommonParams());
				// The arguments run (oawt, oaprm), so the merged parameters lead ozprm and oaprm
				// becomes the title.
				urlBuilder.append("&" + buildParams(oawt, oaprm));
				url = urlBuilder.toString();

				AppTracker.eventType = eventType;
				// An event restarts the page-view numbering, allowing maxEvents more page views.
				eventIndex = 1;
			}
			sendRequest(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when the report failed, so queued orders and SKUs are dropped either way.
		resetOrders();
	}

	public static void sendPageView(String eventType, String oaprm,
			String sptag, String oawt) {
		try {
			String url = "";
			if (appStartTime == 0) {
				Log.e("SZ_AppTrack", "Please init SZ_AppTrack with the method \"countAppOpen\"");
				throw new RuntimeException();
			}
			synchronized (AppTracker.class) {
				currentTime = System.currentTimeMillis() / 1000;
				StringBuffer urlBuilder = new StringBuffer(eventUrl + "?");
				// past the event limit the url stays empty
				if(eventIndex<=maxEvents){
					// Here eventIndex goes first, before the id, unlike in the other reports.
					urlBuilder.append(eventIndex++).append("&" + sessionId);
					urlBuilder.append("&" + currentTime);
					urlBuilder.append("&" + exchangeSessionInfo(currentTime));
					urlBuilder.append("&" + appStartTime).append(
							"&" + firstOpenTime);
					urlBuilder.append("&" + encodeValue(eventType));
					// Forces the tag to at least six "*"-separated fields.
					urlBuilder.append("&" + formatSkuTag(sptag));
					urlBuilder.append("&" + deviceInfo).append(
							"&" + buildCommonParams());
					urlBuilder.append("&" + buildParams(oawt, oaprm));
					url = urlBuilder.toString();

					// Remembered so a later error report names the last page or event.
					AppTracker.eventType = eventType;
				}
			}
			sendRequest(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendError(Thread thread, Throwable th) {
		try {
			String url = "";
			if (appStartTime == 0) {
				Log.e("SZ_AppTrack",
						"Please init SZ_AppTrack with the method \"countAppOpen\"");
				throw new RuntimeException();
			}
			synchronized (AppTracker.class) {
				currentTime = System.currentTimeMillis() / 1000;
				// Error reports reuse eventType, the last page or event name, as their event
				// field.
				StringBuffer urlBuilder = new StringBuffer(errorUrl + "?");
				urlBuilder.append(sessionId).append("&" + currentTime);
				urlBuilder.append("&" + exchangeSessionInfo(currentTime));
				urlBuilder.append("&" + appStartTime).append(
						"&" + firstOpenTime);
				urlBuilder.append("&" + encodeValue(eventType));
				urlBuilder.append("&" + deviceInfo).append(
						"&" + buildCommonParams());
				urlBuilder.append("&" + buildErrorParams(thread, th));
				url = urlBuilder.toString();
				eventIndex = 1;
			}
			sendRequest(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected static void setOpenUrl(String appOpenUrl) {
		// A literal "+" in the base URL is sent as %2B.
		AppTracker.appOpenUrl = appOpenUrl.replaceAll("\\+", "%2B");
	}

	protected static void setEventUrl(String eventUrl) {
		AppTracker.eventUrl = eventUrl.replaceAll("\\+", "%2B");
	}

	protected static void setErrorUrl(String errorUrl){
		AppTracker.errorUrl = errorUrl.replaceAll("\\+", "%2B");
	}
	
	private static void collectActivityInfo(Activity context) {
		initSession(context);
		collectDeviceInfo(context);
	}

	private static void initSession(Activity activity) {
		try {
			appContext = activity.getApplicationContext();
			if (appContext != null) {
				// Millis here; turned into seconds minus one at the end of the method.
				currentTime = System.currentTimeMillis();
				File f = appContext.getFileStreamPath("monitor_SZ.txt");
				if (!f.exists()) {
					if (f.createNewFile()) {
						// Both times are in seconds minus one; 1000000 ms gives 999.
						firstOpenTime = currentTime / 1000 - 1;
						appStartTime = currentTime / 1000 - 1;
						// With 1000000 ms this gives "u3b9aca00." followed by a number from 0 to
						// 999.
						sessionId = "u" + Long.toHexString(currentTime * 1000)
								+ "." + random.nextInt(1000);
						// History entries are "version|time"; a later version change extends them.
						verHistory = appVersion + "|" + appStartTime;
						BufferedWriter writer = new BufferedWriter(
								new FileWriter(f));
						String value = sessionId + "&" + firstOpenTime + "&"
								+ appStartTime + "\n" + verHistory;
						writer.write(value);
						writer.flush();
						writer.close();
					}
				} else {
					BufferedReader reader = new BufferedReader(new FileReader(
							f));
					String info = reader.readLine();
					// An empty first line leaves the id and times as they were.
					if (info != null && !"".equals(info)) {
						String[] values = info.split("&");
						// The stored id is reused, and the stored start time becomes the previous
						// open time.
						sessionId = values[0];
						firstOpenTime = Long.parseLong(values[1]);
						if (values.length >= 3) {
							previousOpenTime = Long.parseLong(values[2]);
						}
						appStartTime = currentTime / 1000 - 1;
					}

					String history = reader.readLine();
					if (history != null && !"".equals(history)) {
						String[] his = history.split("&");
						String[] item = his[his.length - 1].split("\\|");
						// The version changed since the last entry, so the last entry gets the
						// change time and a new entry starts. For example, "1.0|100" with 1.1 at
						// 200 becomes "1.0|100|200&1.1|200".
						if (!appVersion.equals(item[0])) {
							history += ("|" + appStartTime + "&" + appVersion + "|" + appStartTime);
						}
					} else {
						history = appVersion + "|" + firstOpenTime;
					}
					reader.close();
					String[] hisArray = history.split("&");
					// Reports keep only the last maxHistory entries; with 12 entries, verHistory
					// takes entries 2 to 11 (0-based).
					if(hisArray.length<=maxHistory){
						verHistory = history;
					}else{
						hisArray = history.split("&");
						int len = hisArray.length;
						verHistory = hisArray[len - maxHistory];
						for(int i = maxHistory-1;i>0;i--){
							verHistory += ("&" + hisArray[len - i]);
						}
					}
					
					// The full history is written back, not the trimmed one; this launch's start
					// becomes next launch's previous open time.
					BufferedWriter writer = new BufferedWriter(new FileWriter(f));
					String value = sessionId + "&" + firstOpenTime + "&"
							+ appStartTime + "\n" + history + "\n";
					writer.write(value);
					writer.flush();
					writer.close();
				}
				// Reports carry seconds minus one, matching appStartTime.
				currentTime = currentTime / 1000 - 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the time stored by the previous report and stores storeTime in its place, so each
	 * report carries the time of the one before it. Reports at 1000 and 1060 carry 0 and 1000.
	 * Without appContext it returns 0 and stores nothing.
	 */
	private static long exchangeSessionInfo(long storeTime) {
		long temp = 0;
		try {
			if (appContext != null) {
				synchronized (AppTracker.class) {
					File file = appContext
							.getFileStreamPath("SESSION_INFO.txt");
					if (!file.exists()) {
						file.createNewFile();
					} else {
						BufferedReader reader = new BufferedReader(
								new FileReader(file));
						String info = reader.readLine();
						temp = info != null ? Long.parseLong(info) : 0;
						reader.close();
					}
					// 开始写文件
					if (file.exists()) {
						BufferedWriter writer = new BufferedWriter(
								new FileWriter(file));
						String value = storeTime + "";
						writer.write(value);
						writer.flush();
						writer.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	private static void collectDeviceInfo(Activity activity) {
		String deviceModel = Build.BRAND + " " + android.os.Build.MODEL;
		String systemVersion = "Android " + Build.VERSION.RELEASE;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;
		String resolution = "";
		// The longer side comes first whatever the orientation, e.g. "1920*1080".
		if (screenHeight > screenWidth) {
			resolution = screenHeight + "*" + screenWidth;
		} else {
			resolution = screenWidth + "*" + screenHeight;
		}
		String networkType = getNetworkType();
		telephonyManager = (TelephonyManager) appContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Built with a leading "&" and then encoded as one value, so it fills a single positional
		// field.
		deviceInfo = "&ozos=" + systemVersion + "&ozscr=" + resolution
				+ "&oznt=" + networkType + "&ozno="
				+ telephonyManager.getNetworkOperator() + "&ozmt="
				+ deviceModel;
		deviceInfo = urlEncode(deviceInfo);
	}

	private static void sendRequest(String url) {
		// Each report gets its own thread; nothing here waits for it.
		ReportThread sThread = new ReportThread(url);
		sThread.start();
	}

	private static String getNetworkType() {
		String netType = "";
		ConnectivityManager connectionManager = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectionManager.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			netType = activeNetInfo.getTypeName();
		}
		if (netType == null || "".equals(netType)) {
			netType = "-";
		}
		return netType;
	}

	private static String buildCommonParams() {
		StringBuffer params = new StringBuffer();
		params.append("&ozav=" + appVersion);
		params.append("&ozch=" + channel);
		params.append("&ozopensrc=" + openSource);
		params.append("&ozaid=" + adId);
		params.append("&ozlot=" + previousOpenTime);
		params.append("&ozverhis=" + urlEncode(verHistory));

		for(String key : extraMap.keySet()){
			params.append("&" + key + "=" + extraMap.get(key));
		}
		// Values such as verHistory are encoded once above and again here with the whole string.
		return urlEncode(params.append("&" + extraParams).toString());
	}

	public static String buildParams(String oaprm, String oawt) {

		// The second argument is the title, "-" when blank. ("", "") gives "ozprm=%26oatitle%3D-";
		// ("a=1", "x") gives "ozprm=" plus the encoding of "&a=1&oatitle=x".
		if (oawt == null || "".equals(oawt)) {
			oawt = "-";
		}
		if (oaprm == null || "".equals(oaprm)) {
			oaprm = "";
		}
		oaprm = oaprm + "&oatitle=" + oawt;
		return (oaprm.startsWith("&") || "".equals(oaprm)) ? "ozprm="
				+ urlEncode(oaprm) : "ozprm=" + urlEncode("&" + oaprm);
	}

	public static String encodeValue(String value) {
		if (value == null || "".equals(value)) {
			value = "-";
		}
		return urlEncode(value);
	}

	public static String formatSkuTag(String sptag) {
		if (sptag == null || "".equals(sptag)) {
			sptag = "-*app_tag*0*0*-*-";
		}
		// "p1" has one field, so it becomes "p1*app_tag*0*0*-*-".
		if (sptag.split("\\*").length < 6) {
			sptag += "*app_tag*0*0*-*-";
		}
		return urlEncode(sptag);
	}

	public static String buildErrorParams(Thread thread, Throwable ex) {
		StringBuffer params = new StringBuffer();
		StringBuffer temp = new StringBuffer();
		StackTraceElement[] trace = ex.getStackTrace();
		// One "\tat frame\r\n" line per stack frame, as in a printed trace.
		for (int i = 0; i < trace.length; i++) {
			temp.append("\tat ").append(trace[i].toString()).append("\r\n");
		}
		// A null or empty message is sent as "-".
		params.append("&ozerrmsg=").append(encodeValue(ex.getMessage()));
		params.append("&ozerrtype=").append(urlEncode(ex.getClass().getName()));
		params.append("&ozerrstack=").append(urlEncode(temp.toString()));
		return urlEncode(params.toString());
	}

	private static void resetSkus() {
		skuBuffer = new StringBuffer("");
		skuIndex = 1;
	}

	private static void resetOrders() {
		resetSkus();
		orderBuffer = new StringBuffer("");
		orderIndex = 1;
	}

	private static String urlEncode(String oldStr) {
		try {
			// URLEncoder writes spaces as "+", and the next line turns them into %20. On an
			// encoding error the input comes back unchanged.
			oldStr = URLEncoder.encode(oldStr, "utf8");
			oldStr = oldStr.replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return oldStr;
	}

	static void log(String level, String str) {
		// Nothing is logged unless setDebug(true) was called; levels other than "i", "w" and "e"
		// are ignored.
		if (debugEnabledFlag) {
			if (level.equals("i")) {
				Log.i("SZ_AppTrack", str);
			} else if (level.equals("w")) {
				Log.w("SZ_AppTrack", str);
			} else if (level.equals("e")) {
				Log.e("SZ_AppTrack", str);
			}
		}
	}

}
