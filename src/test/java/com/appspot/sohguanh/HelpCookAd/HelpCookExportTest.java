/*
 * Tests the export screen, which writes the food table to a CSV file in a chosen folder. setUp
 * runs background tasks in place, marks storage as mounted, uses the temporary root as the target
 * and stores two foods. The save helper types a file name, presses Save and idles so the task's
 * result dialog appears. The tests cover the plain CSV layout and the remembered folder, the
 * layout meant for import, refusals for missing storage, folder or name, and a task that ends
 * after its screen is gone.
 */
package com.appspot.sohguanh.HelpCookAd;

import static com.appspot.sohguanh.HelpCookAd.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HelpCookExportTest {

	// 5 March 2026, noon UTC
	private static final long DATE = 1772712000000L;

	@Rule
	public TemporaryFolder m_temp = new TemporaryFolder();

	private File m_folder;

	@Before
	public void setUp() throws Exception {
		runTasksInline();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		m_folder = m_temp.getRoot().getCanonicalFile();
		// Bean is stored before Apple, so each output shows whether its rows follow name order or
		// insertion order.
		putFood("Bean", 2, DATE);
		putFood("Apple", 5, DATE);
	}

	private HelpCookExport open() {
		return Robolectric.buildActivity(HelpCookExport.class).setup().get();
	}

	private static String folder(HelpCookExport screen) {
		return ((TextView) screen.findViewById(R.id.txtFolder)).getText().toString();
	}

	private static void save(HelpCookExport screen, String file) {
		((EditText) screen.findViewById(R.id.edtFile)).setText(file);
		screen.findViewById(R.id.btnSave).performClick();
		// The task has already run inline, and idling the main looper delivers its result to the
		// screen.
		idle();
	}

	@Test
	public void normalExportGoesToTheChosenFolderWhichIsRemembered() throws Exception {
		HelpCookExport screen = open();
		// The default file name is eight digits followed by ".csv".
		assertTrue(((EditText) screen.findViewById(R.id.edtFile)).getText().toString().matches("\\d{8}\\.csv"));
		screen.findViewById(R.id.btnGetFolder).performClick();
		browseTo(m_folder);
		press(DialogInterface.BUTTON_POSITIVE);
		save(screen, "stock.csv");

		assertEquals(string(R.string.export_success), lastMessage());
		// Plain export gives a quoted header, then rows in name order (Apple before Bean), with
		// the date written as text.
		assertEquals(Arrays.asList("\"REC_DATE\",\"FOOD_NAME\",\"FOOD_QTY\"",
				"\"05 Mar 2026\",\"Apple\",\"5\"",
				"\"05 Mar 2026\",\"Bean\",\"2\""),
				Files.readAllLines(new File(m_folder, "stock.csv").toPath()));
		// A freshly opened screen shows the folder the last export used.
		assertEquals(m_folder.getPath(), folder(open()));
	}

	@Test
	public void exportForImportWritesTheWarningThenFoodRows() throws Exception {
		// Stores a folder beforehand so the screen starts with it and no chooser walk is needed.
		rememberFolder(m_folder.getPath());
		HelpCookExport screen = open();
		assertEquals(m_folder.getPath(), folder(screen));
		screen.findViewById(R.id.rdoForImport).performClick();
		save(screen, "import.csv");

		// The import layout gives a quoted warning line, then rows tagged "food" with name,
		// quantity and the raw millisecond date, in insertion order (Bean first).
		assertEquals(Arrays.asList(
				"\"*** WARNING! If you want to use this file for Import later, don't make any changes!!! ***\"",
				"\"food\",\"Bean\",\"2\",\"" + DATE + "\"",
				"\"food\",\"Apple\",\"5\",\"" + DATE + "\""),
				Files.readAllLines(new File(m_folder, "import.csv").toPath()));
	}

	@Test
	public void exportIsRefusedWithoutStorageOrNames() throws Exception {
		HelpCookExport screen = open();
		// No folder has been chosen yet, so the save is refused with error_3.
		save(screen, "stock.csv");
		assertEquals(string(R.string.error_3), lastMessage());

		screen.findViewById(R.id.btnGetFolder).performClick();
		browseTo(m_folder);
		press(DialogInterface.BUTTON_POSITIVE);
		save(screen, "");
		assertEquals(string(R.string.error_3), lastMessage());

		// With storage unmounted, both Save and the folder button are refused with error_2.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		save(screen, "stock.csv");
		assertEquals(string(R.string.error_2), lastMessage());
		screen.findViewById(R.id.btnGetFolder).performClick();
		assertEquals(string(R.string.error_2), lastMessage());
		// None of the refused attempts left a file in the folder.
		assertEquals(0, m_folder.list().length);
	}

	@Test
	public void exportStillRunningWhenTheScreenClosesFinishesWithoutShowingItsResult() throws Exception {
		List<Runnable> pending = new ArrayList<Runnable>();
		// Collects the task's work instead of running it, so it is still pending when the activity
		// is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(pending::add);
		rememberFolder(m_folder.getPath());
		ActivityController<HelpCookExport> controller = Robolectric.buildActivity(HelpCookExport.class).setup();
		save(controller.get(), "stock.csv");
		controller.pause().stop().destroy();

		// Running the work after destroy still writes the header and two rows (3 lines), but no
		// alert appears.
		pending.get(0).run();
		idle();
		assertEquals(3, Files.readAllLines(new File(m_folder, "stock.csv").toPath()).size());
		assertNull(lastAlert());
	}
}
