package com.appspot.sohguanh.HelpCookAd;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the screen tests share: background work run in place, the dialogs shown, the food table. */
class Screens {

	/** Runs the screens' AsyncTask work as soon as it is started; idle() then delivers its result. */
	static void runTasksInline() {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The newest alert shown, progress dialogs passed over. */
	static AlertDialog lastAlert() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
				return (AlertDialog) shown.get(i);
			}
		}
		return null;
	}

	static String lastMessage() {
		AlertDialog alert = lastAlert();
		return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
	}

	/** Presses a button of the newest alert and lets its handler run. */
	static void press(int button) {
		lastAlert().getButton(button).performClick();
		idle();
	}

	/** The entries the open file chooser lists. */
	static List<String> chooserItems() {
		List<String> items = new ArrayList<String>();
		for (CharSequence item : shadowOf(lastAlert()).getItems()) {
			items.add(item.toString());
		}
		return items;
	}

	/** Taps an entry of the open file chooser, then Back/Next, which opens the chooser at the tapped folder. */
	static void enter(String name) {
		shadowOf(lastAlert()).clickOnItem(chooserItems().indexOf(name));
		press(DialogInterface.BUTTON_NEGATIVE);
	}

	/** Walks the file chooser from its start folder "/" down into folder. */
	static void browseTo(File folder) throws Exception {
		for (String name : folder.getCanonicalPath().substring(1).split("/")) {
			enter(name);
		}
	}

	/** The export folder the app remembers, as a finished export leaves it. */
	static void rememberFolder(String folder) {
		HelpCookStore store = new HelpCookStore(RuntimeEnvironment.getApplication());
		store.putStoreFolder(folder);
		store.close();
	}

	static void putFood(String name, int qty, long date) {
		HelpCookStore store = new HelpCookStore(RuntimeEnvironment.getApplication());
		store.putToFood(new FoodItem(-1, name, qty, date));
		store.close();
	}

	/** The food table as "name=qty" rows, by name. */
	static List<String> foods() {
		HelpCookStore store = new HelpCookStore(RuntimeEnvironment.getApplication());
		Cursor cursor = store.getFromStoreRawQuery("select food_name,food_qty from food order by food_name", null);
		List<String> rows = new ArrayList<String>();
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(0) + "=" + cursor.getInt(1));
		}
		cursor.close();
		store.close();
		return rows;
	}
}
