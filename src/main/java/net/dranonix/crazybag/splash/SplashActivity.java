package net.dranonix.crazybag.splash;

import android.os.Bundle;

import net.dranonix.crazybag.BaseActivity;
import net.dranonix.crazybag.R;

/**
 * Only sets its layout. The preferences helper comes from BaseActivity.
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
	}
}
