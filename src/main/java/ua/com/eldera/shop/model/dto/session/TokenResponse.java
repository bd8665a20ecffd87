/*
 * Carries the session API's token answer as Gson parses it. A failed request fills error and
 * errorDescription, and any key the answer lacks leaves that text null.
 */
package ua.com.eldera.shop.model.dto.session;

import java.io.Serializable;

/** The session API's token answer (OAuth style): the access and refresh tokens, or an error. */
public class TokenResponse implements Serializable {

    private String accessToken;
    private String refreshToken;
    private String tokenType;
    /**
     * Stays 0 when the answer gives no lifetime.
     */
    private int expiresIn;
    private String error;
    private String errorDescription;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
