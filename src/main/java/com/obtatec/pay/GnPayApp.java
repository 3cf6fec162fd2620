/*
 * Serves as the app-wide object, tracking open activities, whether the upgrade package is
 * installed, a pending upgrade notice and a shared account interface. Upgrade delivery needs two
 * things: setHaveUpgradeInfo(true) and an activity registered through regiserVersionCallback.
 * Whichever arrives second launches the upgrade dialog and clears the flag. Launching also
 * finishes every tracked activity through exit().
 */
package com.obtatec.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.obtatec.account.aidl.GNAccountInterface;
import com.obtatec.pay.utils.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class GnPayApp extends Application {

    public static final String TAG = "GnPayApp";
	// 让app全局唯一
	private static GnPayApp sGnPayApp;
	private boolean mHaveUpgradeInfo = false;
	private Activity mRunningActivity = null;
	private boolean mUpgradeSupport =false;
	private List<Activity> mList = new LinkedList<Activity>();

	private GNAccountInterface mAccountInterface = null;

	/**
	 * After onCreate this returns the framework-created instance, because onCreate overwrites
	 * sGnPayApp.
	 */
	public static synchronized GnPayApp getInstance() {
		if (sGnPayApp == null) {
			sGnPayApp = new GnPayApp();
		}
		return sGnPayApp;
	}
	
	public void addActivity(Activity activity) { 
        mList.add(activity); 
    }
	
	public void removeActivity(Activity activity) { 
        mList.remove(activity); 
    }
	
	/**
	 * Finishes each tracked activity without removing it from mList. Entries leave only through
	 * removeActivity.
	 */
	public void exit() { 
		LogUtil.d(TAG,LogUtil.getThreadName());
        try { 
            for (Activity activity : mList) {
                if (activity != null)
                    activity.finish(); 
            }
        } catch (Exception e) { 
            e.printStackTrace(); 
        }
    }

	@Override
	public void onLowMemory() {
		 LogUtil.d(TAG,LogUtil.getThreadName());
		super.onLowMemory();
		System.gc();
	}

	@Override
	public void onCreate() {
		LogUtil.d(TAG,LogUtil.getThreadName());
		super.onCreate();
		// Set before the upgrade check so getInstance never builds a second instance once the app
		// is running.
		sGnPayApp = this;
		// 检查升级服务应用是否已安装
		PackageManager packageManager = this.getPackageManager();
		if (packageManager != null) {
			try {
				// Throws NameNotFoundException when the package is absent, so reaching the next
				// line means it is installed. With a null PackageManager the flag stays false.
				packageManager.getApplicationInfo("com.obtatec.appupgrade", PackageManager.GET_ACTIVITIES);
				mUpgradeSupport = true;
			}catch (PackageManager.NameNotFoundException e){
				mUpgradeSupport = false;
			}
		}
	}

	public void setHaveUpgradeInfo(boolean haveVersion) {
		mHaveUpgradeInfo = haveVersion;
		LogUtil.d(TAG, "setHaveVersion () haveVersion = " + haveVersion);
		// With no activity registered the flag stays true, and the dialog waits for
		// regiserVersionCallback. It is cleared after launch so the dialog shows once.
		if (mHaveUpgradeInfo && mRunningActivity != null) {
			startVersionActivity(mRunningActivity);
			mHaveUpgradeInfo = false;
		}
	}

	public void regiserVersionCallback(Activity activity) {
		mRunningActivity = activity;
		LogUtil.d(TAG, "regiserVersionCallback () activity = "
				+ activity.getClass().getName() + " mHaveUpgradeInfo = "
				+ mHaveUpgradeInfo);
		if (mHaveUpgradeInfo ) {
			startVersionActivity(activity);
			mHaveUpgradeInfo = false;
		}
	}

	public void unregiserVersionCallback(Activity activity) {
		LogUtil.d(TAG, "unregiserVersionCallback () activity = "
				+ activity.getClass().getName());
		// Clears the callback whatever activity is passed. The argument is only logged.
		mRunningActivity = null;
	}

	private void startVersionActivity(Activity activity) {
		if (activity != null) {
	        Intent intent = new Intent("com.obtatec.appupgrade.action.GN_APP_UPGRAGE_SHOW_DIALOG");
	        intent.putExtra("package", getPackageName());
	        activity.startActivity(intent);
	        // Finishes all tracked activities, the caller included if it was added.
	        exit();
	    } else {
	        LogUtil.e(TAG, "startVersionActivity() activity is null");
	    }
	}

	public boolean isEnableUpgrade() {
		return mUpgradeSupport;
	}

	
	public void setmAccountInterface(GNAccountInterface mAccountInterface) {
		this.mAccountInterface = mAccountInterface;
	}

	public GNAccountInterface getmAccountInterface() {
		return mAccountInterface;
	}

	@Override
	public void onTerminate() {
		LogUtil.d(TAG,LogUtil.getThreadName());
		super.onTerminate();
	}

	@Override
	public void onTrimMemory(int level) {
		LogUtil.d(TAG,LogUtil.getThreadName()+"level:"+level);
		super.onTrimMemory(level);
	}
}
