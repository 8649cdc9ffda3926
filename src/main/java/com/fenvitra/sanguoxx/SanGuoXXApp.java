/*
 * Hosts the game activity: it sets up the native view and text field, resolves the external
 * storage folders, copies or unzips bundled asset packs there, starts the audio thread, and drives
 * the DkPlatform account, login, payment and version-update flows. The static Channel* methods
 * only store their arguments in static fields and post a message code to `handler` (a MyHandler1),
 * whose handleMessage runs the matching login, pay, update or dialog step and then passes the
 * message to its base class. Login state lives in shared static flags and one shared progress
 * dialog, mWaitNetDialog. The nested PackMark uses small marker files under szRootPath to decide
 * whether this run is a first install, an upgraded APK or a plain update run, and the unzip
 * methods use that decision to choose which packs to extract. onCreate must run first, since it
 * sets sgxx, packmark, handler, buf and the paths that the other methods read.
 */
package com.fenvitra.sanguoxx;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fenvitra.lib.audio.FenvitraAudioThread;
import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.DkProCallbackListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.cs.lib.CrazySpriteActivity;
import org.cs.lib.CrazySpriteCrashHandler;
import org.cs.lib.CrazySpriteEditText;
import org.cs.lib.CrazySpriteLib;
import org.cs.lib.CrazySpriteView;
import org.cs.lib.MyLog;
import org.cs.lib.UnzipAssets;

/**
 * Primary SanGuoXX entry point.
 * 
 */
public class SanGuoXXApp extends CrazySpriteActivity {

	/**
	 * Audio thread started at the end of onCreate; onPause and onResume forward to it, and finish
	 * stops it through a static interrupt flag and drops this reference.
	 */
	public static FenvitraAudioThread audiothr;
	///////////////////////////////////////////////////////////////////////////
	/////////////////////////   multimedia file begin /////////////////////////
	///////////////////////////////////////////////////////////////////////////
	static PackMark packmark;
	/**
	 * Set to this at the start of onCreate; the static methods and dialogs here use it as their
	 * Context, so none of them may run before onCreate.
	 */
	public static SanGuoXXApp sgxx = null;
	/**
	 * External storage folder Android/data/<package>; bundled packs are copied or unzipped into
	 * it. It stays empty when external storage is not mounted.
	 */
	public static String szResPath = "";
	/**
	 * szResPath plus /CrazySprite/Media; holds the marker files and rVersion.xml, and is handed to
	 * the native side and the audio thread as the default path. pack0 is copied into szResPath and
	 * the bundled version asset sits at pack0/CrazySprite/Media/rVersion.xml, so that copy lands
	 * the file in exactly this folder.
	 */
	public String szRootPath = "";
	/**
	 * Thread unzipping CrazySprite.zip under load id 1; message 2001 shuts it down and, if it is
	 * still set, writes the first-install success marks.
	 */
	public static UnzipAssets.UnzipAssetsThread assertUnzipLoadingThr;
	/**
	 * Thread unzipping pack1.zip under load id 0; cleared by message 2001 or by finish.
	 */
	public static UnzipAssets.UnzipAssetsThread assertUnzipSplashThr;
	/**
	 * A single 1 MB copy buffer, allocated in onCreate and reused by every _CopyAssets call on
	 * this instance.
	 */
	byte[] buf = null;

	/**
	 * Selects how unzipSplashAsserts and unzipSecondAsserts install a pack: copy the plain asset
	 * folder on the calling thread, or unzip the .zip asset on a background thread.
	 */
	enum EAssetsCopyType {
		ECopyFoldors,
		EUnzipAssets
	}
	EAssetsCopyType eAssetCopyType = EAssetsCopyType.EUnzipAssets;
	
	/**
	 * Message codes for `handler`. CHANNEL_LOGIN_COMPLETE and CHANNEL_SEND_VERCODE are sent to
	 * CrazySpriteView.handler instead, and CHANNEL_LOGIN_SERVER has no case in MyHandler1, so it
	 * reaches only the base handler.
	 */
	public static final int CHANNEL_INIT           = 3001;
	public static final int CHANNEL_LOGIN          = 3002;
	public static final int CHANNEL_LOGIN_COMPLETE = 3003;
	public static final int CHANNEL_LOGIN_SERVER   = 3004;
	public static final int CHANNEL_USER_CENTER    = 3005;
	public static final int CHANNEL_PAY            = 3006;
	public static final int CHANNEL_PAY_COMPLETE   = 3007;
	public static final int CHANNEL_QUIT           = 3008;
	public static final int CHANNEL_LOGIN_FAIL     = 3009;
	public static final int CHANNEL_91_CHECK_UPDATE_FAIL = 3010;
	public static final int CHANNEL_BAIDU_SESSION_INVALID = 3011;
	public static final int CHANNEL_SEND_VERCODE   = 3020;//短信验证码
	public static final int CHANNEL_UPDATE_APK_2   = 3022;
	public static final int CHANNEL_CHECK_UPDATE   = 3023;
	
	/**
	 * Set when an SDK login succeeds; cleared on logout, on quit and on an invalid session. While
	 * it is set, initUCSdk skips the SDK login page.
	 */
	public static boolean mChannelSDKInit = false;
	/**
	 * Prevents a second dkLogin from starting while one is open; cleared by the login callback and
	 * when the login page is destroyed.
	 */
	public static boolean mChannelSDKIniting = false;
	/**
	 * Set by loginUCSdk once the game has been told login completed. It stops ChannelLogin from
	 * posting again and suppresses failure notices for later login results.
	 */
	public static boolean mChannelSDKLogin = false;
	/**
	 * Whether a successful SDK login should go on to loginUCSdk: false for CHANNEL_INIT (init
	 * only), true for CHANNEL_LOGIN and for a session reset. It also controls whether the login
	 * progress dialog is shown.
	 */
	public static boolean mInitWithLogin = false;
	/**
	 * The one progress dialog shared by the update-check and login steps. Every show first checks
	 * that it is null and every dismiss sets it back to null, so at most one is up at a time.
	 */
	public static ProgressDialog mWaitNetDialog = null;
	public static String mPlatformID = "6";
	/**
	 * Turned on by onUpdateAPK2 once no blocking update remains. ChannelLogin does nothing until
	 * it is set, and the check progress dialogs are skipped once it is.
	 */
	public static boolean mEnableAutoLogin = false;
	/**
	 * Role and order data saved by ChannelPay and read later, when the CHANNEL_PAY message is
	 * handled.
	 */
	public static String mRoleName;
	public static String mRoleID;
	public static String mGrade;
	public static int mMoney;
	public static int mServerID;
	/**
	 * Session string built after a successful login as sessionId + "@#(" + uid; set to null when a
	 * login fails.
	 */
	public static String mSid;
	public static String mOrderID;
	public static String mCustomInfo;
	public static boolean mAllowContinuousPay = false;
	/**
	 * Device, operator and network details gathered once in onCreate.
	 */
	public static String mModel;
	public static String mOSVersion;
	public static String mOpName;
	public static String mNetworkType;
	public static String mWifiOrMobile; 
	public static String mMobileType;
	/**
	 * Update result stored by ChannelUpdateAPK2 for onUpdateAPK2 to read on the handler.
	 */
	public static String mAPKUrl;
	public static String mPatchNote;
	public static boolean mForceUpdate;
	public static boolean mNeedUpdate;
	public static boolean mUpdateError;
	/**
	 * Read from the package info in onCreate.
	 */
	public static String mVersionName;
	public static int mVersionCode;


