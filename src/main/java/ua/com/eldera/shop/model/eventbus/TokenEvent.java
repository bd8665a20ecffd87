/*
 * Carries a TokenResponse behind a getter; the field is private but not final, though nothing in
 * the class reassigns it.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.session.TokenResponse;

public class TokenEvent {

    private TokenResponse tokenResponse;

    public TokenEvent(TokenResponse tokenResponse) {
        this.tokenResponse = tokenResponse;
    }

    public TokenResponse getTokenResponse() {
        return tokenResponse;
    }
}
