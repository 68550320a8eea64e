package net.dranonix.crazybag.checkpojo;

import java.util.ArrayList;

/**
 * Items come under Oprates. The list is null, not empty, when it was never set.
 */
public class CheckPojoDto {
	private ArrayList<CheckItem> Oprates;

	public ArrayList<CheckItem> getOprates() {
		return Oprates;
	}
}
