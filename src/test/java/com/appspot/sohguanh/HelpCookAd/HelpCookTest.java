/*
 * Tests the main screen and the options menus of the other screens. opened takes the next intent
 * the main screen started, checks its target class and builds that screen. The tests cover opening
 * each screen by button and by menu, the swapping of the paired banners on a timer, and the About
 * and Close or Exit items of every other screen.
 */
package com.appspot.sohguanh.HelpCookAd;

import static com.appspot.sohguanh.HelpCookAd.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class HelpCookTest {

	@Before
	public void setUp() {
		runTasksInline();
	}

	private <T extends Activity> T opened(HelpCook main, Class<T> screen) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void startOpensEachScreenThroughButtonsAndMenu() {
		HelpCook main = Robolectric.buildActivity(HelpCook.class).setup().get();

		main.findViewById(R.id.btnFood).performClick();
		assertNotNull(opened(main, HelpCookFood.class).findViewById(R.id.llFoodList));
		main.findViewById(R.id.btnProcess).performClick();
		assertNotNull(opened(main, HelpCookProcess.class).getListView());
		RoboMenu menu = new RoboMenu(main);
		// RoboMenu is filled through onCreateOptionsMenu so the item titles can be read.
		main.onCreateOptionsMenu(menu);
		assertEquals(string(R.string.export), menu.findItem(R.id.export).getTitle());
		assertEquals(string(R.string.import_csv), menu.findItem(R.id.import2).getTitle());
		shadowOf(main).clickMenuItem(R.id.export);
		assertNotNull(opened(main, HelpCookExport.class).findViewById(R.id.edtFile));
		shadowOf(main).clickMenuItem(R.id.import2);
		assertNotNull(opened(main, HelpCookImport.class).findViewById(R.id.btnImport));

		main.findViewById(R.id.btnExit).performClick();
		assertEquals(true, main.isFinishing());
	}

	@Test
	public void bannersOfEachPairSwapEveryFifteenSeconds() {
		HelpCook main = Robolectric.buildActivity(HelpCook.class).setup().get();
		View adMob = main.findViewById(R.id.adView);
		View smaato = main.findViewById(R.id.adView2);
		ViewGroup top = (ViewGroup) main.findViewById(R.id.rlTop);
		ViewGroup bottom = (ViewGroup) main.findViewById(R.id.rlBottom);
		// The second child of each of the top and bottom containers is the other banner of that
		// pair.
		View adcash = top.getChildAt(1);
		View facebook = bottom.getChildAt(1);

		// Advancing the main looper 15 seconds hides the first banner of each pair and shows the
		// second; the next 15 seconds reverses this.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(View.GONE, adMob.getVisibility());
		assertEquals(View.VISIBLE, adcash.getVisibility());
		assertEquals(View.GONE, smaato.getVisibility());
		assertEquals(View.VISIBLE, facebook.getVisibility());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(View.VISIBLE, adMob.getVisibility());
		assertEquals(View.GONE, adcash.getVisibility());
		assertEquals(View.VISIBLE, smaato.getVisibility());
		assertEquals(View.GONE, facebook.getVisibility());
	}

	@Test
	public void optionsMenusOfTheScreensShowAboutAndClose() {
		List<Class<? extends Activity>> screens = Arrays.asList(HelpCookFood.class, HelpCookProcess.class,
				HelpCookExport.class, HelpCookImport.class);
		for (Class<? extends Activity> screen : screens) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			RoboMenu menu = new RoboMenu(activity);
			activity.onCreateOptionsMenu(menu);
			assertEquals(string(R.string.about), menu.findItem(0).getTitle());
			// Item 1 is titled Close on the export screen and Exit on the others.
			assertEquals(string(screen == HelpCookExport.class ? R.string.close : R.string.exit), menu.findItem(1).getTitle());

			// About shows about_msg and keeps the screen open, while item 1 finishes it; the
			// screen's name labels any failed assertion.
			shadowOf(activity).clickMenuItem(0);
			assertEquals(string(R.string.about_msg), lastMessage());
			assertEquals(false, activity.isFinishing());
			shadowOf(activity).clickMenuItem(1);
			assertEquals(screen.getSimpleName(), true, activity.isFinishing());
		}
	}
}
