/*
 * Keys for the property maps passed to the tracking calls. sendTrackingPayment inserts AMOUNT with
 * value 1 when the caller's map lacks it.
 */
package vn.soldavio.tracking;

/**
 * @brief: common event property names
 */

public interface ABEventName {
	
	public static final String PROVIDER = "provider";
	public static final String AMOUNT = "amount";
	public static final String PRICE = "price";
	public static final String CURRENCY = "currency";
	public static final String QUANTITY = "quantity";
	public static final String AGE = "age";
	public static final String GENDER = "gender";
	public static final String EMAIL = "email";
	public static final String PHONE = "phone";
}
