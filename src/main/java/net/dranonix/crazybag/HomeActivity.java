package net.dranonix.crazybag;

import android.os.Bundle;

import net.dranonix.crazybag.mainfragments.HomeFragment;

public class HomeActivity extends BaseActivity {
	private HomeFragment homeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		homeFragment = new HomeFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, homeFragment).commit();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs only after onStop, so the home fragment refreshes when the user comes
		// back from another screen, not on the first start.
		homeFragment.fragmentShow();
	}
}
