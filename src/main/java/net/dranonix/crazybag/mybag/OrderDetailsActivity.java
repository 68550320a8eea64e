/*
 * Shows one order fetched from the server, with the customer, courier and progress icons in a list
 * header, the order's garments two per row, and a cancel button in the footer. onCreate builds the
 * list, reads the "orderid" extra and, if it is present, posts the order-info request. Every
 * Net.post reply reaches MyHandler, which picks the step by the request code in arg1. Code 101
 * fills the header and then asks for the washing info. Code 103 stores dirtList and refreshes the
 * rows, and code 102 closes the screen after a cancel. The adapter and onClick both read dirtList,
 * which stays null until a 103 reply parses.
 */
package net.dranonix.crazybag.mybag;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import net.dranonix.crazybag.BaseActivity;
import net.dranonix.crazybag.R;
import net.dranonix.crazybag.dto.order.DirtClothItem;
import net.dranonix.crazybag.dto.order.DirtListDto;
import net.dranonix.crazybag.dto.order.OrderDetailsDto;
import net.dranonix.imageloader.ImageLoader;
import net.dranonix.utils.MDUtils;
import net.dranonix.utils.Net;
import net.dranonix.utils.SharePreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 订单详情 */
public class OrderDetailsActivity extends BaseActivity implements OnClickListener
{
	private SharePreferenceUtil sutil;
	private MyHandler mHandler;
	private String orderid;
	private ListView picList;

	private TextView nameAndPhone;
	private TextView address;
	private ImageView CouponPic;
	private TextView OrderingDate;
	private TextView CourierName;
	private TextView CourierPhone;
	private TextView CourierID;
	private ImageView process_a;
	private ImageView process_b;
	private ImageView process_c;
	private ImageView process_d;
	private ImageView process_e;

	private BaseAdapter picAda;
	View header;

	private ImageLoader loader;

