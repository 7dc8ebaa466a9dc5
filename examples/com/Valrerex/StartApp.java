/*
 * Launches the app the way a device launcher would, then records what appeared. The test resolves
 * the package's launcher activity from the manifest and runs it through Robolectric's create,
 * start and resume steps. It then draws the window's decor view into a bitmap, saves it as a PNG,
 * and walks the view tree to print every visible non-empty text.
 */
package com.Valrerex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * Starts the app as the host does: the manifest's launcher activity, under Robolectric. Leaves its
 * screen in target/start.png and prints the texts it shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The app writes under hard-coded /mnt/sdcard paths, so external storage is pointed there
		// before any activity runs.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// get(0) takes the first launcher match. A manifest with no launcher activity makes this
		// throw IndexOutOfBoundsException.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		// setup() runs create, start, postCreate, resume and visible, so the views are laid out
		// and have a size before the screenshot.
		Activity activity = Robolectric.buildActivity(screen, main).setup().get();
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the size of the laid-out decor view. A zero width or height would make
		// createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// FileOutputStream needs the target directory to exist already. It does not create it.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + screen.getName() + ", screen in target/start.png; it shows:");
		printTexts(root);
	}

	/**
	 * Walks the tree depth first and skips a view that is not VISIBLE together with all its
	 * children. A GONE layout therefore hides every label inside it, even labels that are
	 * themselves VISIBLE.
	 */
	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}
}
