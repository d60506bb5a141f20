/*
 * The start command's launcher (not part of the test run): does the phone's part under
 * Robolectric and no more. It grants the manifest's permissions,
 * registers the media decoder and the contacts and call-log providers, starts MainActivity as the
 * launcher icon would, prints the texts that the screen shows, and writes a screenshot to
 * target/screenshot.png where Robolectric's native graphics work.
 */
package phone;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsavo.callr.MainActivity;
import com.calsavo.callr.Settle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class Launcher {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);

		MediaDecoder.install();
		PhoneProvider.install();
		Settle.install();

		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Settle.idle();
		show(activity);
	}

	/**
	 * Takes the screenshot, then prints each text shown.
	 */
	public static void show(Activity activity) {
		View root = activity.getWindow().getDecorView();
		try {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream("target/screenshot.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("== screenshot: target/screenshot.png");
		} catch (Throwable e) {
			System.out.println("== no screenshot: " + e);
		}
		System.out.println("== screen: " + activity.getTitle());
		printTexts(root, "");
	}

	static void printTexts(View view, String indent) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			TextView text = (TextView) view;
			String kind = text.getClass().getSimpleName();
			String state = view instanceof android.widget.Checkable
					? (((android.widget.Checkable) view).isChecked() ? " [x]" : " [ ]") : "";
			System.out.println(indent + kind + state + ": " + text.getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
