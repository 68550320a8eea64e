package net.dranonix.crazybag.ordermake;

import android.os.Bundle;

import net.dranonix.crazybag.BaseActivity;
import net.dranonix.crazybag.R;

/**
 * Only sets its layout. The preferences helper comes from BaseActivity.
 */
public class OrderDirectActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordermakedirect);
	}
}
