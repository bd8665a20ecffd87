/*
 * Event pairing an old and a new password string, both stored as given with no checks.
 */
package ua.com.eldera.shop.model.events;

public class ChangePasswordEvent {
	public final String oldPassword;
	public final String newPassword;

	public ChangePasswordEvent(String oldPassword, String newPassword) {
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}
}
