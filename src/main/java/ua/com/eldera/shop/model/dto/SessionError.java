package ua.com.eldera.shop.model.dto;

/**
 * The session API's error body: the error's key, its description and, for errors the shopper is
 * shown, a message with its content.
 */
public class SessionError {

    private String error;
    private String errorDescription;
    private Description description;

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public Description getDescription() {
        return description;
    }

    /** A message for the shopper. */
    public static class Description {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
