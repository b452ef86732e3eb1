/*
 * Seeds two plans through the test backend when its store holds none, boots the app from its
 * splash activity, follows the activity the splash starts and waits until the second plan's words
 * appear. It then prints every text found under the main window and renders that window into a PNG
 * at the size set by the config qualifiers.
 */
package com.evveza.yuepai;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evveza.yuepai.ui.SplashActivity;

import java.io.FileOutputStream;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start command (README): launches the launcher activity, prints the main screen and draws it to target/screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		// Plans are seeded only when none exist, so a store that already holds plans is shown as
		// it is.
		if (backend.store().plans.isEmpty()) {
			JSONObject user = register("13900000001", "小约");
			publishPlan(user, "大理", "五月去大理，找两位同伴");
			publishPlan(user, "拉萨", "自驾去拉萨");
		}
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final Activity main = next(splash);
		waitUntil(() -> texts(main.getWindow().getDecorView()).contains("自驾去拉萨"));
		View root = main.getWindow().getDecorView();
		System.out.println("== " + main.getClass().getSimpleName() + " ==");
		for (String text : texts(root)) {
			System.out.println(text);
		}
		// The decor view is measured and laid out explicitly at the bitmap's 480 by 800, so that
		// draw has a size to fill.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
