/*
 * Shows one garment's defect record: it parses the JSON passed in the "data" intent extra into a
 * DirtClothItem, fills three header labels from it, and lists each entry of its data list as a
 * cell with the defect text and a loaded picture. Tapping a cell opens PicDetails with that
 * entry's picture path. The parsed item is the state shared by the header, the adapter and the
 * click listener, so all of them depend on onCreate having set it.
 */
package net.dranonix.crazybag.mybag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.dranonix.crazybag.BaseActivity;
import net.dranonix.crazybag.PicDetails;
import net.dranonix.crazybag.R;
import net.dranonix.crazybag.dto.order.DirtClothItem;
import net.dranonix.imageloader.ImageLoader;
import net.dranonix.utils.Net;

public class DirtListActivity extends BaseActivity {
	private DirtClothItem item;
	private TextView orderNumber1;
	private TextView orderCloth1;
	private TextView orderColor1;
	private ListView picList;
	private ImageLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdirtlist);
		orderNumber1 = (TextView) findViewById(R.id.orderNumber1);
		orderColor1 = (TextView) findViewById(R.id.orderColor1);
		orderCloth1 = (TextView) findViewById(R.id.orderCloth1);
		// A single loader is created before the adapter so every cell's image goes through the
		// same instance.
		loader = new ImageLoader(DirtListActivity.this, 200);
		try {
			// Appending "" turns a missing extra into the text "null" rather than passing null to
			// Gson; any parse or getter failure is swallowed and leaves the header labels as laid
			// out.
			item = Net.gson.fromJson(
					getIntent().getStringExtra("data") + "",
					DirtClothItem.class);
			orderNumber1.setText("衣服编号:" + item.getSortingBarCode() + "");
			orderColor1.setText("衣服颜色:" + item.getWashingColor() + "");
			orderCloth1.setText("衣服名称:" + item.getWashingTypeName() + "");
		} catch (Exception e) {
		}
		picList = (ListView) findViewById(R.id.picList);
		picList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent tozoom = new Intent(DirtListActivity.this,
						PicDetails.class);
				// The position indexes the same data list the adapter draws from, so the tapped
				// cell's picture path is the one passed on.
				tozoom.putExtra("pic", item.getDataList().get(position)
						.getPicPath()
						+ "");
				startActivity(tozoom);

			}
		});
		picList.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View coventview, ViewGroup parent) {
				// A cell is inflated only when there is no recycled view; recycled cells are
				// refilled below, so both the text and the image must be set on every call.
				if (coventview == null) {
					coventview = getLayoutInflater().inflate(
							R.layout.order_dirt_detail_cell, null);
				}
				TextView orderDirt1 = (TextView) coventview
						.findViewById(R.id.orderDirt1);
				orderDirt1.setText("瑕疵说明:"
						+ item.getDataList().get(position).getDefectInfo()
						+ "");
				ImageView img1 = (ImageView) coventview
						.findViewById(R.id.img1);
				loader.DisplayImage(item.getDataList().get(position)
						.getPicPath()
						+ "", img1, false);

				return coventview;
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
				// Reports zero rows while the item or its data list is null, so getView is not
				// asked for rows before parsing succeeds.
				return item == null ? 0
						: item.getDataList() == null ? 0 : item.getDataList()
								.size();
			}
		});
	}
}
