package net.dranonix.crazybag;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;

import net.dranonix.crazybag.flashview.FlashView;
import net.dranonix.crazybag.mybag.ChargeActivity;
import net.dranonix.crazybag.ordermake.OrderDirectActivity;
import net.dranonix.utils.BagConstants;
import net.dranonix.utils.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends StubTest {
	/**
	 * KEY signs the user in. OOPS is the title of the status-check refusal dialog.
	 */
	static final String KEY = "MEMKEY-0001", OOPS = "oops!\nplease contact qq:10000000";
	HomeActivity home;

	@Before
	public void reset() {
		// Off by default. The update tests switch it on before launching.
		BagConstants.isCheckUpdate = false;
	}

	static SharePreferenceUtil prefs() {
		return new SharePreferenceUtil(RuntimeEnvironment.getApplication());
	}

	void launch(boolean load) {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// An adapter on the banner pager means the banners have arrived.
		if (load) waitFor(() -> flash().getAdapter() != null);
	}

	FlashView flash() {
		return (FlashView) home.findViewById(R.id.flashview);
	}

	<T extends View> T view(int id) {
		return (T) home.findViewById(id);
	}

	Intent click(View v) {
		v.performClick();
		// Runs pending main-thread work so that any started activity gets recorded.
		shadowOf(Looper.getMainLooper()).idle();
		// Read from the application, so starts made by any activity are seen.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	Intent click(int id) {
		return click(view(id));
	}

	static void is(Class<?> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	/**
	 * Polls for a showing dialog that contains the view id and, when title is not null, has that
	 * title text.
	 */
	static Dialog dialog(int id, String title) {
		Dialog[] d = new Dialog[1];
		waitFor(() -> {
			for (Dialog x : ShadowDialog.getShownDialogs())
				if (x.isShowing() && x.findViewById(id) != null && (title == null || title.equals(((TextView) x.findViewById(R.id.title)).getText().toString()))) d[0] = x;
			return d[0] != null;
		});
		return d[0];
	}

	static long progressDialogs() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
	}

	static void toast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
		// Reset so the next check cannot match an older toast.
		ShadowToast.reset();
	}

	@Test
	public void bannersFillHome() {
		prefs().setcityName("上海");
		launch(true);
		assertEquals("上海", ((TextView) view(R.id.cityName)).getText().toString());
		// The stub data supplies three banners.
		assertEquals(3, flash().getAdapter().getCount());
		ImageView[] images = { (ImageView) flash().getChildAt(0), view(R.id.middleImage), view(R.id.bottomImg1), view(R.id.bottomImg2), view(R.id.bottomImg3) };
		int[] colors = { 0xffdc3232, 0xfff0c828, 0xff8c8c8c, 0xfff0c828, 0xff3caa50 };
		waitFor(() -> {
			// Polls until every image shows its downloaded bitmap, checked by the colour of one
			// pixel, which the placeholder would not match.
			for (int i = 0; i < 5; i++) if (((BitmapDrawable) images[i].getDrawable()).getBitmap().getPixel(5, 5) != colors[i]) return false;
			return true;
		});
	}

	@Test
	public void statusCheckRefuses() {
		launch(true);
		Dialog d = dialog(R.id.buttonview, OOPS);
		// The refusal dialog has no buttons and ignores back, so the app cannot be used past it.
		assertEquals(View.GONE, d.findViewById(R.id.buttonview).getVisibility());
		d.onBackPressed();
		assertTrue(d.isShowing());
	}

	@Test
	public void signedOutGates() {
		launch(true);
		// Banner 1 requires sign-in, while banner 0 opens its web page for anyone.
		is(LoginActivity.class, click(flash().getChildAt(1)));
		Intent web = click(flash().getChildAt(0));
		is(WebviewActivity.class, web);
		assertEquals("https://example.com/spring", web.getStringExtra("weburl"));
		assertEquals("春季洗衣节", web.getStringExtra("title"));
		Intent login = null;
		for (int id : new int[] { R.id.nav7, R.id.orderMake, R.id.orderMakeDirect, R.id.cityBtn, R.id.nav8 }) {
			// Cleared before each tap, so each gate has to set it again.
			BagConstants.NEED_TO_POP_REGISTER_FROMLOGIN = false;
			is(LoginActivity.class, login = click(id));
			assertTrue(BagConstants.NEED_TO_POP_REGISTER_FROMLOGIN);
		}
		LoginActivity l = start(LoginActivity.class, login);
		dialog(R.id.ok, "您还没有注册,是否现在注册?").findViewById(R.id.ok).performClick();
		Intent reg = shadowOf(l).getNextStartedActivity();
		is(RegisterActivity.class, reg);
		assertEquals(101, reg.getIntExtra("formfirst", 0));
	}

	@Test
	public void signedInGates() {
		prefs().setMemKey(KEY);
		launch(true);
		is(ChargeActivity.class, click(flash().getChildAt(1)));
		is(ChargeActivity.class, click(R.id.nav7));
		Intent order = click(R.id.orderMake);
		is(OrderDirectActivity.class, order);
		// orderMake passes type 2, while the direct entry passes no type at all.
		assertEquals(2, order.getIntExtra("type", 0));
		order = click(R.id.orderMakeDirect);
		is(OrderDirectActivity.class, order);
		assertFalse(order.hasExtra("type"));
	}

	@Test
	public void itemsOpenTheirPages() {
		launch(true);
		// Each row is view id, url and page title. Relative urls get the stub site's prefix, and
		// absolute ones are used as given.
		for (String row : ("nav1 item/bag 按袋,nav2 item/piece 按件,nav3 item/home 家纺,nav4 item/cushion 坐垫,nav5 item/shoes 鞋子,"
				+ "nav6 item/luxury 奢侈品,mainHelp http://help.example 帮助,middleBanner invite 邀请好友,"
				+ "bottomImg1 news 洗衣资讯,bottomImg2 care 衣物护理,bottomImg3 about 关于我们").split(",")) {
			String[] f = row.split(" ");
			Intent web = click(home.getResources().getIdentifier(f[0], "id", home.getPackageName()));
			is(WebviewActivity.class, web);
			assertEquals((f[1].startsWith("http") ? "" : "https://example.com/") + f[1], web.getStringExtra("weburl"));
			assertEquals(f[2], web.getStringExtra("title"));
		}
	}

	@Test
	public void signInToastsServerMessage() {
		prefs().setMemKey(KEY);
		// No wait for banners, because signing in does not depend on them.
		launch(false);
		click(R.id.nav8);
		toast("签到成功");
		// A second sign-in gets the server's other message.
		click(R.id.nav8);
		toast("今天已经签到过了");
	}

	@Test
	public void cityPickIsSaved() {
		prefs().setMemKey(KEY);
		launch(false);
		click(R.id.cityBtn);
		Dialog d = dialog(R.id.cityList, null);
		ListView list = (ListView) d.findViewById(R.id.cityList);
		String names = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.city)).getText();
		assertEquals("北京上海广州", names);
		// Position 2 is the third city in the list.
		list.performItemClick(null, 2, 0);
		waitFor(() -> "广州".equals(((TextView) view(R.id.cityName)).getText().toString()));
		assertFalse(d.isShowing());
		assertEquals("广州", prefs().getcityName());
		assertEquals("3", prefs().getcityID());
		// The choice is stored locally and also sent to the server.
		assertEquals("3", server.memberCity(KEY));
	}

	@Test
	public void updateDownloadsAndInstalls() throws Exception {
		BagConstants.isCheckUpdate = true;
		launch(false);
		// The update prompt is the dialog with a cancel button, and its ok accepts the update.
		dialog(R.id.cancel, null).findViewById(R.id.ok).performClick();
		Dialog p = dialog(R.id.update_progress, null);
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// The check runs once per process, so the flag is cleared after it.
		assertFalse(BagConstants.isCheckUpdate);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The installed file must match the served APK byte for byte.
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/data/crazybag-2.apk")), Files.readAllBytes(Path.of(install[0].getData().getPath())));
		assertEquals(100, ((ProgressBar) p.findViewById(R.id.update_progress)).getProgress());
		assertFalse(p.isShowing());
		// After the update the status check still runs and shows its refusal.
		dialog(R.id.buttonview, OOPS);
	}

	@Test
	public void updateAnswerWithoutDataOrAfterLeaving() throws Exception {
		// Holds back the update reply until the first activity has been destroyed.
		CountDownLatch update = new CountDownLatch(1);
		HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bare.createContext("/Logistics/", x -> {
			if (x.getRequestURI().getPath().endsWith("GetAppUpdate")) try { update.await(); } catch (InterruptedException e) {}
			// Every reply reports msgCode 1 but carries no DataList.
			byte[] b = "{\"msgCode\":\"1\"}".getBytes();
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		bare.start();
		// Net.target sends every request to this bare server.
		System.setProperty("crazybag.server", "http://127.0.0.1:" + bare.getAddress().getPort());
		try {
			BagConstants.isCheckUpdate = true;
			ActivityController<HomeActivity> left = Robolectric.buildActivity(HomeActivity.class).setup();
			waitFor(() -> !BagConstants.isCheckUpdate);
			Dialog checking = ShadowDialog.getLatestDialog();
			// Destroyed before the reply arrives. The late answer must only close the checking
			// dialog, without failing.
			left.pause().stop().destroy();
			update.countDown();
			waitFor(() -> !checking.isShowing());
			BagConstants.isCheckUpdate = true;
			launch(false);
			// A successful reply that carries no data is shown as an update error.
			dialog(R.id.ok, "更新异常");
		} finally {
			bare.stop(0);
			// Restores the stub server for the tests that follow.
			System.setProperty("crazybag.server", server.url());
		}
	}

	@Test
	public void networkFailureToastsAndNavReloads() {
		// Points requests at a local port expected to refuse connections, so every request fails.
		System.setProperty("crazybag.server", "http://127.0.0.1:1");
		try {
			launch(false);
			toast("检查网络");
			long n = progressDialogs();
			// While the home data is missing, a nav tap reloads it (one more progress dialog)
			// instead of opening a page.
			assertNull(click(R.id.nav1));
			assertEquals(n + 1, progressDialogs());
			toast("检查网络");
		} finally {
			System.setProperty("crazybag.server", server.url());
		}
		// With the server back, the first tap reloads the data and the next one opens the page.
		assertNull(click(R.id.nav1));
		waitFor(() -> flash().getAdapter() != null);
		is(WebviewActivity.class, click(R.id.nav1));
	}
}
