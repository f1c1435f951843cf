/*
 * Launches the app under Robolectric the way a launcher would and prints what it shows. The
 * activity class is taken from the package manager's launch intent for the app's own package.
 * After it is built and set up, its title and the text of every button in the window are written
 * to standard output.
 */
package com.appspot.sohguanh.HelpCookAd;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as a launcher would: the manifest's MAIN/LAUNCHER
 * activity, then prints the buttons it shows. Run with mvn test -Dtest=Start (README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Walks the view tree depth first and prints Buttons without looking inside them; views that
	 * are neither a Button nor a ViewGroup are skipped.
	 */
	private static void printButtons(View view) {
		if (view instanceof Button) {
			System.out.println("  [" + ((Button) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the launch target is not an Activity.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		System.out.println(screen.getSimpleName() + " started: " + activity.getTitle());
		// Starting from the decor view takes in every button in the window, not only those in the
		// content layout.
		printButtons(activity.getWindow().getDecorView());
	}
}
