package com.duoku.platform;

/**
 * Stand-in for the Duoku (Baidu) channel SDK's settings, which no registry serves: it keeps what
 * the game sets.
 */
public class DkPlatformSettings {

	public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;

	public enum GameCategory {
		ONLINE_Game
	}

	private GameCategory mGameCategory;
	private String mAppid;
	private String mAppkey;
	private String mApp_secret;

	public void setGameCategory(GameCategory category) {
		mGameCategory = category;
	}

	public void setmAppid(String appid) {
		mAppid = appid;
	}

	public void setmAppkey(String appkey) {
		mAppkey = appkey;
	}

	public void setmApp_secret(String appSecret) {
		mApp_secret = appSecret;
	}
}
