/*
 * Tests the import screen, which reads a CSV file into the food table. importFile opens a fresh
 * screen, types the path, presses Import and idles for the result message. One test round-trips
 * 150 rows through an export in the import layout. The others check the error message for a
 * missing file, an empty path, storage that is not available and a date that is not a number.
 */
package com.appspot.sohguanh.HelpCookAd;

import static com.appspot.sohguanh.HelpCookAd.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpCookImportTest {

	@Rule
	public TemporaryFolder m_temp = new TemporaryFolder();

	@Before
	public void setUp() {
		runTasksInline();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static HelpCookImport importFile(String file) {
		HelpCookImport screen = Robolectric.buildActivity(HelpCookImport.class).setup().get();
		((EditText) screen.findViewById(R.id.edtFile)).setText(file);
		screen.findViewById(R.id.btnImport).performClick();
		idle();
		return screen;
	}

	@Test
	public void fileExportedForImportAddsItsRowsInBatches() throws Exception {
		// Names run from "Food 1000" to "Food 1149", so name order matches insertion order;
		// quantities run 0 to 149 and dates 1000 to 1149.
		for (int i = 0; i < 150; i++) {
			putFood("Food " + (1000 + i), i, 1000L + i);
		}
		// A snapshot of the table taken before it is emptied, used as the expected result of the
		// import.
		List<String> exported = foods();
		rememberFolder(m_temp.getRoot().getPath());
		HelpCookExport export = Robolectric.buildActivity(HelpCookExport.class).setup().get();
		export.findViewById(R.id.rdoForImport).performClick();
		((EditText) export.findViewById(R.id.edtFile)).setText("all.csv");
		export.findViewById(R.id.btnSave).performClick();
		idle();
		HelpCookStore store = new HelpCookStore(RuntimeEnvironment.getApplication());
		// Emptying the table first means any lost or duplicated row would make the comparison
		// fail.
		store.deleteFromFood("1", null);
		store.close();

		importFile(new File(m_temp.getRoot(), "all.csv").getPath());
		assertEquals(string(R.string.import_success), lastMessage());
		assertEquals(exported, foods());
	}

	@Test
	public void missingOrUnnamedFileImportsNothing() {
		importFile("/no/such/file.csv");
		assertEquals(string(R.string.import_fail), lastMessage());
		// An empty path gives error_4, which differs from the import_fail given for a path that
		// does not exist.
		importFile("");
		assertEquals(string(R.string.error_4), lastMessage());

		// With storage removed, error_2 is shown even for the same missing file, and nothing has
		// been added across all three tries.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		importFile("/no/such/file.csv");
		assertEquals(string(R.string.error_2), lastMessage());
		assertTrue(foods().isEmpty());
	}

	@Test
	public void rowWithADateThatIsNotANumberFailsTheImport() throws Exception {
		File file = m_temp.newFile("bad.csv");
		// The first row is valid, but the second row's non-numeric date makes the whole import
		// report import_fail.
		Files.write(file.toPath(), Arrays.asList("food,Apple,5,1000", "food,Bean,2,yesterday"));
		importFile(file.getPath());
		assertEquals(string(R.string.import_fail), lastMessage());
	}
}
