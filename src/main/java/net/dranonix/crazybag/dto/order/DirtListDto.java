package net.dranonix.crazybag.dto.order;

import java.util.ArrayList;

/**
 * Garments come under DirtList. The list is null when it was never set.
 */
public class DirtListDto {
	private ArrayList<DirtClothItem> DirtList;

	public ArrayList<DirtClothItem> getDirtList() {
		return DirtList;
	}
}
