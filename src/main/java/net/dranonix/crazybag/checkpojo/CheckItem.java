package net.dranonix.crazybag.checkpojo;

/**
 * Holds one Vvalue. It is null when no value was filled in.
 */
public class CheckItem {
	private String Vvalue;

	public String getVvalue() {
		return Vvalue;
	}
}
