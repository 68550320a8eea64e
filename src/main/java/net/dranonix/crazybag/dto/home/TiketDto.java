package net.dranonix.crazybag.dto.home;

import java.util.ArrayList;

/**
 * Coupons come under DataList. The list is null when it was never set.
 */
public class TiketDto {
	private ArrayList<TiketItem> DataList;

	public ArrayList<TiketItem> getDataList() {
		return DataList;
	}
}
