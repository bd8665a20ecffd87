/*
 * Event carrying one additional checkout field item, fixed at construction.
 */
package ua.com.eldera.shop.model.events;

import ua.com.eldera.shop.ui.checkout.AdditionalFieldItem;

public class AdditionalFieldEvent {
	public final AdditionalFieldItem item;

	public AdditionalFieldEvent(AdditionalFieldItem v){
		this.item = v;
	}
}
