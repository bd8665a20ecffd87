package ua.com.eldera.shop.model.dto.result.checkout;

import java.io.Serializable;
import java.util.Map;

/**
 * A group of payments of one kind at checkout (such as one bank's instalment plans): its payments
 * keyed by their ids, and the texts shown with it.
 */
public class GroupedRecord implements Serializable {

    private String title;
    private int order;
    private String realType;
    private Descriptions descriptions;
    private Map<String, Payment> children;

    public String getTitle() {
        return title;
    }

    public int getOrder() {
        return order;
    }

    public String getRealType() {
        return realType;
    }

    public Descriptions getDescriptions() {
        return descriptions;
    }

    public Map<String, Payment> getChildren() {
        return children;
    }

    /** The notice and the additional text shown with the group. */
    public static class Descriptions implements Serializable {
        private String paymentNoticeText;
        private String paymentAdditionalText;

        public String getPaymentNoticeText() {
            return paymentNoticeText;
        }

        public String getPaymentAdditionalText() {
            return paymentAdditionalText;
        }
    }
}
