/*
 * One Robolectric test that opens the About screen from the home page drawer. The intent the
 * drawer click started is used to build Setting_About, whose version text, title bar and hidden
 * debug box are checked.
 */
package com.gardenia.setting;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenia.mainframe.MainActivity;
import com.tormeno.smartband.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Setting_AboutTest {

	@Test
	public void aboutScreenOpensFromTheDrawerWithTheVersion() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) home.findViewById(R.id.left_drawer)).performItemClick(null, 4, 4);
		// Building from the started intent gives the About screen exactly the extras the drawer
		// sent.
		Setting_About a = Robolectric.buildActivity(Setting_About.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The version is the second child of the about text group.
		assertEquals(a.getString(R.string.app_version), ((TextView) ((ViewGroup) a.findViewById(R.id.about_text_view)).getChildAt(1)).getText().toString());
		// The title bar shows the menu_setting string.
		assertEquals(a.getString(R.string.menu_setting), ((TextView) a.findViewById(R.id.titlebar_msg)).getText().toString());
		// The debug box shows only in debug mode.
		assertEquals(View.GONE, a.findViewById(R.id.tv_wristband_status).getVisibility());
	}
}
