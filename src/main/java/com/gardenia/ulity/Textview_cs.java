/*
 * A TextView that always draws with the "myfonts.ttf" asset, whichever constructor the layout
 * inflater or code uses.
 */
package com.gardenia.ulity;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Textview_cs extends TextView {

	public Textview_cs(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Initfonts();
	}

	public Textview_cs(Context context, AttributeSet attrs) {
		super(context, attrs);
		Initfonts();
	}

	public Textview_cs(Context context) {
		super(context);
		Initfonts();
	}
	
	/**
	 * Every constructor calls this after super, so the asset must exist or the typeface load
	 * fails.
	 */
	public void Initfonts(){
		Typeface myfonts = Typeface.createFromAsset(getContext().getAssets(), "myfonts.ttf");
		this.setTypeface(myfonts);
	}

}
