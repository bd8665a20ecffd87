/*
 * Pairs an offer with its cost array; both fields stay null until set or deserialized.
 */
package ua.com.eldera.shop.model.dto;

import java.io.Serializable;

public class OfferDetail implements Serializable{
    private Offer offer;
    private CostArray price;

    public Offer getOffer() {
        return offer;
    }

    public void setOffer(Offer offer) {
        this.offer = offer;
    }

    public CostArray getPrice() {
        return price;
    }

    public void setPrice(CostArray price) {
        this.price = price;
    }
}
