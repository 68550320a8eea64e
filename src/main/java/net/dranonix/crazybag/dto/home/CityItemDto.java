package net.dranonix.crazybag.dto.home;

/**
 * CityID is a string, the same type the preferences store it as.
 */
public class CityItemDto {
	private String CityID;
	private String CityName;

	public String getCityID() {
		return CityID;
	}

	public String getCityName() {
		return CityName;
	}
}
