package net.dranonix.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.dranonix.crazybag.R;
import net.dranonix.utils.Net;

/** 图片加载: 内存缓存, 文件缓存(cacheDir), 后台下载并按requiredSize缩小 */
public class ImageLoader {
	/**
	 * Shared by every loader, so at most four downloads or decodes run at once across all of them.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(4);
	/**
	 * The default LruCache sizeOf counts entries, so this keeps up to 40 bitmaps whatever their
	 * byte size.
	 */
	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(40);
	// 每个ImageView最后要求的地址, 防止复用的View显示错图
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Results are posted to the main thread, because views may only be touched there.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;
	private final int requiredSize;

	public ImageLoader(Context context, int requiredSize) {
		cacheDir = context.getCacheDir();
		this.requiredSize = requiredSize;
	}

	public void DisplayImage(final String url, final ImageView imageView, boolean b) {
		// Recorded before any early return, so a download still pending for an older url cannot
		// overwrite this view.
		views.put(imageView, url);
		Bitmap bitmap = url == null ? null : memory.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// The placeholder shows at once and covers whatever a reused view was showing.
		imageView.setImageResource(R.drawable.washingdefault);
		if (url == null) {
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = load(url);
				if (bmp == null) {
					return;
				}
				// Cached even if the view has moved on, so a later request for the same url is
				// served from memory.
				memory.put(url, bmp);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Skips the bitmap if the view has since been asked to show another url.
						if (url.equals(views.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		// The cache file is named after the url's hashCode, so the same url always maps to the
		// same file.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		Bitmap bmp = decode(file);
		if (bmp != null) {
			return bmp;
		}
		File tmp = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(Net.target(url)).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// The download goes to a temp file and is then renamed, so a partial download never
			// sits under the cache name.
			tmp = File.createTempFile("img", null, cacheDir);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			tmp.renameTo(file);
			return decode(file);
		} catch (Exception e) {
			// On any failure the temp file is removed and null is returned, so the view keeps the
			// placeholder.
			if (tmp != null) {
				tmp.delete();
			}
			return null;
		}
	}

	private Bitmap decode(File file) {
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// The first pass reads only the dimensions and decodes no pixels.
		BitmapFactory.decodeFile(file.getPath(), o);
		int scale = 1;
		// Doubles the scale while both sides would still be at least requiredSize after halving.
		// Example: 2000x1500 with 400 gives scale 2 (1000x750), because a further halving to
		// 500x375 would fall below 400.
		while (o.outWidth / scale / 2 >= requiredSize && o.outHeight / scale / 2 >= requiredSize) {
			scale *= 2;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = scale;
		Bitmap bmp = BitmapFactory.decodeFile(file.getPath(), o);
		// An unreadable file is deleted, so the next request downloads it again.
		if (bmp == null) {
			file.delete();
		}
		return bmp;
	}
}
