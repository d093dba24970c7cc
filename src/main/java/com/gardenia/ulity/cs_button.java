package com.gardenia.ulity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button: title-bar icons, the plus and minus buttons and the on/off switches.
 */
public class cs_button extends Button {

	public cs_button(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public cs_button(Context context) {
		super(context);
	}
}
