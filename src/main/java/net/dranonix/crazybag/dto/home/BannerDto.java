package net.dranonix.crazybag.dto.home;

import java.util.ArrayList;

/**
 * Banners come under DataList. The list is null, not empty, when it was never set.
 */
public class BannerDto {
	private ArrayList<BannerItem> DataList;

	public ArrayList<BannerItem> getDataList() {
		return DataList;
	}
}
