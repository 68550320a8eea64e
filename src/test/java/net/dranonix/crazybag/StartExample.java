package net.dranonix.crazybag;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import net.dranonix.crazybag.flashview.FlashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start example (not run by mvn test): the launcher activity against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartExample extends StubTest {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Follows whichever activity the manifest names as launcher. The cast fails if it is not a
		// BaseActivity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		System.out.println("launcher: " + launch.getComponent().getClassName());
		final BaseActivity home = (BaseActivity) Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(BaseActivity.class), launch)
				.setup().get();
		final FlashView flash = (FlashView) home.findViewById(R.id.flashview);
		// Times out after 15 seconds if the carousel never gets an adapter or fewer than four
		// dialogs are shown.
		waitFor(() -> flash.getAdapter() != null && ShadowDialog.getShownDialogs().size() >= 4);
		System.out.println("city: " + ((TextView) home.findViewById(R.id.cityName)).getText());
		System.out.println("carousel pages: " + flash.getAdapter().getCount());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Dialogs use either R.id.title or R.id.versionTitle. One with neither prints its
			// class name.
			TextView text = (TextView) d.findViewById(d.findViewById(R.id.title) != null ? R.id.title : R.id.versionTitle);
			System.out.println("dialog: " + (text == null ? d.getClass().getSimpleName() : text.getText())
					+ (d.isShowing() ? "" : " (closed)"));
		}
		System.out.println("next screen: " + shadowOf(home).getNextStartedActivity());
	}
}
