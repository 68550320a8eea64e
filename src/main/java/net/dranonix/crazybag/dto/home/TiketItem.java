package net.dranonix.crazybag.dto.home;

/**
 * Coupon dates stay plain strings. Nothing here parses or compares them.
 */
public class TiketItem {
	private String CouponName;
	private String CouponDateStart;
	private String CouponDateEnd;

	public String getCouponName() {
		return CouponName;
	}

	public String getCouponDateStart() {
		return CouponDateStart;
	}

	public String getCouponDateEnd() {
		return CouponDateEnd;
	}
}
