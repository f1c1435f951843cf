/*
 * Tests the food list screen together with HelpCookFoodAdd. open builds the list screen and idles
 * so the loaded rows are shown. addScreen presses Add or Edit and builds the add screen from the
 * intent that was started for a result. save fills in the fields, presses Save and, if the add
 * screen finished, hands its result code back to the list screen so it reloads. The checks read
 * the shown row texts, the LTGRAY selection background and the stored table through foods().
 */
package com.appspot.sohguanh.HelpCookAd;

import static com.appspot.sohguanh.HelpCookAd.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HelpCookFoodTest {

	private HelpCookFood m_food;

	@Before
	public void setUp() {
		runTasksInline();
	}

	private void open() {
		m_food = Robolectric.buildActivity(HelpCookFood.class).setup().get();
		// Idling delivers the list load before any test reads the rows.
		idle();
	}

	private LinearLayout list() {
		return (LinearLayout) m_food.findViewById(R.id.llFoodList);
	}

	private List<String> shown() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list().getChildCount(); i++) {
			names.add(((TextView) list().getChildAt(i)).getText().toString());
		}
		return names;
	}

	private boolean selected(int row) {
		View view = list().getChildAt(row);
		// A row counts as selected only when its background is a ColorDrawable of Color.LTGRAY.
		return view.getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) view.getBackground()).getColor() == Color.LTGRAY;
	}

	/** Runs HelpCookFoodAdd as started by the button, types into it, saves and hands its result back. */
	private HelpCookFoodAdd addScreen(int button) {
		m_food.findViewById(button).performClick();
		// Reusing the started intent passes on any rowID extra, so the add screen opens in edit
		// mode when Edit was pressed.
		ShadowActivity.IntentForResult started = shadowOf(m_food).getNextStartedActivityForResult();
		return Robolectric.buildActivity(HelpCookFoodAdd.class, started.intent).setup().get();
	}

	private void save(HelpCookFoodAdd add, String name, String qty) {
		((EditText) add.findViewById(R.id.edtFoodName)).setText(name);
		((EditText) add.findViewById(R.id.edtFoodQty)).setText(qty);
		add.findViewById(R.id.btnSave).performClick();
		ShadowActivity result = shadowOf(add);
		// The result is handed back only when Save finished the add screen; a refused save leaves
		// it open and passes nothing on.
		if (add.isFinishing()) {
			// receiveResult delivers the add screen's result code to m_food, with no data intent.
			shadowOf(m_food).receiveResult(new Intent(add, HelpCookFoodAdd.class), result.getResultCode(), null);
			idle();
		}
	}

	@Test
	public void addedFoodsShowInTheList() {
		open();
		save(addScreen(R.id.btnAdd), "Rice", "3");
		// "x" does not parse, so Flour is stored as 0; it is listed before Rice even though it was
		// added later, because the list is in name order.
		save(addScreen(R.id.btnAdd), "Flour", "x");

		assertEquals(Arrays.asList("Flour", "Rice"), shown());
		assertEquals(Arrays.asList("Flour=0", "Rice=3"), foods());
	}

	@Test
	public void editShowsTheSelectedRowAndUpdatesIt() {
		putFood("Eggs", 6, 1L);
		putFood("Milk", 2, 1L);
		open();
		// In name order, index 1 is Milk.
		list().getChildAt(1).performClick();

		HelpCookFoodAdd edit = addScreen(R.id.btnEdit);
		assertEquals("Milk", ((EditText) edit.findViewById(R.id.edtFoodName)).getText().toString());
		assertEquals("2", ((EditText) edit.findViewById(R.id.edtFoodQty)).getText().toString());
		// The edit changes Milk from 2 to 5 in place, so there are still two rows.
		save(edit, "Milk", "5");

		assertEquals(Arrays.asList("Eggs=6", "Milk=5"), foods());
	}

	@Test
	public void emptyNameIsRefusedAndCloseKeepsTheList() {
		open();
		HelpCookFoodAdd add = addScreen(R.id.btnAdd);
		save(add, "", "4");
		assertFalse(add.isFinishing());
		assertEquals(string(R.string.error_1), lastMessage());

		// Close finishes the add screen without saving, so the table stays empty.
		add.findViewById(R.id.btnClose).performClick();
		assertTrue(add.isFinishing());
		assertTrue(foods().isEmpty());
	}

	@Test
	public void listIsByNameAndHoldsOneSelectionAtMost() {
		putFood("Salt", 1, 1L);
		putFood("Bread", 1, 1L);
		putFood("Oil", 1, 1L);
		open();
		assertEquals(Arrays.asList("Bread", "Oil", "Salt"), shown());

		list().getChildAt(0).performClick();
		assertTrue(selected(0));
		// Selecting another row clears the previous one, and clicking a selected row again clears
		// it.
		list().getChildAt(2).performClick();
		assertFalse(selected(0));
		assertTrue(selected(2));
		list().getChildAt(2).performClick();
		assertFalse(selected(2));

		// Edit and Delete do nothing with no row selected.
		m_food.findViewById(R.id.btnEdit).performClick();
		assertNull(shadowOf(m_food).getNextStartedActivity());
		m_food.findViewById(R.id.btnDelete).performClick();
		assertEquals(3, foods().size());
	}

	@Test
	public void deleteRemovesOnlyTheSelectedRow() {
		putFood("Bread", 1, 1L);
		putFood("Oil", 2, 1L);
		open();
		list().getChildAt(0).performClick();
		m_food.findViewById(R.id.btnDelete).performClick();
		// Idling delivers the delete's result, which shows the message and reloads the list.
		idle();

		assertEquals(string(R.string.delete_success), lastMessage());
		assertEquals(Arrays.asList("Oil=2"), foods());
		assertEquals(Arrays.asList("Oil"), shown());
	}

	@Test
	public void deleteAllAsksFirst() {
		putFood("Bread", 1, 1L);
		putFood("Oil", 2, 1L);
		open();
		m_food.findViewById(R.id.btnDeleteAll).performClick();
		assertEquals(string(R.string.delete_all_msg), lastMessage());
		// The negative button leaves both rows in place.
		lastAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(2, foods().size());

		m_food.findViewById(R.id.btnDeleteAll).performClick();
		lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(foods().isEmpty());
		assertEquals(string(R.string.delete_success), lastMessage());
		assertTrue(shown().isEmpty());
	}
}
