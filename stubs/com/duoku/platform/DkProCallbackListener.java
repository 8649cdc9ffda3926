package com.duoku.platform;

/** Stand-in for the Duoku (Baidu) channel SDK's callback interfaces, which no registry serves. */
public interface DkProCallbackListener {

	interface OnUserLogoutLister {
		void onUserLogout();
	}

	interface OnLoginPageDestroyedListener {
		void onLoginPageDestroyed();
	}

	interface OnAppVersionUpdateListener<T> {
		void callback(int responseCode, T arg);
	}

	interface OnLoginProcessListener {
		void onLoginProcess(int process);
	}
}
