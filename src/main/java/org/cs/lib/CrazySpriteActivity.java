/*
 * onCreate stores the newest instance in sActivity, and the static openURL uses it to start
 * activities, so openURL needs one onCreate to have run first. The static handler and mView are
 * left for the subclass to fill. isNetworkAvailable asks the connectivity service given to it, not
 * the stored activity.
 */
package org.cs.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

/**
 * The engine's base activity: holds the game view, the handler that the static calls from the
 * engine post to, and the package name.
 */
public class CrazySpriteActivity extends Activity {

	/** Set by the subclass's onCreate; the unpack threads post 2001 to it. */
	public static Handler handler;

	protected CrazySpriteView mView;

	private String mPackageName;

	private static CrazySpriteActivity sActivity;

	/**
	 * Binds to the activity's main looper, so messages sent from any thread are handled on the UI
	 * thread.
	 */
	public static class ShowDialogHandler extends Handler {

		public ShowDialogHandler(CrazySpriteActivity activity) {
			super(activity.getMainLooper());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A later activity overwrites this, so openURL always uses the one created last.
		sActivity = this;
	}

	/** Opens the address in the browser. */
	public static void openURL(String url) {
		// Uri.parse does not check the address, and if no app handles the view intent,
		// startActivity throws.
		sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	protected void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	protected static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// With no active network the result is null, and that counts as offline, the same as a
		// network that exists but is not connected.
		return networkInfo != null && networkInfo.isConnected();
	}
}
