/*
 * Event holding one integer button code, fixed at construction.
 */
package ua.com.eldera.shop.model.events;

public class BottomBarClickEvent {
	public final int button;

	public BottomBarClickEvent(int button) {
		this.button = button;
	}
}
