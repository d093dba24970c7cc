package com.gardenia.setting;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.tormeno.smartband.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Setting_AboutTest {

	@Test
	public void aboutScreenOpens() {
		Setting_About a = Robolectric.buildActivity(Setting_About.class).setup().get();
		assertEquals(a.getString(R.string.menu_setting), ((TextView) a.findViewById(R.id.titlebar_msg)).getText().toString());
		// The debug box shows only in debug mode.
		assertEquals(View.GONE, a.findViewById(R.id.tv_wristband_status).getVisibility());
	}
}
