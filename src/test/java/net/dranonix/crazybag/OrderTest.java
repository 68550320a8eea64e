package net.dranonix.crazybag;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.dranonix.crazybag.mybag.DirtListActivity;
import net.dranonix.crazybag.mybag.OrderDetailsActivity;
import net.dranonix.utils.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends StubTest {
	/**
	 * Runs before each test. The stub answers order calls only when the request's memKey matches
	 * the order's MemKey, so every order opened here must belong to this key in stubs/data.
	 */
	@Before
	public void signIn() {
		new SharePreferenceUtil(RuntimeEnvironment.getApplication()).setMemKey("MEMKEY-0001");
	}

	/**
	 * The list fills only after the server answers, so a wrong count makes waitFor time out after
	 * 15 seconds.
	 */
	static OrderDetailsActivity open(String id, int count) {
		OrderDetailsActivity a = start(OrderDetailsActivity.class, new Intent().putExtra("orderid", id));
		waitFor(() -> list(a).getAdapter().getCount() == count);
		return a;
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.picList);
	}

	/**
	 * Builds a new row with no view to reuse, so each call gives a fresh view, not the one on
	 * screen.
	 */
	static View row(Activity a, int pos) {
		return list(a).getAdapter().getView(pos, null, list(a));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Gives null when no dialog was shown, the latest one is closed, or it has no title view, so
	 * waitFor can poll it.
	 */
	static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		View t = d == null || !d.isShowing() ? null : d.findViewById(R.id.title);
		return t == null ? null : ((TextView) t).getText().toString();
	}

	@Test
	public void detailsLightProgressByStateAndCancel() {
		int[] icons = { R.id.process_a, R.id.process_b, R.id.process_c, R.id.process_d, R.id.process_e };
		// Order O100i should light i of the five progress icons. O1001 has four rows and the
		// others three.
		int[] counts = { 4, 3, 3, 3, 3 };
		OrderDetailsActivity first = null;
		for (int i = 1; i <= 5; i++) {
			OrderDetailsActivity a = open("O100" + i, counts[i - 1]);
			View h = row(a, 0);
			int lit = 0;
			for (int id : icons) {
				int res = shadowOf(((ImageView) h.findViewById(id)).getDrawable()).getCreatedFromResId();
				// An icon counts as lit when its drawable's resource name ends in _sel.
				lit += a.getResources().getResourceEntryName(res).endsWith("_sel") ? 1 : 0;
			}
			assertEquals(i, lit);
			if (i == 1) {
				first = a;
				assertEquals("王小明 13800138000", text(h, R.id.nameAndPhone));
				assertEquals("北京市朝阳区建国路88号", text(h, R.id.address));
				assertEquals("2026-03-02 09:30", text(h, R.id.OrderingDate));
				assertEquals("取件员:李师傅", text(h, R.id.CourierName));
				assertEquals("电话:13900139001", text(h, R.id.CourierPhone));
				assertEquals("工号:K017", text(h, R.id.CourierID));
			}
			if (i == 2) {
				row(a, 2).findViewById(R.id.cacelOrder).performClick();
				// The stub cancels only orders in state 取件中, so O1002 stays 待确认 and the screen
				// stays open.
				waitFor(() -> "订单已在处理中,不能取消".equals(dialog()));
				assertFalse(a.isFinishing());
				assertEquals("待确认", server.orderState("O1002"));
			}
		}
		// The stub starts once per class and keeps changes, so O1001 stays cancelled for any test
		// that runs after this one.
		OrderDetailsActivity a = first;
		row(a, 3).performClick();
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("已取消", server.orderState("O1001"));
	}

	@Test
	public void clothesOpenDefectsAndPicture() {
		OrderDetailsActivity a = open("O1001", 4);
		View r1 = row(a, 1), r2 = row(a, 2);
		assertEquals("衣服编号:CB1001-1", text(r1, R.id.orderNumber1));
		assertEquals("衣服颜色:白色", text(r1, R.id.orderColor1));
		assertEquals("衣服名称:衬衫", text(r1, R.id.orderCloth1));
		assertEquals("瑕疵说明:共2处", text(r1, R.id.orderDirt1));
		assertEquals("衣服编号:CB1001-2", text(r1, R.id.orderNumber2));
		assertEquals("瑕疵说明:共0处", text(r1, R.id.orderDirt2));
		assertEquals("衣服编号:CB1001-3", text(r2, R.id.orderNumber1));
		assertEquals(View.VISIBLE, r1.findViewById(R.id.cell2).getVisibility());
		// O1001 has three garments, two per row, so the second cell of row 2 is hidden.
		assertEquals(View.INVISIBLE, r2.findViewById(R.id.cell2).getVisibility());
		r1.findViewById(R.id.cell2).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertTrue(next.getStringExtra("data").contains("CB1001-2"));
		DirtListActivity d = start(DirtListActivity.class, next);
		assertEquals(0, list(d).getAdapter().getCount());
		r2.findViewById(R.id.cell1).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(DirtListActivity.class.getName(), next.getComponent().getClassName());
		d = start(DirtListActivity.class, next);
		assertEquals("衣服编号:CB1001-3", text(d.getWindow().getDecorView(), R.id.orderNumber1));
		r1.findViewById(R.id.cell1).performClick();
		d = start(DirtListActivity.class, shadowOf(a).getNextStartedActivity());
		View v = d.getWindow().getDecorView();
		assertEquals("衣服编号:CB1001-1", text(v, R.id.orderNumber1));
		assertEquals("衣服颜色:白色", text(v, R.id.orderColor1));
		assertEquals("衣服名称:衬衫", text(v, R.id.orderCloth1));
		assertEquals(2, list(d).getAdapter().getCount());
		assertEquals("瑕疵说明:袖口磨损", text(row(d, 1), R.id.orderDirt1));
		list(d).performItemClick(row(d, 1), 1, 0);
		next = shadowOf(d).getNextStartedActivity();
		assertEquals(server.url() + "/pics/gray.png", next.getStringExtra("pic"));
		ImageView img = (ImageView) start(PicDetails.class, next).findViewById(R.id.img);
		// Passes only if stubs/data/pics/gray.png is 64 pixels wide.
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 64);
	}

	@Test
	public void recycledRowDropsPictureOfGarmentWithoutDefects() {
		OrderDetailsActivity a = open("O1006", 4);
		View recycled = row(a, 1);
		ImageView img = (ImageView) recycled.findViewById(R.id.img1);
		// Waits until the first garment's picture has loaded, so reusing the row must reset it to
		// washingdefault.
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable);
		assertEquals("衣服编号:CB1006-3", text(list(a).getAdapter().getView(2, recycled, list(a)), R.id.orderNumber1));
		assertEquals(R.drawable.washingdefault, shadowOf(img.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void noOrderIdClosesAndNetworkFailureWarns() {
		OrderDetailsActivity a = start(OrderDetailsActivity.class, new Intent());
		// Without an orderid extra the dialog is already up after setup, so no wait is needed.
		assertEquals("获取订单详情异常!", dialog());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(a.isFinishing());
		// Nothing listens on port 1, so requests fail. The finally block restores the stub's
		// address for later tests of the class.
		System.setProperty("crazybag.server", "http://127.0.0.1:1");
		try {
			start(OrderDetailsActivity.class, new Intent().putExtra("orderid", "O1003"));
			waitFor(() -> "检查网络".equals(dialog()));
		} finally {
			System.setProperty("crazybag.server", server.url());
		}
	}
}
