/*
 * Configures shared services when the process starts and keeps app-wide state. onCreate sets up
 * the global image loader, publishes the instance for getInstance, initializes the static
 * dataManager and registers NetReceiver for connectivity changes. Beyond that it offers image
 * display presets, a static activity stack filled by pushActivity and drained by the finish
 * methods, a logout that clears stored login fields, and accessors that forward to dataManager.
 */
package com.almevia.task;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import app.ui.PrefsHelper;
import chat.AppDataManager;

import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.almevia.R;
import com.almevia.im.domain.User;
import com.almevia.receiver.NetReceiver;
import com.almevia.views.AvatarDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Stack;

public class TaskApp extends Application {
	private static TaskApp instance;

	@Override
	public void onCreate() {
		super.onCreate();
		initComponents();
	}

	public static TaskApp getInstance() {
		return instance;
	}
	//初始化操作
	private void initComponents() {
		initImageLoader(this);
		// Set only here and after initImageLoader, so getInstance returns null until onCreate
		// reaches this line.
		instance = this;
		//初始化环信
		dataManager.init(this);
		// 网络监听: CONNECTIVITY_ACTION reaches only receivers registered in code (Android 7.0+)
		registerReceiver(new NetReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * 初始化ImageLoader
	 * @param context 参数
	 */
	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "imageloader/Cache");
		DiskCache diskCache;
		try {
			// 50 MB (52,428,800 bytes) and 100 files, the same limits given to diskCacheSize and
			// diskCacheFileCount below; if this cache throws IOException, the fallback in the same
			// directory has no limit.
			diskCache = new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100);
		} catch (IOException e) {
			diskCache = new UnlimitedDiskCache(cacheDir);
		}

		// RGB_565 takes 2 bytes per pixel, so a bitmap at the 720 by 1280 memory cap needs 921,600
		// × 2 = 1,843,200 bytes, within the 2 MB (2,097,152-byte) memory cache below.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Three threads at priority NORM_PRIORITY - 2 = 3, newest request first (LIFO), and
		// downloads with a 5,000 ms connect timeout and a 30,000 ms read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(options)
				.memoryCacheExtraOptions(720, 1280) // 内存缓存文件的最大长宽
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100) // 可以缓存的文件最大个数
				.diskCache(diskCache)
				.defaultDisplayImageOptions(options)
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.build();
		// Must run before any image is loaded through ImageLoader.getInstance(), which is why
		// initComponents calls this first.
		ImageLoader.getInstance().init(config);
	}

	public DisplayImageOptions createDefaultOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.load_fail) // resource or drawable	设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.load_fail) // resource or drawable 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.load_fail)
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在sd卡中(本地)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public DisplayImageOptions createDisplayOptions(int loadingRes,int emptyUriRes,int failRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingRes) // resource or drawable
				.showImageForEmptyUri(emptyUriRes) // resource or drawable
				.showImageOnFail(failRes) // resource or drawable
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public DisplayImageOptions createUserHeadOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_user_centre_head) // resource or drawable	设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_user_centre_head) // resource or drawable 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_user_centre_head)
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在sd卡中(本地)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new AvatarDisplayer())
				.build();
	}

	/**
	 * Created lazily by pushActivity; the other stack methods use it directly, so they need a push
	 * first, and lastElement throws NoSuchElementException on an empty stack.
	 */
	private static Stack<Activity> activityStack;
	/** 添加Activity到堆栈 */
	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<>();
		}
		activityStack.add(activity);
	}

	/** 获取当前Activity（堆栈中最后一个压入的）*/
	public Activity getTopActivity() {
		return activityStack.lastElement();
	}

	/** 结束当前Activity（堆栈中最后一个压入的） */
	public void finishTopActivity() {
		Activity activity = activityStack.lastElement();
		finishActivity(activity);
	}

	/**
	 * Not written by setUserName, which forwards only to dataManager.
	 */
	public static String userName = "";
	/** 聊天中显示的自己的昵称 */
	public static String currentUserNick = "";
	/**
	 * Independent of activityStack: setCurrentActivity neither pushes nor pops, and the field
	 * stays null until it is called.
	 */
	private Activity currentActivity = null;
	public Activity getCurrentActivity(){
		return currentActivity;
	}
	public void setCurrentActivity(Activity activity){
		currentActivity = activity;
	}

	/**
	 * Removes only the first matching entry; a null activity leaves the stack untouched.
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * Finishes entries by index without removing any, so the indices stay valid during the loop,
	 * then clears the whole stack at once.
	 */
	public void finishAllActivities() {
		for (int i = 0, size = activityStack.size(); i < size; i++) {
			if (null != activityStack.get(i)) {
				activityStack.get(i).finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * Any exception from finishAllActivities, including one from a stack that was never created,
	 * is swallowed.
	 */
	public void exitApp() {
		try {
			finishAllActivities();
		} catch (Exception e) {
		}
	}

	//环信的封装值对象
	public static AppDataManager dataManager = new AppDataManager();

	/**
	 * The callback goes only to dataManager.logout; afterwards the stored fields are blanked, and
	 * islogin, uid, nikename, email, telephone, head_ico and authcode match LOGIN_KEY, UID_KEY,
	 * NICKNAME_KEY, EMAIL_KEY, TELEPHONE_KEY, HEAD_ICON_KEY and AUTH_CODE_KEY, written here as
	 * literals.
	 */
	public void logout(final EMCallBack callback) {
		dataManager.logout(callback);

		PrefsHelper.putBoolean(this, "islogin", false);

		PrefsHelper.putString(this, "uid", "");
		PrefsHelper.putString(this, "username", "");
		PrefsHelper.putString(this, "nikename", "");
		PrefsHelper.putString(this, "email", "");
		PrefsHelper.putString(this, "telephone", "");
		PrefsHelper.putString(this, "head_ico", "");
		PrefsHelper.putString(this, "src", "");
		PrefsHelper.putString(this, "device", "");
		PrefsHelper.putString(this, "groupid", "");
		PrefsHelper.putString(this, "addtime", "");
		PrefsHelper.putString(this, "updatetime", "");
		PrefsHelper.putString(this, "authcode", "");
		PrefsHelper.putString(this, "name", "");
	}

	public String getSessionId() {
		return dataManager.getSessionId();
	}

	public Map<String, User> getUsers() {
		return dataManager.getUsers();
	}

	public void setSessionId(String sessionId) {
		dataManager.setSessionId(sessionId);
	}

	public void setUserName(String username) {
		dataManager.setUserName(username);
	}

	public void setUsers(Map<String, User> users) {
		dataManager.setUsers(users);
	}
}
