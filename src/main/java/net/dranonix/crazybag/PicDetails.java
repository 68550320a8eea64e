package net.dranonix.crazybag;

import android.os.Bundle;
import android.widget.ImageView;

import net.dranonix.imageloader.ImageLoader;

public class PicDetails extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_details);
		// With no pic extra, the default image stays, because the loader starts no download for a
		// null url.
		new ImageLoader(this, 600).DisplayImage(getIntent().getStringExtra("pic"),
				(ImageView) findViewById(R.id.img), false);
	}
}
