/*
 * Carries a TokenResponse behind a read-only getter. The private final field is set once in the
 * constructor and stores the reference exactly as given.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.session.TokenResponse;

public class LoginByCredentialsEvent {

    private final TokenResponse tokenResponse;

    public LoginByCredentialsEvent(TokenResponse tokenResponse) {
        this.tokenResponse = tokenResponse;
    }

    public TokenResponse getTokenResponse() {
        return tokenResponse;
    }
}
