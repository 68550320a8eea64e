/*
 * Lists the member's coupons and redeems new ones by code. onCreate attaches an adapter over
 * tiketDto and immediately requests the coupon list, while the add button sends the typed code.
 * Both requests post an encoded SysInfo payload through Net.post with mHandler and a request code,
 * 101 for the list and 102 for redemption, and MyHandler routes the replies by that code. A
 * successful redemption clears the input and fetches the list again, so the display is refreshed
 * from the server rather than edited locally.
 */
package net.dranonix.crazybag.mybag;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import net.dranonix.crazybag.BaseActivity;
import net.dranonix.crazybag.R;
import net.dranonix.crazybag.dto.home.TiketDto;
import net.dranonix.utils.MDUtils;
import net.dranonix.utils.Net;
import net.dranonix.utils.SharePreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountTiketsActivity extends BaseActivity {
	private ListView tiketsList;
	private SharePreferenceUtil sutil;
	private TiketDto tiketDto;
	private BaseAdapter tiketsAda;
	private MyHandler mHandler;
	private EditText discountTicketText;
	private View addConpon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discountikets);
		sutil = new SharePreferenceUtil(DiscountTiketsActivity.this);
		mHandler = new MyHandler();
		discountTicketText = (EditText) findViewById(R.id.discountTicketText);
		addConpon = findViewById(R.id.addConpon);
		addConpon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAddMemCoupons();
			}
		});
		tiketsList = (ListView) findViewById(R.id.tiketsList);
		tiketsAda = new BaseAdapter() {
			@Override
			public View getView(int position, View conventview, ViewGroup parent) {
				if (conventview == null) {
					conventview = getLayoutInflater().inflate(
							R.layout.list_item_tiket, null);
				}
				TextView tiketContent = (TextView) conventview
						.findViewById(R.id.tiketContent);
				TextView tiketTime = (TextView) conventview
						.findViewById(R.id.tiketTime);
				// Rows are read straight from tiketDto by position; getCount keeps the position
				// within its data list.
				tiketContent.setText(tiketDto.getDataList().get(position)
						.getCouponName()
						+ "");
				String startStr = tiketDto.getDataList().get(position)
						.getCouponDateStart()
						+ "";
				String endStr = tiketDto.getDataList().get(position)
						.getCouponDateEnd()
						+ "";
				// Dates are cut to their first ten characters, so a 19-character value shows only
				// its first 10; shorter values, including the text "null" from a missing field,
				// are shown whole.
				if (startStr.length() > 10) {
					startStr = startStr.substring(0, 10);
				}
				if (endStr.length() > 10) {
					endStr = endStr.substring(0, 10);
				}
				tiketTime.setText(startStr + "至" + endStr);
				return conventview;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return tiketDto == null ? 0
						: tiketDto.getDataList() == null ? 0 : tiketDto
								.getDataList().size();
			}
		};
		tiketsList.setAdapter(tiketsAda);
		// Called after the adapter is attached, so the reply always has an adapter to notify.
		this.getGetMemCoupons();
	}
	
	private void getGetMemCoupons(){
		// The JSON is assembled by hand and then encoded with MDUtils.MDEncodeDefault before being
		// sent as the SysInfo parameter.
		String info = "{\"access_token\":\"YOUR_ACCESS_TOKEN\","
				+ "\"MobileType\":\"1\","
				+ "\"memKey\":\""
				+ sutil.getMemKey()
				+ "\",\"cityID\":\"" + sutil.getcityID() + "\"}";
		RequestParams params2 = new RequestParams();
		params2.put("SysInfo", MDUtils.MDEncodeDefault(info));
		Net.post(true,this, "http://api.laundry.example:7789/Logistics/MEM/GetMemCoupons",params2, mHandler, 101);
	}
	
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 1 is handled as success and dispatched on arg1, matched against the request
			// codes passed to Net.post; what 2 carries a JSONObject whose msgInfo text is shown to
			// the user.
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 101:
					try {
						// The whole DTO is replaced and then the adapter is notified; a parse
						// failure keeps the previous list and shows a failure alert.
						tiketDto = Net.gson.fromJson(
								msg.obj.toString(),
								TiketDto.class);
						tiketsAda.notifyDataSetChanged();
						Log.e("app", "优惠券列表");
					} catch (Exception e) {
						alert("获取优惠券列表失败");
					}
					break;
				case 102:
					try {
						alert("恭喜您,优惠券兑换成功.");
						discountTicketText.setText("");
						// Re-fetches through request 101 so the redeemed coupon appears in the
						// list.
						getGetMemCoupons();
					} catch (Exception e) {
					}
					break;

				}
				break;
			case 2:
				try {
					String alert = (((JSONObject) msg.obj).get("msgInfo") + "");
					alert(alert);
				} catch (JSONException e) {
					alert("检查网络");
					e.printStackTrace();
				}
				break;
			}
		}
	}
	
	
	
	public void getAddMemCoupons() {
		Log.e("app", "优惠券兑换");
		// An empty code is rejected before any request is made.
		if (discountTicketText.getText().length() == 0) {
			alert("请输入您的优惠券兑换码!");
			return;
		}
		// JSONObject.quote escapes the typed code into a JSON string literal, so quotes or
		// backslashes in it cannot break the payload.
		String info = "{\"access_token\":\"YOUR_ACCESS_TOKEN\","
				+ "\"MobileType\":\"1\","
				+ "\"memKey\":\""
				+ sutil.getMemKey()
				+ "\",\"cityID\":\""
				+ sutil.getcityID()
				+ "\",\"CouponID\":"
				+ JSONObject.quote(discountTicketText.getText().toString()) + "}";
		RequestParams params2 = new RequestParams();
		params2.put("SysInfo", MDUtils.MDEncodeDefault(info));
		Net.post(true,this,
				"http://api.laundry.example:7789/Logistics/MEM/AddMemCoupons", params2, mHandler, 102);
	}
}
