package vn.soldavio.tracking;

/**
 * @brief: all kind of event to get data
 */

public interface ABEventType {
	
	/**
	 * Event names used by the dedicated tracking methods. Purchases use the literal "purchase"
	 * instead.
	 */
	public static final String LOGIN = "login";
	public static final String REGISTRATION = "registration";
	public static final String PAYMENT = "payment";
}
