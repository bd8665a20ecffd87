/*
 * Serializable bean that carries a nullable service-review flag and a list of offer ids, both null
 * until their setters are called.
 */
package ua.com.eldera.shop.model.dto.orders;

import java.io.Serializable;
import java.util.List;

public class ShopReviewInfo implements Serializable {

	private static final long serialVersionUID = 6431612706083163096L;
	
	private Boolean serviceReview;
    private List<Integer> offersIds = null;

    /**
     * Returns the Boolean wrapper, which is null if setServiceReview was never called, so unboxing
     * it straight into a boolean can throw.
     */
    public Boolean isServiceReview() {
        return serviceReview;
    }

    public void setServiceReview(boolean serviceReview) {
        this.serviceReview = serviceReview;
    }

    public List<Integer> getOffersIds() {
        return offersIds;
    }

    public void setOffersIds(List<Integer> offersIds) {
        this.offersIds = offersIds;
    }
}