	/**
	 * Runs the work behind each posted message code. The Channel* methods only post codes, so
	 * every SDK call and dialog started here runs on this handler's thread rather than on the
	 * caller's.
	 */
	public static class MyHandler1 extends ShowDialogHandler {

		MyHandler1(CrazySpriteActivity activity) {
			super(activity);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Audio results are only logged.
			case 1001:
				FenvitraAudioThread.log("music play succ:" + msg.obj);

				break;
			case 1002:
				FenvitraAudioThread.log("music play fail:" + msg.obj);
				break;
			case 1003:
				FenvitraAudioThread.log("sound play fail:" + msg.obj);
				break;
			// Unzip finished or aborted, so both unzip threads are stopped. The first-install
			// success marks are written only if the loading thread is still set; once finish has
			// cleared it, nothing is written.
			case 2001:
				if (SanGuoXXApp.assertUnzipLoadingThr != null) {
					SanGuoXXApp.assertUnzipLoadingThr.shutdown();
					SanGuoXXApp.assertUnzipLoadingThr.interrupt();
					SanGuoXXApp.assertUnzipLoadingThr = null;
					PackMark.CreateFirstInstallAPKSuccessFile();
				}

				if (SanGuoXXApp.assertUnzipSplashThr != null) {
					SanGuoXXApp.assertUnzipSplashThr.shutdown();
					SanGuoXXApp.assertUnzipSplashThr.interrupt();
					SanGuoXXApp.assertUnzipSplashThr = null;
				}

				break;
			// Init only: with bLogin false, a successful SDK login is not forwarded to loginUCSdk.
			case CHANNEL_INIT:
				initUCSdk(false);
				break;
			// Checks connectivity first; with no network it shows the settings dialog and stops
			// there.
			case CHANNEL_LOGIN:
				ucNetworkAndInitUCGameSDK();
				break;			
			case CHANNEL_USER_CENTER:
				usercenterUCSdk();
				break;
			case CHANNEL_PAY:
				// Uses the fields saved by ChannelPay rather than message data, so a second
				// ChannelPay made before this runs replaces the first order.
				payUCSdk(mOrderID, mCustomInfo, mRoleName, mRoleID, mGrade, null, null, mMoney);
				break;
			case CHANNEL_QUIT:
				quitUCSdk();
				break;

	        // A dismissable login-failure notice; no login state changes here.
	        case CHANNEL_LOGIN_FAIL: {
				AlertDialog.Builder ab=new AlertDialog.Builder(sgxx);
				ab.setMessage("登录失败");
				ab.setPositiveButton("确定",new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				ab.show();
	        	
	        }
	        break;
	        
	        // A failed version check is fatal: the only button exits the process, and the dialog
	        // cannot be cancelled.
	        case CHANNEL_91_CHECK_UPDATE_FAIL: {
	        AlertDialog.Builder alert = new AlertDialog.Builder(sgxx);
	        alert.setMessage("网络异常或服务端出错，检查版本更新失败。请检查网络设置。");
	        alert.setPositiveButton("退出", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	                dialog.dismiss();                                              
	                System.exit(0);
	            }
	        });
	        alert.setCancelable(false);
	        alert.show();
	        }
	        break;
			// Forces a fresh SDK login that continues into loginUCSdk, showing the login-expired
			// dialog text while it runs.
			case CHANNEL_BAIDU_SESSION_INVALID :{
			    mInitWithLogin = true;
				mChannelSDKInit = false;
				loginBaiduDkSDK(true);
			}break;
			// arg1 carries the step selector: 0 means the client update check, anything else the
			// login-server connection.
			case CHANNEL_UPDATE_APK_2: {
				onUpdateAPK2(msg.arg1);
			}break;
			case CHANNEL_CHECK_UPDATE: {
				onCheckUpdateApk(msg.arg1);
			}break;
			}

