package ua.com.eldera.shop.model.dto.result.checkout;

import java.io.Serializable;
import java.util.List;

import ua.com.eldera.shop.model.dto.AdditionalField;

/**
 * One payment of a grouped payment record: an instalment plan gives its months and number of
 * payments; the goods that can't be paid so are listed, else none. A payment may ask for fields
 * that the buyer fills in, and may be only for a signed-in buyer.
 */
public class Payment implements Serializable {

    private int id;
    private String title;
    private int numberOfMonth;
    private int numberOfPayments;
    private List<Integer> unavailableGoods;
    private String termOfPayment;
    private CostArray firstPayment;
    private String numberOfPaymentsText;
    private String numberOfMonthText;
    private List<AdditionalField> additionalFields;
    private boolean needAuth;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getNumberOfMonth() {
        return numberOfMonth;
    }

    public int getNumberOfPayments() {
        return numberOfPayments;
    }

    public List<Integer> getUnavailableGoods() {
        return unavailableGoods;
    }

    public String getTermOfPayment() {
        return termOfPayment;
    }

    public CostArray getFirstPayment() {
        return firstPayment;
    }

    public String getNumberOfPaymentsText() {
        return numberOfPaymentsText;
    }

    public String getNumberOfMonthText() {
        return numberOfMonthText;
    }

    public List<AdditionalField> getAdditionalFields() {
        return additionalFields;
    }

    public boolean isNeedAuth() {
        return needAuth;
    }
}
