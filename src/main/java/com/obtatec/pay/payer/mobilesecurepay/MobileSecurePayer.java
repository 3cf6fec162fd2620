/*
 * Runs a payment through a remote service bound via IAlixPay and reports the outcome to the
 * callback handler as message 6 with a state code. pay reads orderInfo from the map; if
 * detectMobileSp returns false it flags a deferred payment that onResume retries once
 * isMobileSpExist reports true. payURL binds the service if needed, then a worker thread waits on
 * mLock until onServiceConnected sets mAlixPay, calls Pay, unbinds and parses the returned text.
 * mBusyPaying blocks overlapping payments, and each result path, handlResult or payEnd, sends only
 * while it is set and then clears it.
 */
package com.obtatec.pay.payer.mobilesecurepay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;
import com.obtatec.pay.payer.Payer;
import com.obtatec.pay.utils.LogUtil;

import java.util.Map;

/**
 * 支付宝支付
 * 
 */
public class MobileSecurePayer extends Payer {
	public static final String TAG = "MobileSecurePayer";
	private final Object mLock = new Object();
	private IAlixPay mAlixPay = null;
	private String mOrderInfo;
	boolean mBusyPaying = false;
	private boolean mResumePay = false;

	public MobileSecurePayer(Handler handler) {
		mCallbackHandler = handler;
	}

	@Override
	public boolean pay(Activity activity, Map<String, String> payMsgMap) {
		LogUtil.d(TAG, LogUtil.getThreadName());
		mActivity = activity;
		MobileSecurePayHelper securePayHelper = new MobileSecurePayHelper(
				activity);
		mOrderInfo = payMsgMap.get("orderInfo");
		if (!securePayHelper.detectMobileSp()) {
			mResumePay = true;
			return false;
		} else {
			return payURL(mOrderInfo, mActivity);
		}
	}

	private boolean payURL(final String orderinfoUrl, final Activity activity) {
		boolean isSuccessPay = true;
		LogUtil.d(TAG, LogUtil.getThreadName());

		// A second call while a payment is running returns false without touching the service.
		if (mBusyPaying)
			return false;
		LogUtil.d(TAG, LogUtil.getThreadName() + "is paying");
		mBusyPaying = true;

		if (mAlixPay == null) {
			LogUtil.d(TAG, LogUtil.getThreadName()
					+ "mAlixPay is null,bindService");
			// The bind is asynchronous: mAlixPay stays null until onServiceConnected runs, which
			// is why the worker thread below waits.
			mActivity.getApplicationContext().bindService(
					new Intent(IAlixPay.class.getName()), mAlixPayConnection,
					Context.BIND_AUTO_CREATE);
		}

		// The remote Pay call blocks, so it runs on a new thread and payURL returns true as soon
		// as the thread starts.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Waits on mLock until onServiceConnected assigns mAlixPay and calls notify;
					// the loop rechecks the field after each wake-up.
					synchronized (mLock) {
						while (mAlixPay == null)
							mLock.wait();
					}

					if (mAlixPay == null) {
						return;
					}

					mAlixPay.registerCallback(mCallback);
					LogUtil.d(TAG, "begin pay...");
					String strRet = mAlixPay.Pay(orderinfoUrl);
					LogUtil.d(TAG, "end pay...");
					mAlixPay.unregisterCallback(mCallback);
					mActivity.getApplicationContext().unbindService(
							mAlixPayConnection);
					mAlixPay = null;

					handlResult(strRet);
				} catch (Exception e) {
					LogUtil.i("MObilSercurePayerException" + e.getMessage());
					e.printStackTrace();
					// Any failure, such as an interrupted wait or a remote error, is reported as
					// state 8 through the same handler path.
					handlResult("error");
				}
			}

			/**
			 * 对支付宝的支付进行结果处理，调用 handler发送消息 
			 * @param result
			 */
			private void handlResult(String result) {
				String retCode = "";
				int returnState;
				if (mBusyPaying) {
					if ("error".equals(result)) {
						returnState = 8;
					} else {
						// The status is the text between resultStatus={ and };memo=, e.g.
						// resultStatus={6001};memo=... gives 6001 and state 9; 9000 gives 7 and
						// anything else gives 8.
						String statusStartText = "resultStatus={";
						int imemoStart = result.indexOf(statusStartText);
						imemoStart += retCode.length();

						String statusEndText = "};memo=";
						int imemoEnd = result.indexOf(statusEndText);
						retCode = result.substring(imemoStart
								+ statusStartText.length(), imemoEnd);

						if ("9000".equals(retCode)) {
							returnState = 7;
						} else if ("6001".equals(retCode)) {
							returnState = 9;
						} else {
							returnState = 8;
						}
					}
					LogUtil.d(TAG, LogUtil.getThreadName() + "returnState = "
							+ returnState);
					mCallbackHandler
							.obtainMessage(6,
									returnState).sendToTarget();
					mBusyPaying = false;
				}
			}
		}).start();

		return isSuccessPay;
	}

	private ServiceConnection mAlixPayConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			synchronized (mLock) {
				LogUtil.d(TAG, "onServiceConnected new mAlixPay");
				mAlixPay = IAlixPay.Stub.asInterface(service);
				mLock.notify();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			LogUtil.d(TAG, "onServiceDisconnected mAlixPay = null");
			mAlixPay = null;
		}
	};

	private IRemoteServiceCallback mCallback = new IRemoteServiceCallback.Stub() {
		private static final String SUB_TAG = TAG + ".PayerCallback";

		@Override
		public void startActivity(String packageName, String className,
				int iCallingPid, Bundle bundle) throws RemoteException {
			LogUtil.d(SUB_TAG, LogUtil.getThreadName());
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			// The remote side may pass no bundle; a fresh one is made so the caller pid can still
			// be attached.
			if (bundle == null) {
				bundle = new Bundle();
			}
			try {
				bundle.putInt("CallingPid", iCallingPid);
				intent.putExtras(bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.setClassName(packageName, className);
			mActivity.startActivity(intent);

		}

		@Override
		public boolean isHideLoadingScreen() throws RemoteException {
			LogUtil.d(SUB_TAG, LogUtil.getThreadName());
			return false;
		}

		// 进行最后的返回处理
		@Override
		public void payEnd(boolean isPaid, String resultStatus) throws RemoteException {
			LogUtil.d(SUB_TAG, LogUtil.getThreadName() + "isPaid:" + isPaid
					+ ",resultStatus:" + resultStatus);
			int returnState;
			if (mBusyPaying) {
				// Uses the same state codes as handlResult, but state 7 also needs isPaid true;
				// e.g. isPaid false with 9000 gives 8.
				if (isPaid && "9000".equals(resultStatus)) {
					returnState = 7;
				} else if ("6001".equals(resultStatus)) {
					returnState = 9;
				} else {
					returnState = 8;
				}
				mCallbackHandler.obtainMessage(6,
						returnState).sendToTarget();
				mBusyPaying = false;
			}
		}

	};

	// when resumed, pay again if the payment was deferred
	@Override
	public void onResume() {
		LogUtil.d(TAG, LogUtil.getFunctionName());
		// The flag is cleared first, so each deferred payment is retried at most once; if the
		// client is still missing, the payment is dropped.
		if (mResumePay) {
			mResumePay = false;

			if (mActivity != null) {
				MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(
						mActivity);
				if (!mspHelper.isMobileSpExist()) {
					LogUtil.d(TAG, "no install");
				} else {
					LogUtil.d(TAG, "install");
					payURL(mOrderInfo, mActivity);
				}
			}
		}
	}
}
