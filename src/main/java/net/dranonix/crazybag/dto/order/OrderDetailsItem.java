package net.dranonix.crazybag.dto.order;

/**
 * Order details as plain strings. Dates and phone numbers are not parsed, and any field missing
 * from the data stays null.
 */
public class OrderDetailsItem {
	private String ConsumerName;
	private String ConsumerPhone;
	private String PickupAdressName;
	private String OrderingDate;
	private String CourierName;
	private String CourierPhone;
	private String CourierID;
	private String OrderStateName;
	private String CouponPic;

	public String getConsumerName() {
		return ConsumerName;
	}

	public String getConsumerPhone() {
		return ConsumerPhone;
	}

	public String getPickupAdressName() {
		return PickupAdressName;
	}

	public String getOrderingDate() {
		return OrderingDate;
	}

	public String getCourierName() {
		return CourierName;
	}

	public String getCourierPhone() {
		return CourierPhone;
	}

	public String getCourierID() {
		return CourierID;
	}

	public String getOrderStateName() {
		return OrderStateName;
	}

	public String getCouponPic() {
		return CouponPic;
	}
}
