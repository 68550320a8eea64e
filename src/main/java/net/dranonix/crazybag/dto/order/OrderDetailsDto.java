package net.dranonix.crazybag.dto.order;

/**
 * DataList here is one item, not a list, whatever its name suggests.
 */
public class OrderDetailsDto {
	private OrderDetailsItem DataList;

	public OrderDetailsItem getDataList() {
		return DataList;
	}
}
