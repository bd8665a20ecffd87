/*
 * Event holding one phone number string, fixed when built.
 */
package ua.com.eldera.shop.model.events;

public class CallCenterNumberEvent {
	public final String phone;

	public CallCenterNumberEvent(String phone) {
		this.phone = phone;
	}
}
