package net.dranonix.crazybag.dto.order;

import java.util.ArrayList;

/**
 * One garment. DirtNumber reads 0 and DataList reads null when absent, so check DataList before
 * iterating over it.
 */
public class DirtClothItem {
	private String SortingBarCode;
	private String WashingColor;
	private String WashingTypeName;
	private int DirtNumber;
	private ArrayList<DirtPicItem> DataList;

	public String getSortingBarCode() {
		return SortingBarCode;
	}

	public String getWashingColor() {
		return WashingColor;
	}

	public String getWashingTypeName() {
		return WashingTypeName;
	}

	public int getDirtNumber() {
		return DirtNumber;
	}

	public ArrayList<DirtPicItem> getDataList() {
		return DataList;
	}
}
