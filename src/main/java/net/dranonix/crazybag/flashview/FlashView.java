package net.dranonix.crazybag.flashview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.dranonix.imageloader.ImageLoader;

/** 轮播图: 每个地址一页, 点击第i页回调onClick(i) */
public class FlashView extends ViewPager {
	private final ImageLoader loader;
	private FlashViewListener listener;

	/**
	 * This two-argument constructor is the one used when the view is inflated from layout XML.
	 * Images are loaded with target size 400.
	 */
	public FlashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loader = new ImageLoader(context, 400);
	}

	public void setOnPageClickListener(FlashViewListener listener) {
		this.listener = listener;
	}

	/**
	 * All pages are built up front. An empty list gives a pager with no pages, and each call
	 * replaces the previous adapter.
	 */
	public void setImageUris(List<String> uris) {
		final List<ImageView> pages = new ArrayList<ImageView>();
		for (int i = 0; i < uris.size(); i++) {
			// Copied into a final local so that each click handler keeps its own page index.
			final int position = i;
			ImageView page = new ImageView(getContext());
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it may be set before or after the
					// images.
					if (listener != null) {
						listener.onClick(position);
					}
				}
			});
			loader.DisplayImage(uris.get(i), page, false);
			pages.add(page);
		}
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are created once and reused. destroyItem only detaches the view and never
				// recreates it.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
