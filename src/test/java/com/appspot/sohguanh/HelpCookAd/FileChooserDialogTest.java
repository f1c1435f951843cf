/*
 * Robolectric tests for the file chooser that the import and export screens open. setUp marks
 * external storage as mounted. It then builds a temporary "stock" folder holding a file, a
 * subfolder with its own file, and one hidden file and one hidden folder. Each test opens the
 * chooser from its screen's button, walks down from "/" with browseTo, and compares the listed
 * entries. It then confirms with the positive button and reads the chosen path back from the
 * screen.
 */
package com.appspot.sohguanh.HelpCookAd;

import static com.appspot.sohguanh.HelpCookAd.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileChooserDialogTest {

	@Rule
	public TemporaryFolder m_temp = new TemporaryFolder();

	private File m_folder;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The canonical path is taken so that the expected strings below match the resolved names
		// the chooser is walked through.
		m_folder = m_temp.newFolder("stock").getCanonicalFile();
		new File(m_folder, "b.csv").createNewFile();
		new File(m_folder, "a").mkdir();
		new File(m_folder, "a/c.csv").createNewFile();
		// Hidden entries are made as both a file and a folder, to show that both kinds are left
		// out.
		new File(m_folder, ".hidden").createNewFile();
		new File(m_folder, ".cache").mkdir();
	}

	@Test
	public void hiddenEntriesAreNotListed() throws Exception {
		HelpCookImport screen = Robolectric.buildActivity(HelpCookImport.class).setup().get();
		screen.findViewById(R.id.btnGetFile).performClick();
		browseTo(m_folder);

		// The go-up entry comes first, and neither ".hidden" nor ".cache" appears.
		assertEquals(Arrays.asList(string(R.string.go_up), "a", "b.csv"), chooserItems());
	}

	@Test
	public void importChooserGoesIntoFoldersAndBackAndReportsTheFile() throws Exception {
		HelpCookImport screen = Robolectric.buildActivity(HelpCookImport.class).setup().get();
		screen.findViewById(R.id.btnGetFile).performClick();
		assertEquals(string(R.string.choose_file), String.valueOf(shadowOf(lastAlert()).getTitle()));
		// The chooser starts at "/", which has no go-up entry.
		assertEquals(false, chooserItems().contains(string(R.string.go_up)));

		browseTo(m_folder);
		enter("a");
		assertEquals(Arrays.asList(string(R.string.go_up), "c.csv"), chooserItems());
		// Choosing go-up returns to the parent, which shows the same three entries as before.
		enter(string(R.string.go_up));
		assertEquals(Arrays.asList(string(R.string.go_up), "a", "b.csv"), chooserItems());

		// In the list [go_up, "a", "b.csv"], index 2 picks "b.csv".
		shadowOf(lastAlert()).clickOnItem(2);
		// Confirming writes the full path of the picked file into edtFile.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(m_folder + "/b.csv", ((EditText) screen.findViewById(R.id.edtFile)).getText().toString());
	}

	@Test
	public void exportChooserReportsTheFolder() throws Exception {
		HelpCookExport screen = Robolectric.buildActivity(HelpCookExport.class).setup().get();
		screen.findViewById(R.id.btnGetFolder).performClick();
		assertEquals(string(R.string.choose_folder), String.valueOf(shadowOf(lastAlert()).getTitle()));
		// For export, the folder the chooser is in when confirmed is what gets reported, with no
		// file picked.
		browseTo(new File(m_folder, "a"));
		press(DialogInterface.BUTTON_POSITIVE);

		assertEquals(m_folder + "/a", ((TextView) screen.findViewById(R.id.txtFolder)).getText().toString());
	}
}
