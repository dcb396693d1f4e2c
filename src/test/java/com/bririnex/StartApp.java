/*
 * Starts the BackendServer and MainActivity under Robolectric, then waits until the feed grid has
 * rows. After a fixed pause for images, it prints the shown texts and check states of the window
 * and saves a PNG of it.
 */
package com.bririnex;

import static com.bririnex.TestSupport.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bririnex.lib.LoadMoreGridView;
import com.bririnex.view.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test; see README): the backend replacement and the launcher under Robolectric.
 * Waits for the feed's first page, prints what the screen shows and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		TestSupport.startBackend();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final LoadMoreGridView feed = (LoadMoreGridView) activity.findViewById(R.id.gv_main);
		waitFor(() -> feed.getChildCount() > 0);
		// A fixed wall-clock pause, not a condition: waitFor keeps idling the looper for about 1.5
		// s so that images fetched from the backend can arrive before drawing.
		long imagesLoad = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > imagesLoad);

		View root = activity.getWindow().getDecorView();
		System.out.println("The screen shows:");
		print(root);
		// The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw produce
		// real pixels.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// The path is relative to the working directory, and the target folder must already exist,
		// as FileOutputStream does not create it.
		File file = new File("target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Hidden views end the walk for their whole subtree. CompoundButton is tested before TextView
	 * because it is a TextView, and empty texts and non-group leaves print nothing.
	 */
	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof CompoundButton) {
			System.out.println("  [" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] " + ((TextView) view).getText());
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
