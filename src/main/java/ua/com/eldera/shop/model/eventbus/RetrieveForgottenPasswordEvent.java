/*
 * Carries a RetrieveForgottenPasswordResult in a public non-final field, so, unlike the events
 * with final fields, a subscriber could replace it.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.RetrieveForgottenPasswordResult;

public class RetrieveForgottenPasswordEvent {

    public RetrieveForgottenPasswordResult retrieveForgottenPasswordResult;

    public RetrieveForgottenPasswordEvent(RetrieveForgottenPasswordResult result) {
        this.retrieveForgottenPasswordResult = result;
    }
}
