/*
 * It has only the Context constructor, so it cannot be inflated from an XML layout.
 */
package org.cs.lib;

import android.content.Context;
import android.widget.EditText;

/** The text field that the game view takes its text input from. */
public class CrazySpriteEditText extends EditText {

	public CrazySpriteEditText(Context context) {
		super(context);
	}
}