			// Every message, whether matched above or not, is also passed to the base handler.
			super.handleMessage(msg);
		}
	}

	/**
	 * Results are ignored, including that of the settings screen started by checkNetwork with
	 * request code 0.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				
	}

    /**
     * The Channel* methods post to `handler`, so they need onCreate to have created it.
     */
    public static void ChannelInit() {
		Message msg = new Message();
		msg.what = CHANNEL_INIT;
		handler.sendMessage(msg);
	}
	/**
	 * Does nothing after a completed login or before onUpdateAPK2 has enabled auto-login; such
	 * early calls are dropped, not queued.
	 */
	public static void ChannelLogin() {
		if (!mChannelSDKLogin && mEnableAutoLogin) {
			Message msg = new Message();
			msg.what = CHANNEL_LOGIN;
			handler.sendMessage(msg);
		}
	}
	
	public static void ChannelQuit() {
		Message msg = new Message();
		msg.what = CHANNEL_QUIT;
		handler.sendMessage(msg);
	}

	public static void ChannelLoginServer() {
		Message msg = new Message();
		msg.what = CHANNEL_LOGIN_SERVER;
		handler.sendMessage(msg);
	}

	/**
	 * Stores the order in static fields and then posts CHANNEL_PAY; the handler reads those fields
	 * later, not these arguments.
	 */
	public static void ChannelPay(String orderID, String customInfo, String roleName, String roleID, String roleLevel,
			String token360, String qid360, int amount) {
		mOrderID = orderID;
		mCustomInfo = customInfo;
		mRoleName = roleName;
		mRoleID = roleID;
		mGrade = roleLevel;
		mMoney = amount;
		Message msg = new Message();
		msg.what = CHANNEL_PAY;
		handler.sendMessage(msg);
	}

	public static void ChannelUserCenter() {
		Message msg = new Message();
		msg.what = CHANNEL_USER_CENTER;
		handler.sendMessage(msg);
	}
	
    /**
     * Posts CHANNEL_SEND_VERCODE to the view's handler, not to MyHandler1.
     */
    public static void ChannelQueryPlatformInfo() {
        Message smsg = new Message();
        smsg.what = CHANNEL_SEND_VERCODE;
        CrazySpriteView.handler.sendMessage(smsg);    	
    }
    
    /**
     * The fields are written before the message is posted, so onUpdateAPK2 sees them when the
     * handler runs it.
     */
    public static void ChannelUpdateAPK2(String url, String patchNote, boolean need, boolean force, boolean error, int arg) {
    	mAPKUrl = url;
    	mPatchNote = patchNote;
    	mNeedUpdate = need;
    	mForceUpdate = force;
    	mUpdateError = error;
    	
    	Message msg = new Message();
    	msg.what = CHANNEL_UPDATE_APK_2;
    	msg.arg1 = arg;
    	handler.sendMessage(msg);
    }
    
    public static void ChannelCheckAPKUpdate(int arg) {
    	Message msg = new Message();
    	msg.what = CHANNEL_CHECK_UPDATE;
    	msg.arg1 = arg;
    	handler.sendMessage(msg);
    }
    
	/**
	 * Decides the update outcome. Example: error false, need true, force false and arg 0 shows the
	 * optional-update dialog, where continuing enables auto-login. The same values with arg 1 skip
	 * the dialog and enable auto-login at once, because the update dialogs follow only the client
	 * check (arg 0). Any error leaves auto-login off and offers only exit.
	 */
	public static void onUpdateAPK2(int arg) {
		// Closes the progress dialog opened by onCheckUpdateApk before any result dialog appears.
		if (mWaitNetDialog != null) {
			mWaitNetDialog.dismiss();
			mWaitNetDialog = null;
		}
		if (mUpdateError) {
			String notice;
			if (arg == 0)
				notice = "检查客户端更新";
			else
				notice = "连接登录服务器";
			AlertDialog.Builder ab=new AlertDialog.Builder(sgxx);
			ab.setMessage(notice + "时发生错误。请检查网络连接并稍后重试。");
			ab.setPositiveButton("退出游戏",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					System.exit(0);
				}
			});
			ab.setCancelable(false);
			ab.show();
		} else {
			if (mNeedUpdate && arg == 0) {
				if (mForceUpdate) {
					AlertDialog.Builder ab=new AlertDialog.Builder(sgxx);
					// Forced update: both buttons end the process, and the download button first
					// opens mAPKUrl.
					ab.setMessage("检测到新版本客户端需要更新。本次更新为强制更新，不更新将无法继续游戏。是否前往下载？\r\n" + mPatchNote);
					ab.setPositiveButton("前往下载",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							openURL(mAPKUrl);
							dialog.dismiss();
							System.exit(0);
						}
					});
					
					ab.setNegativeButton("退出游戏",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							System.exit(0);
						}
					});
					ab.setCancelable(false);
					ab.show();	
				} else {
					AlertDialog.Builder ab=new AlertDialog.Builder(sgxx);
					ab.setMessage("检测到新版本客户端需要更新。是否前往下载？\r\n" + mPatchNote);
					ab.setPositiveButton("前往下载",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							openURL(mAPKUrl);//用浏览器打开网站
							dialog.dismiss();
							System.exit(0);
						}
					});
					// The only button in the optional dialog that keeps the game running; it
					// unlocks ChannelLogin.
					ab.setNegativeButton("继续游戏",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							mEnableAutoLogin = true;
						}
					});
					ab.setCancelable(false);
					ab.show();
				}
			} else {
				// No update is needed, or this was the login-server step, so login is allowed.
				mEnableAutoLogin = true;
			}
		}
	}
    
	/**
	 * Shows the waiting dialog only before auto-login is enabled and only when no other progress
	 * dialog is up.
	 */
	public static void onCheckUpdateApk(int arg) {
		if (!mEnableAutoLogin && mWaitNetDialog == null) {
			String notice;
			if (arg == 0)
				notice = "正在检查版本更新...";
			else
				notice = "正在连接登录服务器...";
			mWaitNetDialog = ProgressDialog.show(sgxx, "", notice, true);
			mWaitNetDialog.setCancelable(false);
		}
	}

	/**
	 * Returns false and shows a dialog offering the system settings when isNetworkAvailable
	 * reports no network; callers stop on false.
	 */
	public static boolean checkNetwork() {
		if (!isNetworkAvailable(sgxx))
		{
			AlertDialog.Builder ab = new AlertDialog.Builder(sgxx);
			ab.setMessage("网络未连接,请设置网络");
			ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							Intent intent = new Intent(
									Settings.ACTION_SETTINGS); // 开启系统设置
							sgxx.startActivityForResult(intent, 0);
						}
					});
			ab.setNegativeButton("返回", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			ab.show();

			return false;
		}
		return true;
	}

	public static void ucNetworkAndInitUCGameSDK() {
		if (checkNetwork()) {
			initUCSdk(true);
		}
	}

    /**
     * Configures the DkPlatform SDK for a landscape online game, registers the logout and
     * login-page listeners, then starts the SDK version check behind a progress dialog. Any
     * exception is caught and logged, so onCreate carries on even if init fails. It reads sgxx, so
     * sgxx must be set before the call; `handler`, used by the update callback, is assigned later
     * in onCreate.
     */
    private void initDKSDK() {
        System.out.println("!!!---------------start init BaiduDK sdk---------------!!!");
        try {
            DkPlatformSettings appInfo = new DkPlatformSettings();
            appInfo.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
            appInfo.setmAppid("YOUR_APP_ID"); // 百度开放平台申请的应用 id。
            appInfo.setmAppkey("YOUR_APP_KEY"); // 百度开放平台申请的应用的应用
                                                             // key。
            appInfo.setmApp_secret("YOUR_APP_SECRET"); // 百度开放平台申请的应用的
                                                                 // secret key。

            DkPlatform.getInstance().init(sgxx.getApplicationContext(), appInfo);
            DkPlatform.getInstance().dkSetScreenOrientation(
                    DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);  //设置横屏
           
	        // Logout drops both login flags and posts CHANNEL_LOGIN_FAIL to the view's handler.
	        DkPlatform.getInstance().dkSetOnUserLogoutListener(new DkProCallbackListener.OnUserLogoutLister() {    
				@Override    
				public void onUserLogout() {    
					System.out.println("--BaiduDK SDK-- logout");
					mChannelSDKInit = false;
					mChannelSDKLogin = false;
					Message msg = new Message();
					msg.what = CHANNEL_LOGIN_FAIL;
					CrazySpriteView.handler.sendMessage(msg);
				}    
			});
	        // Closing the login page without a result would otherwise leave mChannelSDKIniting set
	        // and block further logins; clearing it here lets the next loginBaiduDkSDK open a new
	        // login.
	        DkPlatform.getInstance().dkSetOnLoginPageDestroyedListener(new DkProCallbackListener.OnLoginPageDestroyedListener() {
				@Override
				public void onLoginPageDestroyed() {
					System.out.println("--BaiduDK SDK-- Close login page");
					if (mWaitNetDialog != null) {
						mWaitNetDialog.dismiss();
						mWaitNetDialog = null;
					}
					mChannelSDKIniting = false;
				}
			});
            
			// Shown only if no other progress dialog is up; every branch of the callback below
			// dismisses it.
			if (!mEnableAutoLogin && mWaitNetDialog == null) {
				mWaitNetDialog = ProgressDialog.show(sgxx, "", "正在检查版本更新...", true);
				mWaitNetDialog.setCancelable(false);
			}
			
	        // 版本更新
	        DkPlatform.getInstance().dkAppVersionUpdate(sgxx,
	                new DkProCallbackListener.OnAppVersionUpdateListener<Integer>() {
	                    public void callback(int responseCode, Integer arg) {

	                        System.out.println("--BaiduDK SDK-- Check update. responseCode = " + responseCode + ".  arg1 = " + arg);

	                        // With responseCode 0, codes 0, 1 and 3 only close the dialog, 4
	                        // (forced update declined) also closes the activity, and any other
	                        // code shows a failure toast. A nonzero responseCode posts
	                        // CHANNEL_91_CHECK_UPDATE_FAIL, whose dialog exits the process.
	                        if (responseCode == 0) {
	                            switch (arg) {
	                                case 0: {
	                                	if (mWaitNetDialog != null) {
											mWaitNetDialog.dismiss();
											mWaitNetDialog = null;
										}
	                                }
		                            break;
	                                case 1: {
	                                    if (mWaitNetDialog != null) {
											mWaitNetDialog.dismiss();
											mWaitNetDialog = null;
										}
	                                }
	                                break;
	                                case 3: {
	                                	if (mWaitNetDialog != null) {
											mWaitNetDialog.dismiss();
											mWaitNetDialog = null;
										}
	                                }
	                                break;
	                                case 4: {// 放弃强制更新，关闭客户端
	                                    if (mWaitNetDialog != null) {
											mWaitNetDialog.dismiss();
											mWaitNetDialog = null;
										}
	                                	Toast.makeText(sgxx, "已取消强制更新，客户端已关闭", Toast.LENGTH_LONG).show();
	                                	// This is the activity's own finish override, which also
	                                	// stops the audio and unzip threads.
	                                	finish();
	                                }
	                                break;
	                                default: {
	                                    Toast.makeText(sgxx, "版本更新检测失败", Toast.LENGTH_LONG).show();
	                                    if (mWaitNetDialog != null) {
											mWaitNetDialog.dismiss();
											mWaitNetDialog = null;
										}
	                                }

	                                break;
	                            }
	                        } else {
	                            // 版本检测失败
	                        	if (mWaitNetDialog != null) {
									mWaitNetDialog.dismiss();
									mWaitNetDialog = null;
								}
	    						Message msg = new Message();
	    						msg.what = CHANNEL_91_CHECK_UPDATE_FAIL;
	    						handler.sendMessage(msg);
	                        }
	                    }
	                });
        } catch (Exception e) {
        	System.out.println("!!!--BaiduDK sdk init exception: " + e.getMessage());
        }
        System.out.println("!!!---------------init BaiduDK sdk finished---------------!!!");
    }
    
	/**
	 * bReconnect only picks the dialog text. The dialog appears only when a login should follow
	 * (mInitWithLogin) and the SDK is not yet logged in. While a login page is open,
	 * mChannelSDKIniting turns repeat calls into no-ops apart from that dialog.
	 */
	public static void loginBaiduDkSDK(boolean bReconnect) {
		if (bReconnect) {
			if (!mChannelSDKInit && mInitWithLogin && mWaitNetDialog == null) {
				mWaitNetDialog = ProgressDialog.show(sgxx, "", "登录已失效，正在重新登录...", true);
				mWaitNetDialog.setCancelable(false);
			}
		} else {
			if (!mChannelSDKInit && mInitWithLogin && mWaitNetDialog == null) {
				mWaitNetDialog = ProgressDialog.show(sgxx, "", "正在登录多酷账户中心", true);
				mWaitNetDialog.setCancelable(false);
			}
		}
		if (!mChannelSDKIniting) {
			mChannelSDKIniting = true;
			System.out.println("----begin baiduDK login-------");
			DkPlatform.getInstance().dkLogin(sgxx, new DkProCallbackListener.OnLoginProcessListener() {
				@Override
				public void onLoginProcess(int process) {
					if (mWaitNetDialog != null) {
						mWaitNetDialog.dismiss();
						mWaitNetDialog = null;
					}
					mChannelSDKIniting = false;
					System.out.println("----login-------" + process);
					switch (process) {
						// 1021 counts as success only if dkIsLogined agrees; then mChannelSDKInit
						// is set and, when this login was started with mInitWithLogin, loginUCSdk
						// completes the game login. Failures post CHANNEL_LOGIN_FAIL only while
						// the game has not yet completed a login.
						case 1021://登录成功
		                	if (DkPlatform.getInstance().dkIsLogined())
		                	{
			    				mChannelSDKInit = true;
		                		mSid = DkPlatform.getInstance().dkGetSessionId() + "@#(" + DkPlatform.getInstance().dkGetLoginUid();
		                		if (mSid != null && mInitWithLogin) {
		                			loginUCSdk();
		                		}
		                	}
		                    else {
			                	mSid = null;
			                	if (!mChannelSDKLogin) {
			                		Message msg = new Message();
			                		msg.what = CHANNEL_LOGIN_FAIL;
			                		handler.sendMessage(msg);
			                	}
		                	}
		                    break;
						default:
		                	mSid = null;
		                	if (!mChannelSDKLogin) {
		                		Message msg = new Message();
		                		msg.what = CHANNEL_LOGIN_FAIL;
		                		handler.sendMessage(msg);
		                	}
		                    break;
					}
				}
			});
		}
	}
	/**
	 * Records whether a login should follow. If the SDK is already logged in, a login goes
	 * straight to loginUCSdk and an init-only call does nothing. Otherwise the SDK login page
	 * opens, and loginUCSdk follows from its callback when bLogin was true.
	 */
	public static void initUCSdk(boolean bLogin) {
		mInitWithLogin = bLogin;
		if (mChannelSDKInit) {
			if (bLogin)
				loginUCSdk();
		} else {
			loginBaiduDkSDK(false);
		}
	}

	/**
	 * Clears the local login flags only; no SDK call is made.
	 */
	public static void quitUCSdk() {
		mChannelSDKInit = false;
		mChannelSDKLogin = false;
	}

	public static void usercenterUCSdk() {
		DkPlatform.getInstance().dkAccountManager(sgxx);
	}	

	/**
	 * The pass-through data is orderID + "@#(" + customInfo, so "A1" and "x" give "A1@#(x"; the
	 * amount is sent as its decimal string.
	 */
	public static void payUCSdk(String orderID, String customInfo, String roleName, String roleID, String roleLevel,
			String token360, String qid360, int amount) {
		DkPlatform.getInstance().dkUniPayForCoin(sgxx,
			    "10",
			    "金币",
			    orderID, //cp订单号
			    Integer.toString(amount),
			    orderID+ "@#(" + customInfo //透传数据
			); 
    }
	
	/**
	 * loginUCSdk and initUCSdk(true) call each other. Without an SDK login this opens one, and the
	 * callback comes back here once mChannelSDKInit is set. With a login, the game is told login
	 * is complete through CrazySpriteView.handler.
	 */
	public static void loginUCSdk() {
		if (!mChannelSDKInit) {
			initUCSdk(true);
    	}
    	else {
    	        mChannelSDKLogin = true;
        		Message smsg = new Message();
        		smsg.what = CHANNEL_LOGIN_COMPLETE;
        		CrazySpriteView.handler.sendMessage(smsg);
    	}
	}

	private static String ucSdkSidFetch() {
		return "";
	}

	/**
	 * Repair deletes every install and upgrade mark but keeps rVersion.xml, so CheckPackMarkType
	 * then finds no first-install success and reports FristInstall. unzipFirstAsserts, with its
	 * pack0 mark gone, then copies pack0 again. Both buttons end by notifying the native side.
	 */
	private void showCheckDataDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage("检测到上次游戏异常结束，如果此情况多次出现，建议修复数据后进入游戏");
		builder.setTitle("修复数据");

		builder.setPositiveButton("修复", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				packmark.deleteAllInstallMarkFile(); // 删除安装标识文件
				packmark.deleteAllHighAPKMarkFile();// 删除高版本apk分包升级标识文件

				checkSDDataVersion();

				unzipFirstAsserts();

				CrazySpriteLib.nativeNotifyRepairComplete();
			}
		});

		builder.setNegativeButton("进入", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				CrazySpriteLib.nativeNotifyRepairComplete();
			}
		});

		builder.create().show();
	}

	private void checkSDDataVersion() // 多媒体文件版本检查
	{
		packmark.CheckPackMarkType();
	}

	/**
	 * Copies pack0 into szResPath unless its mark file already holds the APK version. Example: the
	 * mark holds 120 and GetAPKVersion returns 120, so it returns false with no copy. If the mark
	 * holds 119 or is missing, it is recreated empty, pack0 is copied, and 120 is written on
	 * success. Returns true whenever a copy was attempted, even a partial one.
	 */
	private boolean unzipFirstAsserts() {
		String fileName = sgxx.szRootPath + File.separator
				+ PackMark.pack0UnzipMarkFile;
		File file = new File(fileName);
		if (file.exists()) {
			int filerversion = packmark.GetPackMarkFileVersion(fileName);
			if (filerversion == packmark.GetAPKVersion()) {
				// 解压文件存在并且版本号相等不需要更新解压文件
				return false;
			} else {
				packmark.deleteFile(fileName);
				packmark.createFile(fileName);
			}
		} else {
			packmark.createFile(fileName);
		}

		// 开始拷贝
		// The version is written only after the whole copy succeeds, so a copy cut short or
		// failed leaves an empty mark (read as 0) and is redone on the next start.
		if (_CopyAssets("pack0", szResPath + "/"))
			PackMark.CreatePack0SuccessFile();
		return true;
	}

	/**
	 * Installs pack1 under load id 0 only on a first install or an APK upgrade; otherwise it
	 * reports progress 100 at once. Unlike pack0, a mark already holding the current version does
	 * not skip the unzip here; it is only recreated when stale. In unzip mode the thread starts
	 * only if init() succeeds. In folder mode the copy runs on the calling thread between progress
	 * 0 and 100. The mark type must already be computed by CheckPackMarkType.
	 */
	public static void unzipSplashAsserts() {
		Log.i("unzip Splash Aeests Type :", packmark.GetMarkType().toString());

		int nLoadID = 0;
		if (packmark.GetMarkType() == PackMark.MarkType.FristInstall  // 第一次安装
				|| packmark.GetMarkType() == PackMark.MarkType.APKHighVersionCopy) { // apk版本升级
			if (sgxx.eAssetCopyType == EAssetsCopyType.EUnzipAssets) {
				String fileName = sgxx.szRootPath + File.separator
						+ PackMark.pack1UnzipMarkFile;
				File file = new File(fileName);
				if (!file.exists()) {
					packmark.createFile(fileName);
				} else {
					int filerversion = packmark.GetPackMarkFileVersion(fileName);
					if (filerversion != packmark.GetAPKVersion()) {
						packmark.deleteFile(fileName);
						packmark.createFile(fileName);
					}
				}

				CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID,0);
				assertUnzipSplashThr = new UnzipAssets.UnzipAssetsThread(sgxx, "pack1.zip",
						szResPath, nLoadID);
				assertUnzipSplashThr.setPackMarkFileData(
						packmark.GetAPKVersion(), fileName);

				if (assertUnzipSplashThr.init())
					assertUnzipSplashThr.start();
			} else if (sgxx.eAssetCopyType == EAssetsCopyType.ECopyFoldors) {
				CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID,0);
				sgxx._CopyAssets("pack1", szResPath + "/");
				CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID,100);
			}
		}
		else
		{
			CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID,100);
		}
	}

	/**
	 * Same flow as unzipSplashAsserts, but for CrazySprite under load id 1 with the pack2 mark;
	 * stopping this thread through message 2001 is what writes the first-install success marks.
	 */
	public static void unzipSecondAsserts() throws IOException {

		Log.i("unzip Second Aeests Type :", packmark.GetMarkType().toString());

		int nLoadID = 1;
		if (packmark.GetMarkType() == PackMark.MarkType.FristInstall  // 第一次安装
				|| packmark.GetMarkType() == PackMark.MarkType.APKHighVersionCopy) { // apk版本升级
			if (sgxx.eAssetCopyType == EAssetsCopyType.EUnzipAssets) {
				String fileName = sgxx.szRootPath + File.separator
						+ PackMark.pack2UnzipMarkFile;
				File file = new File(fileName);
				if (!file.exists()) {
					packmark.createFile(fileName);
				} else {
					int filerversion = packmark.GetPackMarkFileVersion(fileName);
					if (filerversion != packmark.GetAPKVersion()) {
						packmark.deleteFile(fileName);
						packmark.createFile(fileName);
					}
				}

				CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID,0);
				assertUnzipLoadingThr = new UnzipAssets.UnzipAssetsThread(sgxx,
						"CrazySprite.zip", szResPath, nLoadID);
				assertUnzipLoadingThr.setPackMarkFileData(
						packmark.GetAPKVersion(), fileName);

				if (assertUnzipLoadingThr.init())
					assertUnzipLoadingThr.start();
			} else if (sgxx.eAssetCopyType == EAssetsCopyType.ECopyFoldors) {
				CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID,0);
				sgxx._CopyAssets("CrazySprite", szResPath + "/");
				CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID,100);
			}
		}
		else
		{
			CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID,100);
		}
	}
	
	/**
	 * Order matters here: sgxx is set before initDKSDK and checkNetwork, packmark before
	 * checkSDDataVersion, handler and buf before any Channel* call or _CopyAssets, and the paths
	 * before unzipFirstAsserts, the native path setters and the audio thread.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
			
		sgxx = this;
		
		//初始化SDK
		initDKSDK();

		try {
			PackageManager packageManager = sgxx.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(sgxx.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			mVersionName = packInfo.versionName;
			mVersionCode = packInfo.versionCode;

			TelephonyManager telephonyManager = (TelephonyManager)sgxx.getSystemService(TELEPHONY_SERVICE);
			mModel = Build.MODEL;
			mOSVersion = Build.VERSION.RELEASE;
			String simOp = telephonyManager.getSimOperator();
			// Maps the SIM operator code to one of four display names; any code not matched,
			// including an empty one, gets the catch-all name.
			if ((simOp.equals("46000")) || (simOp.equals("46002"))) {
				mOpName = "中国移动";
			}else if(simOp.equals("46001")){
				mOpName = "中国联通";
			}else if(simOp.equals("46003")){
				mOpName = "中国电信";
			} else {
				mOpName = "其他运营商";
			}
			// Any network type newer than HSPA is reported as unknown.
			int netType = telephonyManager.getNetworkType();
			switch (netType) {
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					mNetworkType = "Unkown Networ type";
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					mNetworkType = "GPRS";
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					mNetworkType = "EDGE";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					mNetworkType = "UMTS";
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					mNetworkType = "CDMA";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					mNetworkType = "EVDO_0";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					mNetworkType = "EVDO_A";
					break;
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					mNetworkType = "1xRTT";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					mNetworkType = "HSDPA";
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					mNetworkType = "HSUPA";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					mNetworkType = "HSPA";
					break;
				default:
					mNetworkType = "Unkown Networ type";
					break;
			}
			
			// The network type name and extra info are read only when checkNetwork passes;
			// otherwise they stay null, and the no-network dialog appears during startup.
			if (checkNetwork())
			{
				ConnectivityManager cm = (ConnectivityManager)sgxx.getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				mWifiOrMobile = networkInfo.getTypeName();
				mMobileType = networkInfo.getExtraInfo();
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		// 初始化多媒体文件版本管理类
		packmark = new PackMark(this);

		System.out.println("===---------------GAME START---------------===");

		// 添加editbox
		ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		FrameLayout framelayout = new FrameLayout(this);
		framelayout.setLayoutParams(framelayout_params);

		ViewGroup.LayoutParams edittext_layout_params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		CrazySpriteEditText edittext = new CrazySpriteEditText(this);
		edittext.setLayoutParams(edittext_layout_params);

		framelayout.addView(edittext);

		// The edit text is added first and the game view on top of it in the same FrameLayout; the
		// view is then told which text field to drive.
		mView = new CrazySpriteView(getApplication());
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
							 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		framelayout.addView(mView);

		mView.setTextField(edittext);
		mView.setInputPointSingle(true);

		setContentView(framelayout);
		
		// The Channel* methods and SDK callbacks post to this handler, so they depend on this
		// assignment having run.
		handler = new MyHandler1(this);

		buf = new byte[1024 * 1024];
		
		Application app = getApplication();
		
		String sDStateString = Environment.getExternalStorageState();
		// Without mounted external storage, szResPath and szRootPath stay empty, no folders are
		// made and the mark type is not computed.
		if (sDStateString.equals(Environment.MEDIA_MOUNTED)) {
			try {
				File SDFile = Environment.getExternalStorageDirectory();
				System.out.println(SDFile.getAbsolutePath());
				szResPath = SDFile.getAbsolutePath() + File.separator + "Android" + 
							File.separator + "data" + File.separator + app.getPackageName();
				
				szRootPath = szResPath;
				
				File mWorkingPath = new File(szRootPath);
				if (!mWorkingPath.exists()) {
					mWorkingPath.mkdirs();
				}
				
				// Example: with storage root R and package p, szResPath is R/Android/data/p and
				// szRootPath becomes R/Android/data/p/CrazySprite/Media.
				szRootPath += File.separator + "CrazySprite";
				mWorkingPath = new File(szRootPath);
				if (!mWorkingPath.exists()) {
					mWorkingPath.mkdirs();
				}
				
				szRootPath += File.separator + "Media"; 
				mWorkingPath = new File(szRootPath);
				if (!mWorkingPath.exists()) {
					mWorkingPath.mkdirs();
				}
				CrazySpriteCrashHandler.setLogCatPath(szRootPath + "/", "_cpplogcat.txt");
				
				// Must follow the folder setup, because CheckPackMarkType looks for rVersion.xml
				// and the marks under szRootPath.
				checkSDDataVersion();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		CrazySpriteLib.nativeSetDefaultPath(szRootPath);
		CrazySpriteLib.nativeSetDefaultAssetPath(getApplication()
				.getPackageResourcePath(), "assets");

		// Runs after checkSDDataVersion, so on a fresh install the type is already FristInstall
		// before this copy places rVersion.xml.
		unzipFirstAsserts();

		String packageName = app.getPackageName();

		super.setPackageName(packageName);

		// Given szRootPath as its media path and run at minimum priority so the game thread comes
		// first.
		audiothr = new FenvitraAudioThread(this.getApplicationContext(),
				szRootPath);
		audiothr.setPriority(Thread.MIN_PRIORITY);
		audiothr.start();
	}

	
	/**
	 * Stops the worker threads only by setting their interrupt flags, then drops the references.
	 * Because assertUnzipLoadingThr is cleared, a 2001 message arriving afterwards writes no
	 * success marks.
	 */
	@Override
	public void finish() {
		super.finish();
		
		System.out.println("===---------------GAME OVER---------------===");
		if (audiothr != null) {
			FenvitraAudioThread.SetInterrupt(true);

			audiothr = null;
		}

		if (assertUnzipLoadingThr != null) {
			assertUnzipLoadingThr.SetInterrupt(true);
			assertUnzipLoadingThr = null;
		}

		if (assertUnzipSplashThr != null) {
			assertUnzipSplashThr.SetInterrupt(true);
			assertUnzipSplashThr = null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (audiothr != null) {
			audiothr.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (audiothr != null) {
			audiothr.onResume();
		}
	}

	/**
	 * The volume keys step the music volume by one, clamped to 0..max; with a max of 10 and a
	 * volume of 10, pressing up leaves it at 10. The base handler runs first but its result is
	 * ignored, and every key returns true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			int vol = FenvitraAudioThread.dhmusicmg.getMusicVol();
			vol++;
			if (vol > FenvitraAudioThread.dhmusicmg.getMusicMaxVol()) {
				vol = FenvitraAudioThread.dhmusicmg.getMusicMaxVol();
			}
			FenvitraAudioThread.dhmusicmg.setMusicVol(vol);
			System.out.println("===---------------KEY DOWN VOL UP---------------===");
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			int vol = FenvitraAudioThread.dhmusicmg.getMusicVol();
			vol--;
			if (vol < 0) {
				vol = 0;
			}
			FenvitraAudioThread.dhmusicmg.setMusicVol(vol);
			System.out.println("===---------------KEY DOWN VOL Down---------------===");
		}
		return true;
	}
	
	/**
	 * Tracks install state with marker files under szRootPath. Each mark written here holds the
	 * APK version on its first line, and GetPackMarkFileVersion reads it back, giving 0 for a
	 * missing or empty file. The constructor stores itself and the activity in static fields, so
	 * the static Create* methods need a PackMark to have been built first.
	 */
	static class PackMark
	{
		/**
		 * FristInstall and APKHighVersionCopy make the unzip methods install packs; Update skips
		 * them.
		 */
		enum MarkType
		{
			FristInstall,
			APKHighVersionCopy,
			Update,
		}
		
		public final static String pack0UnzipMarkFile        = "_sgxx_log_init_pack0.txt";
		public final static String pack1UnzipMarkFile        = "_sgxx_log_init_pack1.txt";
		public final static String pack2UnzipMarkFile        = "_sgxx_log_init_pack2.txt";
		public final static String packSuccessUnzipMarkFile  = "_sgxx_log_init_success.txt";
		
		public final static String highApkCopySuccessMarkFile    = "_sgxx_log_hapk_success.txt";  // 提示apk以完成拷贝消息
		public final static String highApkCopyOkFilesMarkFile    = "_sgxx_log_hapk_oks.txt";      // 已经拷贝过的资源文件
		public final static String highApkCopyWaitFilesMarkFile  = "_sgxx_log_hapk_waits.txt";    // 等待拷贝的资源文件
		
		public final static String versionFile               = "rVersion.xml";
		/**
		 * Null until CheckPackMarkType runs.
		 */
		private MarkType marktype;
		private static PackMark sme;
		/**
		 * Cached bundled version; 0 means not read yet, and each new PackMark resets it.
		 */
		public static int nAPKVersion;
		private static SanGuoXXApp owner;
		
		public PackMark(SanGuoXXApp sgxx)
		{
			sme = this;
			owner = sgxx; 
			nAPKVersion = 0;
		}
		
		public MarkType GetMarkType()
		{
			return marktype;
		}
		
		/**
		 * 首先检查rVersion.xml文件. 
		 * 如果找不到则认为是第一次安装, 并删除所有标识文件.
		 * 其次检查首次安装成功标识, 不存在则判断为第一次安装.
		 * 最后检查高版本apk拷贝成功标识, 版本不一致则需要拷贝.
		 */
		public void CheckPackMarkType()
		{
			// Example: rVersion.xml is present and the first-install success mark exists, but the
			// high-APK mark holds 120 while the APK is 121, giving APKHighVersionCopy. A missing
			// rVersion.xml also wipes all marks, so every pack is redone.
			marktype = MarkType.Update;
			
			// rVersion.xml.
			String fileName = owner.szRootPath + File.separator + versionFile;
			File file = new File(fileName);
			if (!file.exists())
			{
				marktype = MarkType.FristInstall;
				deleteAllInstallMarkFile();  // 删除安装标识文件
				deleteAllHighAPKMarkFile();  // 删除高版本apk分包升级标识文件
			}
			else 
			{
				boolean ret = IsFirstInstallAPKSuccess();  // 检查首次安装标识
			    if (!ret)  // 首次安装失败
			    {
			    	marktype = MarkType.FristInstall;
			    }
			    else // 首次安装成功
			    {
			    	ret = IsHighApkDataCopySuccess(); // 检查apk新版本标识
			    	if (!ret) // 判断多媒体文件的版本跟当前apk版本是否一致,不一样需要拷贝
			    	{
					    marktype = MarkType.APKHighVersionCopy;
			    	}
			    }				
			}
		}
		
		/**
		 * Only the file's existence counts; the version inside is not compared.
		 */
		public boolean IsFirstInstallAPKSuccess()
		{
			String sucFilePath = owner.szRootPath + File.separator + packSuccessUnzipMarkFile;
    		File file = new File(sucFilePath);
    		if (file.exists())
    		{
    			return true;
    		}
    		return false;
		}

		/**
		 * Replaces the pack0 mark with one holding the APK version; an IOException is printed and
		 * leaves the mark without a version.
		 */
		public static void CreatePack0SuccessFile()
		{
			try {
				sme.deleteFile(owner.szRootPath + File.separator + pack0UnzipMarkFile);
				sme.createFile(owner.szRootPath + File.separator + pack0UnzipMarkFile);
				
				File file = new File(owner.szRootPath + File.separator + pack0UnzipMarkFile);
				if (file.exists()) {
					BufferedWriter output = new BufferedWriter(new FileWriter(file));
					
					output.write(Integer.toString(sme.GetAPKVersion()));
					output.write("\n");
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
		
		/**
		 * Writes the current APK version into both the first-install success mark and the high-APK
		 * success mark, so the next CheckPackMarkType with the same APK gives Update.
		 */
		public static void CreateFirstInstallAPKSuccessFile()
		{
			// 第一个文件
			try {
				sme.deleteFile(owner.szRootPath + File.separator + packSuccessUnzipMarkFile);
				sme.createFile(owner.szRootPath + File.separator + packSuccessUnzipMarkFile);
				
				File file = new File(owner.szRootPath + File.separator + packSuccessUnzipMarkFile);
				if (file.exists()) {
					BufferedWriter output = new BufferedWriter(new FileWriter(file));
					
					output.write(Integer.toString(sme.GetAPKVersion()));
					output.write("\n");
					output.close();
				}
				
				
				// 第二个文件
				sme.deleteFile(owner.szRootPath + File.separator + highApkCopySuccessMarkFile);
				sme.createFile(owner.szRootPath + File.separator + highApkCopySuccessMarkFile);
				
				File hapksucfile = new File(owner.szRootPath + File.separator + highApkCopySuccessMarkFile);
				if (hapksucfile.exists()) {
					BufferedWriter output = new BufferedWriter(new FileWriter(hapksucfile));
					
					output.write(Integer.toString(sme.GetAPKVersion()));
					output.write("\n");
					output.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * True only when the high-APK success mark exists and holds the current APK version.
		 */
		public boolean IsHighApkDataCopySuccess()
		{
			boolean isSDVersionAllready = false;			
			String sucFilePath = owner.szRootPath + File.separator + highApkCopySuccessMarkFile;
    		File file = new File(sucFilePath);
    		if (file.exists()) {
    			if (GetAPKVersion() == GetPackMarkFileVersion(sucFilePath)) {
    				isSDVersionAllready = true;
    			}
    		}
    		return isSDVersionAllready;
		}
		
		/**
		 * Clears every first-install mark, so each pack is treated as not yet installed.
		 */
		public void deleteAllInstallMarkFile()
		{
			// 删除Install文件标识
			deleteFile(owner.szRootPath + File.separator + pack0UnzipMarkFile);
			deleteFile(owner.szRootPath + File.separator + pack1UnzipMarkFile);
			deleteFile(owner.szRootPath + File.separator + pack2UnzipMarkFile);
			deleteFile(owner.szRootPath + File.separator + packSuccessUnzipMarkFile);
		}
		
		public void deleteAllHighAPKMarkFile()
		{
			// 删除高版本应用安装标识
			deleteFile(owner.szRootPath + File.separator + highApkCopyOkFilesMarkFile);
			deleteFile(owner.szRootPath + File.separator + highApkCopyWaitFilesMarkFile);
			deleteFile(owner.szRootPath + File.separator + highApkCopySuccessMarkFile);				
		}
		
		/**
		 * Deletes the file only if it is present; the result of the delete is not checked.
		 */
		public void deleteFile(String fullFilePath)
		{
    		File file = new File(fullFilePath);
    		if (file.exists()) {
    			file.delete();
    		}
		}
		
		/**
		 * Leaves an existing file untouched, so callers that want an empty mark delete it first;
		 * an IOException is printed and swallowed.
		 */
		public void createFile(String fullFilePath)
		{
    		File file = new File(fullFilePath);
    		if (!file.exists()) {
    			try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
		}
		
		/**
		 * Reads the first line of the bundled pack0/CrazySprite/Media/rVersion.xml and takes the
		 * text after the first double quote as the version: a line such as v="120" splits into v=
		 * and 120, giving 120. On an IOException the value stays 0, and the next call tries again.
		 * Uses the outer static sgxx as the Context.
		 */
		public int GetAPKVersion()
		{
			if (nAPKVersion == 0) {
				try {
					InputStream in = sgxx.getResources().getAssets().open("pack0/CrazySprite/Media/rVersion.xml");
					DataInputStream stream = new DataInputStream(
							in);
					String version = stream.readLine();
					nAPKVersion = Integer.valueOf(version.split("\"")[1]);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return nAPKVersion;
		}
		
		// 根据标识文件的文件路径返回读取里面的文件第一行描述版本内容
		public int GetPackMarkFileVersion(String fullFilePath)
		{
			// A missing file (FileNotFoundException) or an empty one leaves this at 0.
			int packMarkVersion = 0;
    		try {
    			BufferedReader br = new BufferedReader(new FileReader(fullFilePath));
    			String line = br.readLine();// 假设有数据而且第一行就是数据
				br.close();
				if (line != null) {					
					packMarkVersion = Integer.valueOf(line);
				}				
			} catch (IOException e) {
				e.printStackTrace();
			}	
    		return packMarkVersion;
		}
	}
	
	////////////////////////  multimedia file end ///////////////////////////

	////////////////////////////////////////////////////////////
	//  尝试解的压缩包
	////////////////////////////////////////////////////////////
	private void copyAssertsFolders()
	{
		// Copies the pack1 and CrazySprite asset folders to the root of external storage, timing
		// each copy with MyLog and writing the times to _sgxx_log_copyfile_cost.txt there.
		File SDFile = Environment.getExternalStorageDirectory();
		String sdPath = SDFile.getAbsolutePath();

		MyLog.setLogFile(sdPath + File.separator + "_sgxx_log_copyfile_cost.txt");

		MyLog.append("-----------------------------------------------------");
		MyLog.append("--------------------- unzip pack1.zip start--------------------------------");
		MyLog.append("-----------------------------------------------------");
		
		MyLog.append("start copy");
		MyLog.appendScond();
		float starttime = MyLog.scond();
		
		_CopyAssets("pack1", sdPath + "/");
		
		float passTime = MyLog.scond() - starttime;
		
		MyLog.append("copy end");
		MyLog.appendScond();

		MyLog.append("copy need time = " + Float.toString(passTime));
		MyLog.append("------------------------end-----------------------------");
		MyLog.append("-----------------------------------------------------");
		
		MyLog.append("start copy");
		MyLog.appendScond();
		starttime = MyLog.scond();
		
		_CopyAssets("CrazySprite", sdPath + "/");
		
		passTime = MyLog.scond() - starttime;
		
		MyLog.append("copy end");
		MyLog.appendScond();

		MyLog.append("copy need time = " + Float.toString(passTime));
		MyLog.append("------------------------end-----------------------------");
		
		MyLog.close();
	}
	
	/**
	 * Times counting and unzipping pack1.zip and then CrazySprite.zip into the external storage
	 * root, writing each duration to _sgxx_log_unzip_cost.txt.
	 */
	private void _testUnZipTime()
	{
		File SDFile = Environment.getExternalStorageDirectory();
		String sdPath = SDFile.getAbsolutePath();
		
		try {
			MyLog.setLogFile(sdPath + File.separator + "_sgxx_log_unzip_cost.txt");
			
			MyLog.append("-----------------------------------------------------");
			MyLog.append("--------------------- unzip pack1.zip start--------------------------------");
			
			MyLog.append("start count");
			MyLog.appendScond();
			float starttime = MyLog.scond();
			
			int filecount = UnzipAssets.CountZipFiles(this, "pack1.zip", sdPath);
			
			MyLog.append("file count = " + Integer.toString(filecount));
			
			float passTime = MyLog.scond() - starttime;
			
			MyLog.append("cound end");
			MyLog.appendScond();

			MyLog.append("cound need time = " + Float.toString(passTime));
			
			MyLog.append("start unzip");
			MyLog.appendScond();
			starttime = MyLog.scond();
			
			UnzipAssets.unZip(this, "pack1.zip", sdPath);
			
			passTime = MyLog.scond() - starttime;
			
			MyLog.append("unzip end");
			MyLog.appendScond();

			MyLog.append("unizp need time = " + Float.toString(passTime));
			MyLog.append("--------------------- unzip pack1.zip success--------------------------------");
			MyLog.append("-----------------------------------------------------");
			MyLog.append("--------------------- unzip CrazySprite.zip start--------------------------------");
			
			MyLog.append("start count");
			MyLog.appendScond();
			starttime = MyLog.scond();
			
			filecount = UnzipAssets.CountZipFiles(this, "CrazySprite.zip", sdPath);
			
			MyLog.append("file count = " + Integer.toString(filecount));
			
			passTime = MyLog.scond() - starttime;
			
			MyLog.append("cound end");
			MyLog.appendScond();

			MyLog.append("cound need time = " + Float.toString(passTime));
			
			MyLog.append("start unzip");
			MyLog.appendScond();
			starttime = MyLog.scond();
			
			UnzipAssets.unZip(this, "CrazySprite.zip", sdPath);
			
			passTime = MyLog.scond() - starttime;
			
			MyLog.append("unzip end");
			MyLog.appendScond();

			MyLog.append("unizp need time = " + Float.toString(passTime));
			MyLog.append("--------------------- unzip CrazySprite.zip success--------------------------------");
			
			MyLog.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Performs the same timed copy of pack1 and CrazySprite to the storage root as
	 * copyAssertsFolders, logging to the same file.
	 */
	private void _testCopyFileTime()
	{
		File SDFile = Environment.getExternalStorageDirectory();
		String sdPath = SDFile.getAbsolutePath();

		MyLog.setLogFile(sdPath + File.separator + "_sgxx_log_copyfile_cost.txt");

		MyLog.append("-----------------------------------------------------");
		MyLog.append("--------------------- unzip pack1.zip start--------------------------------");
		MyLog.append("-----------------------------------------------------");
		
		MyLog.append("start copy");
		MyLog.appendScond();
		float starttime = MyLog.scond();
		
		_CopyAssets("pack1", sdPath + "/");
		
		float passTime = MyLog.scond() - starttime;
		
		MyLog.append("copy end");
		MyLog.appendScond();

		MyLog.append("copy need time = " + Float.toString(passTime));
		MyLog.append("------------------------end-----------------------------");
		MyLog.append("-----------------------------------------------------");
		
		MyLog.append("start copy");
		MyLog.appendScond();
		starttime = MyLog.scond();
		
		_CopyAssets("CrazySprite", sdPath + "/");
		
		passTime = MyLog.scond() - starttime;
		
		MyLog.append("copy end");
		MyLog.appendScond();

		MyLog.append("copy need time = " + Float.toString(passTime));
		MyLog.append("------------------------end-----------------------------");
		
		MyLog.close();
	}

	/**
	 * dir must end with "/" because subfolder paths are built by appending the name; the assetDir
	 * prefix is dropped, so "pack0/a.png" lands at dir + "a.png". Returns false when any entry
	 * failed to copy.
	 */
	private boolean _CopyAssets(String assetDir, String dir) {
		String[] files;
		try {
			// A listing failure returns false before any folder is made.
			files = this.getResources().getAssets().list(assetDir);
		} catch (IOException e1) {
			return false;
		}
		boolean copied = true;
		File mWorkingPath = new File(dir);
		// if this directory does not exists, make one.
		if (!mWorkingPath.exists()) {
			mWorkingPath.mkdirs();
		}

		// Example: assetDir pack0 with entries a.png and CrazySprite copies a.png to dir/a.png,
		// then recurses with pack0/CrazySprite into dir + CrazySprite/. An empty listing copies
		// nothing and returns true. Asset folders therefore must not contain '.' in their names.
		for (int i = 0; i < files.length; i++) {
			try {
				String fileName = files[i];
				// names containing '.' are copied as files, the others are treated as folders.
				if (fileName.contains(".")) {
					File outFile = new File(mWorkingPath, fileName);
					// The old file is removed so the new copy never mixes with older bytes.
					if (outFile.exists())
						outFile.delete();
					InputStream in = null;
					FileOutputStream out = null;
					try {
						if (assetDir.length() != 0)
							in = getAssets().open(assetDir + "/" + fileName);
						else
							in = getAssets().open(fileName);
						out = new FileOutputStream(outFile);

						// Transfer bytes from in to out
						int len;
						// Reads through the shared buf, so onCreate must have allocated it; read
						// returns -1 at the end of the stream, which ends the loop.
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
					} finally {
						// Both streams are closed even when a read or write throws; that exception
						// then reaches the catch below.
						if (in != null)
							in.close();
						if (out != null)
							out.close();
					}
					continue;
				}
				// An empty assetDir means the assets root, so the child path is just the name,
				// with no leading slash.
				if (0 == assetDir.length()) {
					copied &= _CopyAssets(fileName, dir + fileName + "/");
				} else {
					copied &= _CopyAssets(assetDir + "/" + fileName, dir + fileName + "/");
				}
			} catch (Exception e) {
				// A failure on one entry is logged and the loop moves on; the result tells the
				// caller the copy is partial.
				e.printStackTrace();
				copied = false;
			}
		}
		return copied;
	}

}
