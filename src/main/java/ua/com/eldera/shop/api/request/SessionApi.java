/*
 * Retrofit form-post endpoints for getting and refreshing tokens. All of them post to the session
 * service root and return a TokenResponse through an asynchronous callback. The string constants
 * are the form field names the methods bind to. The calls differ by which fields they send
 * alongside client_id, client_secret and grant_type.
 */
package ua.com.eldera.shop.api.request;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import ua.com.eldera.shop.model.dto.session.TokenResponse;

public interface SessionApi {

    /**
     * Field names shared by the form parameters below; changing one changes what the server
     * receives from every method that uses it.
     */
    String TYPE = "type";
    String USERNAME = "username";
    String LOGIN = "login";
    String PASSWORD = "password";
    String NAME = "name";

    String TOKEN = "token";

    String CLIENT_ID = "client_id";
    String CLIENT_SECRET = "client_secret";
    String GRANT_TYPE = "grant_type";
    String OAUTH_TOKEN = "oauth_token";

    String REFRESH_TOKEN = "refresh_token";

    String EQUALS = "=";
    String AND = "&";

    /**
     * Social login that sends username and password together with the network token.
     */
    @FormUrlEncoded
    @POST("/")
    void loginViaSocialNetwork(
            @Field(TYPE) String type,
            @Field(USERNAME) String username,
            @Field(PASSWORD) String password,
            @Field(TOKEN) String token,
            @Field(CLIENT_ID) String client_id,
            @Field(CLIENT_SECRET) String client_secret,
            @Field(GRANT_TYPE) String grant_type,
            Callback<TokenResponse> cb
    );

    /**
     * Social login that sends the username and network token but no password.
     */
    @FormUrlEncoded
    @POST("/")
    void loginViaSocialNetwork(
            @Field(TYPE) String type,
            @Field(USERNAME) String username,
            @Field(TOKEN) String token,
            @Field(CLIENT_ID) String client_id,
            @Field(CLIENT_SECRET) String client_secret,
            @Field(GRANT_TYPE) String grant_type,
            Callback<TokenResponse> cb
    );

    /**
     * Social login that sends only the network type and token.
     */
    @FormUrlEncoded
    @POST("/")
    void loginViaSocialNetwork(
            @Field(TYPE) String type,
            @Field(TOKEN) String token,
            @Field(CLIENT_ID) String client_id,
            @Field(CLIENT_SECRET) String client_secret,
            @Field(GRANT_TYPE) String grant_type,
            Callback<TokenResponse> cb
    );


    /**
     * Sends a refresh token to obtain a new token.
     */
    @FormUrlEncoded
    @POST("/")
    void refreshToken(
            @Field(REFRESH_TOKEN) String refresh_token,
            @Field(CLIENT_ID) String client_id,
            @Field(CLIENT_SECRET) String client_secret,
            @Field(GRANT_TYPE) String grant_type,
            Callback<TokenResponse> cb
    );

    /**
     * Registers an account with username, password and full name, and answers with a TokenResponse
     * like the other calls.
     */
    @FormUrlEncoded
    @POST("/")
    void registerUser(
            @Field(USERNAME) String username,
            @Field(PASSWORD) String password,
            @Field(NAME) String fullName,
            @Field(CLIENT_ID) String client_id,
            @Field(CLIENT_SECRET) String client_secret,
            @Field(GRANT_TYPE) String grant_type,
            Callback<TokenResponse> cb
    );


    /**
     * Requests a device token from the client fields alone, with no user fields.
     */
    @FormUrlEncoded
    @POST("/")
    void retrieveDeviceToken(
            @Field(CLIENT_ID) String client_id,
            @Field(CLIENT_SECRET) String client_secret,
            @Field(GRANT_TYPE) String grant_type,
            Callback<TokenResponse> cb
    );

    /**
     * Requests a token from user credentials and also sends an existing oauth_token.
     */
    @FormUrlEncoded
    @POST("/")
    void retrieveTokenByCredentials(
            @Field(USERNAME) String username,
            @Field(PASSWORD) String password,
            @Field(CLIENT_ID) String client_id,
            @Field(CLIENT_SECRET) String client_secret,
            @Field(GRANT_TYPE) String grant_type,
            @Field(OAUTH_TOKEN) String oauth_token,
            Callback<TokenResponse> cb
    );


}
