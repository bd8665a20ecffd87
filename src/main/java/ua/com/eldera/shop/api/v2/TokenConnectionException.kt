/*
 * IOException holding the OkHttp request whose token call hit a connection error; the message
 * includes its URL.
 */
package ua.com.eldera.shop.api.v2

import java.io.IOException

import okhttp3.Request

data class TokenConnectionException(private val request: Request): IOException("Token request faced CONNECTION ERROR when requesting ${request.url}")
