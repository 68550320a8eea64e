package net.dranonix.crazybag.dto.home;

import java.util.ArrayList;

/**
 * Cities come under DataList. The list is null when it was never set.
 */
public class CityDto {
	private ArrayList<CityItemDto> DataList;

	public ArrayList<CityItemDto> getDataList() {
		return DataList;
	}
}
