/*
 * Types the search reply as a RetailResponse whose payload is the nested Result, which extends
 * BaseListResult of Offer with five extra search fields, so callers get the offer list and those
 * fields from one object.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Content;
import ua.com.eldera.shop.model.dto.Offer;
import ua.com.eldera.shop.model.dto.RetailResponse;

public class GetSearchOffersResponse extends RetailResponse<GetSearchOffersResponse.Result> {
    
    /**
     * Adds text, href, redirectUrl, redirectReason and a Content object to the inherited offer
     * list; each field stays null until its setter is called, and the class adds no checks or
     * links between them.
     */
    public static class Result extends BaseListResult<Offer> {
        private String text;
        private String href;
        private String redirectUrl;
        private String redirectReason;
        private Content content;

        public String getText() {
            return text;
        }

        public String getHref() {
            return href;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public String getRedirectReason() {
            return redirectReason;
        }

        public Content getContent() {
            return content;
        }
        public void setText(String text) {
            this.text = text;
        }
        public void setHref(String href) {
            this.href = href;
        }
        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }
        public void setRedirectReason(String redirectReason) {
            this.redirectReason = redirectReason;
        }
        public void setContent(Content content) {
            this.content = content;
        }
    }
}
