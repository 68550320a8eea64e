package net.dranonix.crazybag;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import java.util.List;
import net.dranonix.crazybag.mybag.*;
import net.dranonix.utils.BagConstants;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StubTest {
	/**
	 * The member key that signed-in screens find in preferences. Server assertions look the member
	 * up by it.
	 */
	static final String KEY = "MEMKEY-0001";

	@Before
	public void setUp() {
		// The update check is off, so its dialogs do not mix with the alerts each test inspects.
		BagConstants.isCheckUpdate = false;
		// Cleared before and after each test, so no countdown thread from another test keeps
		// running.
		BagConstants.threadFlag = false;
	}

	@After
	public void tearDown() {
		BagConstants.threadFlag = false;
	}

	static SharedPreferences prefs() {
		// The same file that SharePreferenceUtil uses (mode 0 is private), read here without going
		// through it.
		return RuntimeEnvironment.getApplication().getSharedPreferences("crazybag", 0);
	}

	static <T extends Activity> T signedIn(Class<T> c) {
		// The key is written before the activity starts, so onCreate already sees a signed-in
		// user.
		prefs().edit().putString("memKey", KEY).commit();
		return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/** Runs the action, waits for its requests; the text of the newest alert it showed, or null. */
	static String after(Runnable action) {
		// A live list. Dialogs shown by the action appear at index n and beyond.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		int n = shown.size();
		action.run();
		// No progress dialog left showing means every request the action made has been answered.
		waitFor(() -> shown.stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		// Searches newest first. Only dialogs that have a title view count as alerts.
		for (int i = shown.size() - 1; i >= n; i--) {
			TextView t = shown.get(i).findViewById(R.id.title);
			if (t != null) return t.getText().toString();
		}
		return null;
	}

	static String tap(Activity a, int id) {
		View v = a.findViewById(id);
		return after(v::performClick);
	}

	/** The layout's n-th view (buttons with android:onClick have no id). */
	static String tapNth(Activity a, int n) {
		// Indexes children of the layout's root view, so reordering the layout changes which
		// button gets tapped.
		return after(((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(n)::performClick);
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String text(Object o, int id) {
		View v = o instanceof Activity ? ((Activity) o).findViewById(id) : ((View) o).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	static void countdown(Activity a, int id, String phone) {
		type(a, R.id.phone, phone);
		// A valid phone shows no alert, and the server must have issued a code.
		assertNull(tap(a, id));
		assertNotNull(server.sentCode(phone));
		// The countdown has started once the button shows its first remaining-time text.
		waitFor(() -> text(a, id).equals("59秒后可重发"));
	}

	static Class<?> next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Consumes the next started intent. Returns null when nothing was started.
		return i == null ? null : shadowOf(i).getIntentClass();
	}

	static void ok(String msg) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(msg, ((TextView) d.findViewById(R.id.title)).getText().toString());
		// Taps ok on the newest dialog after checking its text.
		d.findViewById(R.id.ok).performClick();
	}

	@Test
	public void registerFromHomeGate() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Waits until the home screen's startup dialogs have appeared before tapping.
		waitFor(() -> ShadowDialog.getShownDialogs().size() > 1);
		home.findViewById(R.id.nav7).performClick();
		Intent login = shadowOf(home).getNextStartedActivity();
		LoginActivity l = start(LoginActivity.class, login);
		ok("您还没有注册,是否现在注册?");
		Intent reg = shadowOf(l).getNextStartedActivity();
		assertEquals(101, reg.getIntExtra("formfirst", 0));
		RegisterActivity r = start(RegisterActivity.class, reg);
		// An empty number, a wrong leading digit and only ten digits are each rejected. p names
		// the failing case.
		for (String p : new String[] {"", "23800138000", "1380013800"}) {
			type(r, R.id.phone, p);
			assertEquals(p, "输入手机号格式有误", tap(r, R.id.getIdenty));
		}
		assertEquals("输入手机号格式有误", tapNth(r, 4));
		String phone = "13900000001";
		countdown(r, R.id.getIdenty, phone);
		String code = server.sentCode(phone);
		// A second tap during the countdown must not issue a new code.
		assertNull(tap(r, R.id.getIdenty));
		assertEquals(code, server.sentCode(phone));
		assertEquals("请输入验证码", tapNth(r, 4));
		type(r, R.id.identy, "1234567");
		assertEquals("验证码错误", tapNth(r, 4));
		// A wrong code must leave no member key stored.
		assertEquals("", prefs().getString("memKey", ""));
		type(r, R.id.identy, code);
		assertEquals("注册成功", tapNth(r, 4));
		assertEquals(phone, server.memberPhone(prefs().getString("memKey", "")));
		ok("注册成功");
		assertEquals(HomeActivity.class, next(r));
		r.onBackPressed();
		// Back after success starts nothing further and finishes the screen.
		assertNull(next(r));
		assertTrue(r.isFinishing());
	}

	@Test
	public void registerVoiceCodeAndBack() {
		RegisterActivity r = start(RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		countdown(r, R.id.getVoice, "13900000002");
		// A voice-code countdown leaves the text-code button unchanged.
		assertEquals("获取验证码", text(r, R.id.getIdenty));
		// The layout's back button and the system back both lead to login.
		tapNth(r, 5);
		assertEquals(LoginActivity.class, next(r));
		assertTrue(r.isFinishing());
		r.onBackPressed();
		assertEquals(LoginActivity.class, next(r));
	}

	@Test
	public void bondNewPhone() {
		RegisterBondActivity b = signedIn(RegisterBondActivity.class);
		String phone = "13700000003";
		countdown(b, R.id.getIdenty, phone);
		type(b, R.id.identy, server.sentCode(phone));
		assertEquals("手机号更换成功", tapNth(b, 4));
		assertEquals(phone, server.memberPhone(KEY));
		ok("手机号更换成功");
		assertTrue(b.isFinishing());
	}

	@Test
	public void coupons() {
		DiscountTiketsActivity d = signedIn(DiscountTiketsActivity.class);
		ListView list = d.findViewById(R.id.tiketsList);
		// Waits until both coupons from the server are listed.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("满50减10", text(row, R.id.tiketContent));
		assertEquals("2026-01-01至2026-12-31", text(row, R.id.tiketTime));
		assertEquals("请输入您的优惠券兑换码!", tap(d, R.id.addConpon));
		type(d, R.id.discountTicketText, "CB2026");
		assertEquals("恭喜您,优惠券兑换成功.", tap(d, R.id.addConpon));
		// A successful redemption appends the new coupon at the end of the list.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("洗衣袋立减20", text(list.getAdapter().getView(2, null, list), R.id.tiketContent));
		type(d, R.id.discountTicketText, "CB2026");
		// Redeeming the same code again is refused, and the list does not grow.
		assertEquals("该兑换码已经兑换过了", tap(d, R.id.addConpon));
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void editPassword() {
		EditPasswordActivity e = signedIn(EditPasswordActivity.class);
		// Each row is old password, new password, repeat, expected alert. The checks run in that
		// order, so the first rule broken decides the alert.
		String[][] cases = {{"", "a", "a", "请输入原始密码"}, {"x", "", "a", "请输入新密码"}, {"x", "a", "", "请输入新密码"},
				{"x", "a", "b", "新密码前后输入不一致"}, {"000000", "a", "a", "原密码错误"}};
		for (String[] c : cases) {
			type(e, R.id.pass, c[0]);
			type(e, R.id.passnew, c[1]);
			type(e, R.id.passrepeat, c[2]);
			assertEquals(c[3], tapNth(e, 3));
		}
		// No rejected attempt changed the stored password.
		assertEquals("123456", server.memberPassword(KEY));
		assertFalse(e.isFinishing());
		type(e, R.id.pass, "123456");
		// Success shows no alert, updates both the server and the local password, then closes the
		// screen.
		assertNull(tapNth(e, 3));
		assertEquals("a", server.memberPassword(KEY));
		assertEquals("a", prefs().getString("password", null));
		assertTrue(e.isFinishing());
	}
}
