/*
 * A TextView that always uses the font from the app asset "Roboto-Regular.ttf". The font sits in a
 * static field, so the asset is read once and then shared by every instance. All three
 * constructors apply the same check-load-set sequence after the superclass constructor.
 */
package com.gardenia.ulity;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewFontsPTSans extends TextView {

    /**
     * Font loaded once on first use and shared by every instance of this view
     */
    public static Typeface sharedTypeface;

    /**
     * @see android.widget.TextView#TextView(Context, AttributeSet)
     */
    public TextViewFontsPTSans(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only the first instance created, with any constructor, loads the asset. Later ones reuse
        // the cached Typeface.
        if(sharedTypeface == null) {
        	sharedTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");  
        }
        setTypeface(sharedTypeface);
    }

    /**
     * @see android.widget.TextView#TextView(Context)
     */
    public TextViewFontsPTSans(Context context) {
        super(context);

        if(sharedTypeface == null) {
        	sharedTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");  
        }
        setTypeface(sharedTypeface);
    }

    /**
     * @see android.widget.TextView#TextView(Context, AttributeSet, int)
     */
    public TextViewFontsPTSans(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if(sharedTypeface == null) {
            sharedTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"); 
        }        
        setTypeface(sharedTypeface);
    }

}
