package tv.huan.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

import tv.huan.music.host.Host;

/**
 * The start: the stand-in server, the app's settings pointed at it, and the launcher activity from
 * the manifest on a TV-sized window, as the TV starts it. Prints the texts on screen and writes
 * target/start-screen.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// Runs before launch, so the app's URL settings point at the server by the time the first
		// screen loads.
		System.out.println("music service stand-in: " + Host.server().serviceUrl());
		Activity screen = launch();
		show(screen, new File("target/start-screen.png"));
	}

	/** Launches the manifest's MAIN/LAUNCHER activity and lets its screens load. */
	public static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		// Takes the first match. This throws if the manifest declares no MAIN/LAUNCHER activity.
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name)
				.asSubclass(Activity.class);
		// a TV has no touch screen: focus follows requestFocus and the DPAD
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		// setup() drives the activity from create through resume and makes it visible, so views
		// are laid out before they are drawn.
		Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
		settle();
		return activity;
	}

	/** Runs the main looper until background loads have posted their results (bounded). */
	public static void settle() throws InterruptedException {
		// 40 rounds of 50 ms give background threads about 2 s in all to post. Slower work is not
		// waited for.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// A last idle runs whatever was posted during the final sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void show(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		printTexts(root, "");
		// createBitmap rejects a zero width or height, so a window that was never laid out still
		// gives a 1×1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// target/ may not exist yet. png must have a parent directory in its path.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + png.getPath());
	}

	private static void printTexts(View view, String indent) {
		// Hidden and gone views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// The indent is passed on unchanged, so every text prints at the same level.
				printTexts(group.getChildAt(i), indent);
			}
		}
	}
}
