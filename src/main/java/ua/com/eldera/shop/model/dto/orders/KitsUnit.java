/*
 * Serializable holder pairing a Purchase with an int discount percent, which Gson reads from the
 * discount_percent JSON key; both fields are plain get/set values.
 */
package ua.com.eldera.shop.model.dto.orders;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ua.com.eldera.shop.model.dto.v1.Purchase;

public class KitsUnit implements Serializable {
	@SerializedName("discount_percent")
	private int discountPercent;
	private Purchase purchase;

	public int getDiscountPercent() {
		return discountPercent;
	}

	public void setDiscountPercent(int discountPercent) {
		this.discountPercent = discountPercent;
	}

	public Purchase getPurchase() {
		return purchase;
	}

	public void setPurchase(Purchase purchase) {
		this.purchase = purchase;
	}
}
