/*
 * Draws nothing itself: the constructor sets an opaque background, and the setters only store the
 * text field and the input mode. The static handler is built when the class loads and is bound to
 * the main looper.
 */
package org.cs.lib;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * The game view. The native renderer is not rebuilt: the view shows one plain colour in its place.
 */
public class CrazySpriteView extends View {

	/** Hands each message's what on to the engine. */
	public static Handler handler = new Handler(Looper.getMainLooper()) {
		// Runs on the main thread. Only what reaches the engine; a message's arg and obj values
		// are dropped.
		@Override
		public void handleMessage(Message msg) {
			CrazySpriteLib.nativeHandleMessage(msg.what);
		}
	};

	private CrazySpriteEditText mTextField;
	private boolean mInputPointSingle;

	public CrazySpriteView(Context context) {
		super(context);
		// Color.rgb sets alpha to 255, so the background is fully opaque.
		setBackgroundColor(Color.rgb(20, 40, 80));
	}

	public void setTextField(CrazySpriteEditText textField) {
		mTextField = textField;
	}

	public void setInputPointSingle(boolean single) {
		mInputPointSingle = single;
	}
}
