package net.dranonix.crazybag;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import net.dranonix.utils.SharePreferenceUtil;

/**
 * Base for every screen. The preferences helper is created in onCreate, so subclasses can use it
 * once they have called super.onCreate.
 */
public class BaseActivity extends FragmentActivity {
	protected SharePreferenceUtil sutil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sutil = new SharePreferenceUtil(this);
	}

	/** 显示warning_dialog提示框 */
	AlertDialog warning(String msg) {
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.show();
		// This must follow show(). An AlertDialog builds its own content the first time it is
		// shown, which would replace a view set earlier.
		alert.getWindow().setContentView(R.layout.warning_dialog);
		((TextView) alert.findViewById(R.id.title)).setText(msg);
		return alert;
	}

	/**
	 * Shortcut for an alert that only closes itself and leaves the activity open.
	 */
	public void alert(String msg) {
		alert(msg, false);
	}

	/** 提示, 确定后关闭提示框, close为true时同时关闭界面 */
	public void alert(String msg, final boolean close) {
		final AlertDialog alert = warning(msg);
		alert.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alert.dismiss();
				if (close) {
					finish();
				}
			}
		});
	}
}
