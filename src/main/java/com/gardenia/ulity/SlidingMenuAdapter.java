/*
 * Builds each sliding-menu row from a list of maps. The "Menu_Icon" integer picks a glyph drawn
 * with the font-icon asset, and "Menu_Title" fills the label. Each call inflates a new row from
 * sliding_menu_item.
 */
package com.gardenia.ulity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormeno.smartband.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SlidingMenuAdapter extends ArrayAdapter<HashMap<String, Object>>{
	
	
	private Context context;
	private ArrayList<HashMap<String, Object>> data;
	private final int[] mPics={R.drawable.menu_home,R.drawable.menu_history,R.drawable.menu_workout,R.drawable.menu_setting,R.drawable.menu_about};
	
	/**
	 * The context must be an Activity, because getView casts it to one to get the inflater.
	 */
	public SlidingMenuAdapter(Context context, int textViewResourceId,ArrayList<HashMap<String, Object>> intent) {
		super(context, textViewResourceId, intent);
		this.context=context;
		this.data=intent;
	}
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View row = inflater.inflate(R.layout.sliding_menu_item, parent, false);
        TextView IconType = (TextView)row.findViewById(R.id.menu_bar_icon);
        TextView MenuTitle = (TextView)row.findViewById(R.id.menu_bar_title);
        
        // The font is loaded from assets on every row built.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome.otf");		
        IconType.setTypeface(font);
        // The value must be a non-null Integer, or unboxing throws. Values 0 to 4 each set a
        // glyph. Any other value leaves the icon view with the layout's own text.
        int sel = (Integer) data.get(position).get("Menu_Icon");
        if (sel==0){
        	IconType.setText("\uf015");	
        }
        else if (sel==1){
    		IconType.setText("\uf080");	
        }
        else if (sel==2){
        	IconType.setText("\uf015");	
        }
        else if (sel==3){
    		IconType.setText("\uf085");
        }
        else if (sel==4){
    		IconType.setText("\uf05a");	
        }
        
        // The title value must be a String, or the cast throws.
        MenuTitle.setText((String) data.get(position).get("Menu_Title"));
        return row;
    }

	
}