	/**
	 * Null until the washing-info reply parses, so getCount reports zero rows and getView is not
	 * reached before then.
	 */
	private DirtListDto dirtList;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetails);

		loader = new ImageLoader(this, 100);

		picList = (ListView) findViewById(R.id.picList);
		// 每行显示两件衣服
		picAda = new BaseAdapter() {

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
				// Rows are the garment count divided by two, rounded up. For example, 5 garments
				// give 5/2+1 = 3 rows, and 4 garments give 2 rows. A null dto or a null inner list
				// gives 0 rows.
				return dirtList != null&& dirtList.getDirtList() != null? (dirtList.getDirtList().size() % 2 == 1 ? dirtList.getDirtList().size() / 2 + 1 : dirtList.getDirtList().size() / 2 ) : 0;
			}

			@Override
			public View getView(int position, View concentview, ViewGroup parent) {
				if (concentview == null) {
					concentview = getLayoutInflater().inflate(	R.layout.order_dirt_cell, null);
				}
				View cell2 = concentview.findViewById(R.id.cell2);
				View cell1 = concentview.findViewById(R.id.cell1);
				// Both halves carry the row index, not the garment index. onClick doubles it,
				// adding one for cell2, to find the garment.
				cell1.setTag(position);
				cell2.setTag(position);
				cell1.setOnClickListener(OrderDetailsActivity.this);
				cell2.setOnClickListener(OrderDetailsActivity.this);
				TextView orderNumber1 = (TextView) concentview.findViewById(R.id.orderNumber1);
				TextView orderColor1 = (TextView) concentview.findViewById(R.id.orderColor1);
				TextView orderCloth1 = (TextView) concentview.findViewById(R.id.orderCloth1);
				TextView orderDirt1 = (TextView) concentview.findViewById(R.id.orderDirt1);

				TextView orderNumber2 = (TextView) concentview.findViewById(R.id.orderNumber2);
				TextView orderColor2 = (TextView) concentview.findViewById(R.id.orderColor2);
				TextView orderCloth2 = (TextView) concentview.findViewById(R.id.orderCloth2);
				TextView orderDirt2 = (TextView) concentview.findViewById(R.id.orderDirt2);
				ImageView img1 = (ImageView) concentview.findViewById(R.id.img1);
				ImageView img2 = (ImageView) concentview.findViewById(R.id.img2);

				// With an odd count, the last row holds a single garment. For 5 items, row 5/2 = 2
				// shows item 4 and hides cell2. INVISIBLE keeps cell2's space, so cell1 keeps its
				// width.
				if (dirtList.getDirtList().size() % 2 == 1 && position == (dirtList.getDirtList().size() / 2))
				{
					cell2.setVisibility(View.INVISIBLE);
					orderNumber1.setText("衣服编号:"	+ dirtList.getDirtList().get(position * 2).getSortingBarCode());
					orderCloth1.setText("衣服名称:"	+ dirtList.getDirtList().get(position * 2).getWashingTypeName());
					orderColor1.setText("衣服颜色:"	+ dirtList.getDirtList().get(position * 2).getWashingColor());
					orderDirt1.setText("瑕疵说明:共"	+ dirtList.getDirtList().get(position * 2).getDirtNumber() + "处");
					// A thumbnail is shown only when the garment reports flaws. It is taken from
					// the first entry of that garment's flaw data list.
					if (dirtList.getDirtList().get(position * 2).getDirtNumber() > 0) {
						loader.DisplayImage(String.valueOf(dirtList.getDirtList().get(position * 2).getDataList().get(0).getThumbnailPath()), img1, false);
					} else {
						loader.DisplayImage(null, img1, false);
					}
				} else {
					// Rows are recycled through convertView, so cell2 must be made visible again
					// here after a short last row has hidden it.
					cell2.setVisibility(View.VISIBLE);
					orderNumber1.setText("衣服编号:"	+ dirtList.getDirtList().get(position * 2).getSortingBarCode());
					orderCloth1.setText("衣服名称:"	+ dirtList.getDirtList().get(position * 2).getWashingTypeName());
					orderColor1.setText("衣服颜色:"	+ dirtList.getDirtList().get(position * 2).getWashingColor());
					orderDirt1.setText("瑕疵说明:共"	+ dirtList.getDirtList().get(position * 2).getDirtNumber() + "处");
					if (dirtList.getDirtList().get(position * 2).getDirtNumber() > 0) {
						loader.DisplayImage(String.valueOf(dirtList.getDirtList().get(position * 2).getDataList().get(0).getThumbnailPath()), img1, false);
					} else {
						loader.DisplayImage(null, img1, false);
					}

					// Garment at index 2*position+1 fills the right half, for example items 2 and
					// 3 on row 1.
					orderNumber2.setText("衣服编号:"	+ dirtList.getDirtList().get(position * 2 + 1).getSortingBarCode());
					orderCloth2.setText("衣服名称:"	+ dirtList.getDirtList().get(position * 2 + 1).getWashingTypeName());
					orderColor2.setText("衣服颜色:"	+ dirtList.getDirtList().get(position * 2 + 1).getWashingColor());
					orderDirt2.setText("瑕疵说明:共"	+ dirtList.getDirtList().get(position * 2 + 1).getDirtNumber() + "处");
					if (dirtList.getDirtList().get(position * 2 + 1).getDirtNumber() > 0) {
						loader.DisplayImage(String.valueOf(dirtList.getDirtList().get(position * 2 + 1).getDataList().get(0).getThumbnailPath()), img2, false);
					} else {
						loader.DisplayImage(null, img2, false);
					}
				}
				return concentview;
			}
		};

		// Header and footer are added before setAdapter, which older ListView versions require.
		header = getLayoutInflater().inflate(R.layout.orderdetails_headerview, null);
		picList.addHeaderView(header);
		View footer = getLayoutInflater().inflate(R.layout.orderdetails_footerview, null);
		picList.addFooterView(footer);
		picList.setAdapter(picAda);

		// These views live in the inflated header layout, so they are looked up there rather than
		// in the activity's content view.
		nameAndPhone = (TextView) header.findViewById(R.id.nameAndPhone);
		address = (TextView) header.findViewById(R.id.address);
		CouponPic = (ImageView) header.findViewById(R.id.CouponPic);
		OrderingDate = (TextView) header.findViewById(R.id.OrderingDate);
		CourierName = (TextView) header.findViewById(R.id.CourierName);
		CourierPhone = (TextView) header.findViewById(R.id.CourierPhone);
		CourierID = (TextView) header.findViewById(R.id.CourierID);

		process_a = (ImageView) header.findViewById(R.id.process_a);
		process_b = (ImageView) header.findViewById(R.id.process_b);
		process_c = (ImageView) header.findViewById(R.id.process_c);
		process_d = (ImageView) header.findViewById(R.id.process_d);
		process_e = (ImageView) header.findViewById(R.id.process_e);

		sutil = new SharePreferenceUtil(OrderDetailsActivity.this);
		mHandler = new MyHandler();
		orderid = getIntent().getStringExtra("orderid");
		// Without an order id the alert is shown and no request is sent, so the list stays empty.
		if (orderid == null) {
			alert("获取订单详情异常!", true);
		} else {
			getOrderDetails();
		}
		View cacelOrder = footer.findViewById(R.id.cacelOrder);
		
		// Cancelling only sends the request. The screen closes when the 102 reply arrives in
		// MyHandler.
		cacelOrder.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v){
				deleteOrderDetails();
			}
		});

	}

	/**
	 * Built with the no-argument constructor in onCreate, so it is bound to the main thread's
	 * looper and may update views directly.
	 */
	class MyHandler extends Handler {
		public MyHandler(){
			
		}
		public MyHandler(Looper looper){
			super(looper);
		}
		

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A result of 1 means success, with arg1 echoing the code given to Net.post. A result
			// of 2 means failure, with obj read as a JSONObject.
			if (msg.what == 1)
			{ // 成功获取
				switch (msg.arg1) {
				case 101: 
					try {
						// Any exception while parsing or reading fields, such as a null data list,
						// ends in the generic failure alert. Header fields set before the throw
						// stay filled.
						OrderDetailsDto details = Net.gson.fromJson(msg.obj.toString(),	OrderDetailsDto.class);
						Log.e("pkx", "order name:" + details.getDataList().getConsumerName());
						nameAndPhone.setText(details.getDataList().getConsumerName()+ " "+ details.getDataList().getConsumerPhone());
						address.setText(String.valueOf(details.getDataList().getPickupAdressName()));
						OrderingDate.setText(String.valueOf(details.getDataList().getOrderingDate()));
						CourierName.setText("取件员:"+ details.getDataList().getCourierName());
						CourierPhone.setText("电话:" + details.getDataList().getCourierPhone());
						CourierID.setText("工号:" + details.getDataList().getCourierID());

						// 按订单状态点亮进度图标
						if ("取件中".equals(details.getDataList().getOrderStateName())){
							// This branch and the ones after it light a growing prefix of the five
							// icons: pickup lights 1, awaiting confirmation lights 2, washing 3,
							// delivering 4 and done 5. A state name that matches none of them
							// leaves the icons untouched.
							process_a.setImageResource(R.drawable.process_a_sel);
							process_b.setImageResource(R.drawable.process_b_nor);
							process_c.setImageResource(R.drawable.process_c_nor);
							process_d.setImageResource(R.drawable.process_d_nor);
							process_e.setImageResource(R.drawable.process_e_nor);
						}
						else if ("待确定".equals(details.getDataList().getOrderStateName())|| "待确认".equals(details.getDataList().getOrderStateName()))
						{
							process_a.setImageResource(R.drawable.process_a_sel);
							process_b.setImageResource(R.drawable.process_b_sel);
							process_c.setImageResource(R.drawable.process_c_nor);
							process_d.setImageResource(R.drawable.process_d_nor);
							process_e.setImageResource(R.drawable.process_e_nor);

						} 
						else if ("正在洗".equals(details.getDataList().getOrderStateName()))
						{
							process_a.setImageResource(R.drawable.process_a_sel);
							process_b.setImageResource(R.drawable.process_b_sel);
							process_c.setImageResource(R.drawable.process_c_sel);
							process_d.setImageResource(R.drawable.process_d_nor);
							process_e.setImageResource(R.drawable.process_e_nor);
						} 
						else if ("配送中".equals(details.getDataList().getOrderStateName()))
						{
							process_a.setImageResource(R.drawable.process_a_sel);
							process_b.setImageResource(R.drawable.process_b_sel);
							process_c.setImageResource(R.drawable.process_c_sel);
							process_d.setImageResource(R.drawable.process_d_sel);
							process_e.setImageResource(R.drawable.process_e_nor);
						} 
						else if ("完成".equals(details.getDataList().getOrderStateName())) 
						{
							process_a.setImageResource(R.drawable.process_a_sel);
							process_b.setImageResource(R.drawable.process_b_sel);
							process_c.setImageResource(R.drawable.process_c_sel);
							process_d.setImageResource(R.drawable.process_d_sel);
							process_e.setImageResource(R.drawable.process_e_sel);
						}

						// The garment request is chained here, so it is sent only after the order
						// details parse. If they fail to parse, no 103 reply follows.
						loader.DisplayImage(details.getDataList().getCouponPic(), CouponPic, false);
						getOrderWashinginfo();
					} catch (Exception e) {
						alert("获取订单详情失败!");
					}
					break;
				case 102: 
					// Tells the calling activity the cancel succeeded before closing.
					setResult(RESULT_OK);
					finish();
					break;
				case 103:
					Log.e("pkx","洗衣info:"+msg.obj.toString());
					try {
						// Replacing the whole dto and notifying makes the list re-run getCount and
						// rebuild every row.
						dirtList = Net.gson.fromJson(msg.obj.toString(),DirtListDto.class);
						picAda.notifyDataSetChanged();
					} catch (Exception e) {
						alert("获取洗衣异常");
					}
					break;
				default:
					break;
				}

			} else if (msg.what == 2)
			{ // 失败
				try {
					// The server's msgInfo text is shown as is. If that key is missing, the
					// JSONException path shows the network-check message instead.
					String alert = String.valueOf(((JSONObject) msg.obj).get("msgInfo"));
					alert(alert);
				} catch (JSONException e) {
					alert("检查网络");
					e.printStackTrace();
				}
			}
		}
	}

	/** 获取对应的订单情况 */
	private void getOrderDetails() {
		// All three requests send the same five fields, built as a JSON string and encoded into
		// the single SysInfo parameter. Only the endpoint and the reply code differ, and 101
		// routes the reply to the header-filling branch.
		String info = "{" + "\"access_token\":\""	+ "YOUR_ACCESS_TOKEN" + "\","
				+ "\"MobileType\":\"" + "1" + "\","
				+ "\"memKey\":\"" + sutil.getMemKey() + "\","
				+ "\"OrderID\":\"" + orderid +"\","
				+ "\"cityID\":\"" + sutil.getcityID() + "\""
				+ "}";
		RequestParams params = new RequestParams();
		params.put("SysInfo", MDUtils.MDEncodeDefault(info));
		Net.post(true, this, "http://api.laundry.example:7789/Logistics/SAL/GetOrderInfo", params, mHandler, 101);
	}
	/** 获取洗衣情况 */
	private void getOrderWashinginfo() {
		// Same payload as the order-info request. Reply code 103 routes the result to the branch
		// that fills dirtList.
		String info = "{" + "\"access_token\":\""	+ "YOUR_ACCESS_TOKEN" + "\","
				+ "\"MobileType\":\"" + "1" + "\","
				+ "\"memKey\":\"" + sutil.getMemKey() + "\","
				+ "\"OrderID\":\"" + orderid +"\","
				+ "\"cityID\":\"" + sutil.getcityID() + "\""
				+ "}";
		RequestParams params = new RequestParams();
		params.put("SysInfo", MDUtils.MDEncodeDefault(info));
		Net.post(true, this, "http://api.laundry.example:7789/Logistics/SAL/GetOrderWashingInfo", params, mHandler, 103);
	}
	/** 取消订单 */
	private void deleteOrderDetails() {
		// Same payload again. Reply code 102 routes success to the branch that finishes the
		// activity with RESULT_OK.
		String info = "{" + "\"access_token\":\"" + "YOUR_ACCESS_TOKEN" + "\","
				+ "\"MobileType\":\"" + "1" + "\","
				+ "\"memKey\":\"" + sutil.getMemKey() + "\","
				+ "\"OrderID\":\"" + orderid + "\","
				+ "\"cityID\":\"" + sutil.getcityID() + "\"" + "}";

		RequestParams params = new RequestParams();
		params.put("SysInfo", MDUtils.MDEncodeDefault(info));
		Net.post(true, this, "http://api.laundry.example:7789/Logistics/SAL/CancelOrder", params, mHandler, 102);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cell1:
				Intent todirt = new Intent(OrderDetailsActivity.this,DirtListActivity.class);
				// The left half maps row tag t to garment 2t, so row 2 opens item 4. That garment
				// is passed to the flaw screen as JSON in the "data" extra.
				todirt.putExtra("data",Net.gson.toJson(dirtList.getDirtList().get(Integer.valueOf(v.getTag().toString()) * 2)));
				try {
					// The garment is round-tripped through Gson so the detail screen is opened
					// only when it has a flaw data list. Any exception is swallowed, so the tap
					// does nothing.
					DirtClothItem dto = Net.gson.fromJson(Net.gson.toJson(dirtList.getDirtList().get(Integer.valueOf(v.getTag().toString()) * 2)), DirtClothItem.class);
					if(dto != null && dto.getDataList()!=null)
					{
						startActivity(todirt);
					}
				} catch (Exception e) {
					
				}
				
				break;
				
			case R.id.cell2:
				Intent todirt1 = new Intent(OrderDetailsActivity.this,DirtListActivity.class);
				// The right half maps row tag t to garment 2t+1.
				todirt1.putExtra("data",Net.gson.toJson(dirtList.getDirtList().get(Integer.valueOf(v.getTag().toString()) * 2+1)));
				try {
					DirtClothItem dto1 = Net.gson.fromJson(Net.gson.toJson(dirtList.getDirtList().get(Integer.valueOf(v.getTag().toString()) * 2+1)), DirtClothItem.class);
					if(dto1 != null && dto1.getDataList()!=null)
					{
						startActivity(todirt1);
					}
				} catch (Exception e) {
					
				}
				
				break;

			default:
				break;
		}
	}
}
