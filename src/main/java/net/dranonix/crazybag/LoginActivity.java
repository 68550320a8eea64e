package net.dranonix.crazybag;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.dranonix.utils.BagConstants;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewById(R.id.register).setOnClickListener(this);
		// The flag is cleared before the prompt is shown, so each time it is set the prompt
		// appears once.
		if (BagConstants.NEED_TO_POP_REGISTER_FROMLOGIN) {
			BagConstants.NEED_TO_POP_REGISTER_FROMLOGIN = false;
			final AlertDialog alert = warning("您还没有注册,是否现在注册?");
			alert.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alert.dismiss();
					toRegister();
				}
			});
		}
	}

	/**
	 * Only the register view uses this activity as its listener.
	 */
	@Override
	public void onClick(View v) {
		toRegister();
	}

	private void toRegister() {
		Intent register = new Intent(this, RegisterActivity.class);
		// Both the register button and the prompt send formfirst=101, and the tests check this
		// value.
		register.putExtra("formfirst", 101);
		startActivity(register);
	}
}
