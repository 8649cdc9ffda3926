package com.duoku.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Duoku (Baidu) channel SDK's sign-in and billing service, which no registry
 * serves and which is not rebuilt here. It answers on the main thread, later, as the SDK does
 * after its network call: the update check finds no new version, sign-in succeeds only for an
 * account that a test or the start gave it, and payment is never made: an order is only kept.
 */
public class DkPlatform {

	private static final int LOGIN_SUCCESS = 1021;
	private static final int LOGIN_FAIL = -1;

	private static final DkPlatform sInstance = new DkPlatform();

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private DkPlatformSettings mSettings;
	private int mScreenOrientation;
	private DkProCallbackListener.OnUserLogoutLister mLogoutListener;
	private DkProCallbackListener.OnLoginPageDestroyedListener mLoginPageDestroyedListener;
	private int mUpdateResponseCode = 0;
	private int mUpdateArg = 0;
	private String mAccountSessionId;
	private String mAccountUid;
	private boolean mLogined = false;
	private String mSessionId;
	private String mLoginUid;
	private int mAccountManagerOpened = 0;
	/** Each order as it was asked: ratio, coin name, order id, amount, ext info. */
	private final List<String[]> mOrders = new CopyOnWriteArrayList<String[]>();

	public static DkPlatform getInstance() {
		return sInstance;
	}

	public void init(Context context, DkPlatformSettings settings) {
		mSettings = settings;
	}

	public void dkSetScreenOrientation(int orientation) {
		mScreenOrientation = orientation;
	}

	public void dkSetOnUserLogoutListener(DkProCallbackListener.OnUserLogoutLister listener) {
		mLogoutListener = listener;
	}

	public void dkSetOnLoginPageDestroyedListener(DkProCallbackListener.OnLoginPageDestroyedListener listener) {
		mLoginPageDestroyedListener = listener;
	}

	/** The answer of the next update checks; 0 and 0 (no new version) unless set. */
	public void setAppVersionUpdateAnswer(int responseCode, int arg) {
		mUpdateResponseCode = responseCode;
		mUpdateArg = arg;
	}

	public void dkAppVersionUpdate(Activity activity,
			final DkProCallbackListener.OnAppVersionUpdateListener<Integer> listener) {
		final int responseCode = mUpdateResponseCode;
		final int arg = mUpdateArg;
		mMainHandler.post(new Runnable() {
			public void run() {
				listener.callback(responseCode, arg);
			}
		});
	}

	/** The account that the login page signs in; a null session id gives none. */
	public void setAccount(String sessionId, String uid) {
		mAccountSessionId = sessionId;
		mAccountUid = uid;
	}

	public void dkLogin(Activity activity, final DkProCallbackListener.OnLoginProcessListener listener) {
		mMainHandler.post(new Runnable() {
			public void run() {
				if (mAccountSessionId != null) {
					mLogined = true;
					mSessionId = mAccountSessionId;
					mLoginUid = mAccountUid;
					listener.onLoginProcess(LOGIN_SUCCESS);
				} else {
					listener.onLoginProcess(LOGIN_FAIL);
				}
				if (mLoginPageDestroyedListener != null)
					mLoginPageDestroyedListener.onLoginPageDestroyed();
			}
		});
	}

	public boolean dkIsLogined() {
		return mLogined;
	}

	public String dkGetSessionId() {
		return mSessionId;
	}

	public String dkGetLoginUid() {
		return mLoginUid;
	}

	/** Signs the account out, as the SDK's own page does. */
	public void logout() {
		mLogined = false;
		mSessionId = null;
		mLoginUid = null;
		if (mLogoutListener != null)
			mLogoutListener.onUserLogout();
	}

	public void dkAccountManager(Context context) {
		mAccountManagerOpened++;
	}

	public int getAccountManagerOpened() {
		return mAccountManagerOpened;
	}

	/** Keeps the order as it was asked and pays nothing. */
	public void dkUniPayForCoin(Activity activity, String ratio, String coinName, String orderId,
			String amount, String extInfo) {
		mOrders.add(new String[] { ratio, coinName, orderId, amount, extInfo });
	}

	public List<String[]> getOrders() {
		return mOrders;
	}
}
