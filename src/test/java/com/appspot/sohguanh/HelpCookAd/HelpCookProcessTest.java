/*
 * Tests the counting screen: a list of foods with plus and minus buttons under an ad header, plus
 * a bottom bar (view id 1) whose buttons sort and save or exit and save. It also checks
 * interstitial pacing through HelpCook's static counters, which setUp resets because they would
 * otherwise carry over from one test to the next.
 */
package com.appspot.sohguanh.HelpCookAd;

import static com.appspot.sohguanh.HelpCookAd.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpCookProcessTest {

	private HelpCookProcess m_process;

	@Before
	public void setUp() {
		runTasksInline();
		HelpCook.loadAdCnt = 0;
		HelpCook.loadAdTime = 0;
	}

	private void open() {
		m_process = Robolectric.buildActivity(HelpCookProcess.class).setup().get();
		idle();
	}

	/** The rows below the ad header, laid out as the list shows them. */
	private List<View> rows() {
		ListView list = m_process.getListView();
		// Measuring and laying out at a fixed 480 by 2000 makes the ListView create its child
		// rows, which are then read.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		List<View> rows = new ArrayList<View>();
		// Starting at the header count skips the ad header rows.
		for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	private List<String> shown() {
		List<String> shown = new ArrayList<String>();
		for (View row : rows()) {
			shown.add(((TextView) row.findViewById(R.id.txtFoodName)).getText() + "="
					+ ((TextView) row.findViewById(R.id.txtFoodQty)).getText());
		}
		return shown;
	}

	private View bottomButton(int index) {
		return ((ViewGroup) m_process.findViewById(1)).getChildAt(index);
	}

	@Test
	public void countsChangeAndTheDescendingSortSavesThem() {
		putFood("Apple", 5, 1L);
		putFood("Bean", 2, 1L);
		putFood("Corn", 9, 1L);
		open();
		// The opening order is by quantity, rising: 2, 5, 9.
		assertEquals(Arrays.asList("Bean=2", "Apple=5", "Corn=9"), shown());

		rows().get(0).findViewById(R.id.btnPlus).performClick();
		rows().get(1).findViewById(R.id.btnMinus).performClick();
		// Plus on Bean takes it from 2 to 3 and minus on Apple takes it from 5 to 4; this changes
		// only the screen so far.
		assertEquals(Arrays.asList("Bean=3", "Apple=4", "Corn=9"), shown());

		bottomButton(1).performClick();
		// Until the reload delivers, the list the screen shows from stays as it was.
		assertEquals("Bean", ((HelpCookProcess.ListItem) m_process.getListAdapter().getItem(0)).m_foodName);
		idle();
		assertEquals(Arrays.asList("Apple=4", "Bean=3", "Corn=9"), foods());
		// After the reload, the stored counts are 4, 3 and 9, and the list shows them falling: 9,
		// 4, 3.
		assertEquals(Arrays.asList("Corn=9", "Apple=4", "Bean=3"), shown());
	}

	@Test
	public void exitSavesTheCounts() {
		putFood("Apple", 5, 1L);
		open();
		rows().get(0).findViewById(R.id.btnPlus).performClick();
		bottomButton(2).performClick();

		assertTrue(m_process.isFinishing());
		// Exit writes the on-screen count of 6 before finishing.
		assertEquals(Arrays.asList("Apple=6"), foods());
	}

	@Test
	public void emptyTableHidesTheBottomBar() {
		open();
		// With no foods, the bottom bar is GONE.
		assertEquals(View.GONE, m_process.findViewById(1).getVisibility());
	}

	@Test
	public void interstitialsArePacedAndCapped() {
		open();
		assertEquals(1, HelpCook.loadAdCnt);
		open();
		assertEquals(1, HelpCook.loadAdCnt);

		// The last load is moved back by one span (in minutes, times 60000 ms) less one second,
		// which is still inside the span, so the count stays 1.
		HelpCook.loadAdTime -= HelpCook.INTERSTITIAL_AD_SPAN * 60000L - 1000;
		open();
		assertEquals(1, HelpCook.loadAdCnt);
		// Each full span moved back allows one more load until INTERSTITIAL_AD_MAX; the last pass,
		// at i = MAX + 1, shows the cap holds.
		for (int i = 2; i <= HelpCook.INTERSTITIAL_AD_MAX + 1; i++) {
			HelpCook.loadAdTime -= HelpCook.INTERSTITIAL_AD_SPAN * 60000L;
			open();
			assertEquals(Math.min(i, HelpCook.INTERSTITIAL_AD_MAX), HelpCook.loadAdCnt);
		}
	}
}
