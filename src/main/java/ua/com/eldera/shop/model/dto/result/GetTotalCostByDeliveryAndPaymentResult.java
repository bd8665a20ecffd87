/*
 * Models a total-cost payload as a tree of Gson-mapped, Serializable holders with no logic beyond
 * getters and setters. The outer class fixes Result's payload to its nested static Result, which
 * carries one Total under total_order and a map of GroupedOrder values under grouped_orders. Each
 * GroupedOrder holds a delivery ArrayCost and an AnotherPayment whose OldPayment gives a title and
 * an int price range. Cost values, each wrapping one Primary, are shared by Total, ArrayCost and
 * Coupon. Only Result and Cost are static nested classes; the rest are inner classes, so creating
 * them with new needs an enclosing instance.
 */
package ua.com.eldera.shop.model.dto.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

import ua.com.eldera.shop.model.dto.Primary;

/**
 * The type argument uses the qualified name because in the extends clause a plain Result would
 * mean the generic base class, not the nested one.
 */
public class GetTotalCostByDeliveryAndPaymentResult extends Result<GetTotalCostByDeliveryAndPaymentResult.Result> {
	public static class Result implements Serializable {
		@SerializedName("total_order")
		private Total total;
		@SerializedName("grouped_orders")
		private Map<String, GroupedOrder> groupedOrders;

		public Map<String, GroupedOrder> getGroupedOrders() {
			return groupedOrders;
		}

		public void setGroupedOrders(Map<String, GroupedOrder> groupedOrders) {
			this.groupedOrders = groupedOrders;
		}

		public Total getTotal() {
			return total;
		}

		public void setTotal(Total total) {
			this.total = total;
		}
	}

	/**
	 * One entry of grouped_orders, holding its delivery cost block and an alternative payment
	 * block.
	 */
	public class GroupedOrder implements Serializable {
		@SerializedName("delivery_cost")
		private ArrayCost deliveryCost;
		@SerializedName("another_payment")
		private AnotherPayment anotherPayment;

		public ArrayCost getDeliveryCost() {
			return deliveryCost;
		}

		public void setDeliveryCost(ArrayCost deliveryCost) {
			this.deliveryCost = deliveryCost;
		}

		public AnotherPayment getAnotherPayment() {
			return anotherPayment;
		}

		public void setAnotherPayment(AnotherPayment anotherPayment) {
			this.anotherPayment = anotherPayment;
		}

		/**
		 * Delivery cost before and after discount, plus a comment string; cost and
		 * costWithDiscount are public, so direct access and the getters reach the same field.
		 */
		public class ArrayCost implements Serializable {
			public Cost cost;
			@SerializedName("cost_with_discount")
			public Cost costWithDiscount;
			@SerializedName("delivery_without_cost_comment")
			private String deliveryWithoutCostComment;

			public Cost getCost() {
				return cost;
			}

			public void setCost(Cost cost) {
				this.cost = cost;
			}

			public Cost getCostWithDiscount() {
				return costWithDiscount;
			}

			public void setCostWithDiscount(Cost costWithDiscount) {
				this.costWithDiscount = costWithDiscount;
			}

			public String getDeliveryWithoutCostComment() {
				return deliveryWithoutCostComment;
			}

			public void setDeliveryWithoutCostComment(String deliveryWithoutCostComment) {
				this.deliveryWithoutCostComment = deliveryWithoutCostComment;
			}
		}

		public class AnotherPayment implements Serializable {
			@SerializedName("old_payment")
			private OldPayment oldPayment;

			public OldPayment getOldPayment() {
				return oldPayment;
			}

			public void setOldPayment(OldPayment oldPayment) {
				this.oldPayment = oldPayment;
			}

			/**
			 * Title plus an int min and max price; nothing here checks that minPrice does not
			 * exceed maxPrice, and both stay 0 when their keys are absent.
			 */
			public class OldPayment implements Serializable {
				@SerializedName("min_price")
				private int minPrice;
				@SerializedName("max_price")
				private int maxPrice;
				private String title;

				public String getTitle() {
					return title;
				}

				public void setTitle(String title) {
					this.title = title;
				}

				public int getMinPrice() {
					return minPrice;
				}

				public void setMinPrice(int minPrice) {
					this.minPrice = minPrice;
				}

				public int getMaxPrice() {
					return maxPrice;
				}

				public void setMaxPrice(int maxPrice) {
					this.maxPrice = maxPrice;
				}
			}
		}
	}

	/**
	 * Order-wide totals; cost, deliveryCost and amount are public Cost fields also reachable
	 * through getters.
	 */
	public class Total implements Serializable {
		public Cost cost;
		@SerializedName("delivery_cost")
		public Cost deliveryCost;
		@SerializedName("delivery_without_cost_comment")
		private String deliveryWithoutCostComment;
		@SerializedName("has_only_no_cash")
		private boolean hasOnlyNoCash;
		private Coupon coupon;
		private int vac;
		public Cost amount;

		public Cost getCost() {
			return cost;
		}

		public void setCost(Cost cost) {
			this.cost = cost;
		}

		public Cost getDeliveryCost() {
			return deliveryCost;
		}

		public void setDeliveryCost(Cost deliveryCost) {
			this.deliveryCost = deliveryCost;
		}

		public String getDeliveryWithoutCostComment() {
			return deliveryWithoutCostComment;
		}

		public void setDeliveryWithoutCostComment(String deliveryWithoutCostComment) {
			this.deliveryWithoutCostComment = deliveryWithoutCostComment;
		}

		public boolean isHasOnlyNoCash() {
			return hasOnlyNoCash;
		}

		public void setHasOnlyNoCash(boolean hasOnlyNoCash) {
			this.hasOnlyNoCash = hasOnlyNoCash;
		}

		public Coupon getCoupon() {
			return coupon;
		}

		public void setCoupon(Coupon coupon) {
			this.coupon = coupon;
		}

		public int getVac() {
			return vac;
		}

		public void setVac(int vac) {
			this.vac = vac;
		}

		public Cost getAmount() {
			return amount;
		}

		public void setAmount(Cost amount) {
			this.amount = amount;
		}
	}

	/**
	 * Static, so any holder here or outside code can create it without an enclosing instance; it
	 * wraps one Primary, which may be null.
	 */
	public static class Cost implements Serializable {
		private Primary primary;

		public Primary getPrimary() {
			return primary;
		}

		public void setPrimary(Primary primary) {
			this.primary = primary;
		}
	}

	/**
	 * Coupon block: a title, the total discount as a Cost, and an optional CouponError read from
	 * the error key.
	 */
	public class Coupon implements Serializable {
		private String title;
		@SerializedName("total_discount_value")
		private Cost totalDiscountValue;
		@SerializedName("error")
		private CouponError error;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public Cost getTotalDiscountValue() {
			return totalDiscountValue;
		}

		public void setTotalDiscountValue(Cost totalDiscountValue) {
			this.totalDiscountValue = totalDiscountValue;
		}

		public CouponError getError() {
			return error;
		}

		public void setError(CouponError error) {
			this.error = error;
		}

		/**
		 * content has package-private access, so code in this package can set it without calling
		 * the setter.
		 */
		public class CouponError implements Serializable {
			String content;

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}
		}
	}
}
