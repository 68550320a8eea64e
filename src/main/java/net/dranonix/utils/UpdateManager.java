package net.dranonix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.dranonix.crazybag.R;

/** 版本更新: 询问, 下载APK并显示进度, 完成后打开安装 */
public class UpdateManager {
	private final Context context;
	private final String apkUrl;
	/**
	 * Progress and dialog changes are posted here because the download runs on its own thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, String apkUrl) {
		this.context = context;
		this.apkUrl = apkUrl;
	}

	public void checkUpdate(CheckDto.UpdateInfo info) {
		final AlertDialog d = new AlertDialog.Builder(context).create();
		d.show();
		// The content view is set after show(), otherwise the dialog's own content would replace
		// it.
		d.getWindow().setContentView(R.layout.update_crazy_yesorno_dialog);
		((TextView) d.findViewById(R.id.versionTitle)).setText("发现新版本,是否更新?");
		d.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				download();
			}
		});
	}

	private void download() {
		final AlertDialog d = new AlertDialog.Builder(context).create();
		// Not cancelable, so back cannot hide the progress while the thread is still writing the
		// file.
		d.setCancelable(false);
		d.show();
		d.getWindow().setContentView(R.layout.update_crazy_dialog);
		final ProgressBar bar = (ProgressBar) d.findViewById(R.id.update_progress);
		final TextView percent = (TextView) d.findViewById(R.id.percent);
		bar.setMax(100);
		File dir = context.getExternalFilesDir(null);
		// Falls back to internal files when external storage is unavailable. The same file name is
		// overwritten on every update.
		final File file = new File(dir != null ? dir : context.getFilesDir(), "crazybag.apk");
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(Net.target(apkUrl)).openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					InputStream in = conn.getInputStream();
					// getContentLength is -1 when the server sends no length, and progress then
					// stays at 0.
					int length = conn.getContentLength();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int count = 0, last = -1;
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						count += n;
						// Long arithmetic keeps count*100 from overflowing int. Example: 3,000,000
						// of 6,000,000 bytes gives 50.
						final int p = length > 0 ? (int) (count * 100L / length) : 0;
						// Posts only when the whole percent changes, so there are at most 101
						// posts per download.
						if (p != last) {
							last = p;
							handler.post(new Runnable() {
								@Override
								public void run() {
									bar.setProgress(p);
									percent.setText(p + "%");
								}
							});
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					handler.post(new Runnable() {
						@Override
						public void run() {
							d.dismiss();
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							// NEW_TASK is needed when the context given is not an activity.
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(install);
						}
					});
				} catch (Exception e) {
					// A partial file is removed, so it is never offered for installing.
					file.delete();
					handler.post(new Runnable() {
						@Override
						public void run() {
							d.dismiss();
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}
}
