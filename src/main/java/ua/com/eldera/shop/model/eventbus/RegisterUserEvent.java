/*
 * Carries a TokenResponse in a private final field with a getter, the same shape as
 * LoginByCredentialsEvent.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.session.TokenResponse;

public class RegisterUserEvent {

    private final TokenResponse tokenResponse;

    public RegisterUserEvent(TokenResponse tokenResponse) {
        this.tokenResponse = tokenResponse;
    }

    public TokenResponse getTokenResponse() {
        return tokenResponse;
    }
}
