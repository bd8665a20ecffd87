/*
 * Retries a network call with a squared backoff when sending fails with an IOException, blocking
 * the OkHttp thread through runBlocking while it waits. Requests tagged TAG_NO_DELAY or SESSION go
 * straight through, while every other request gets up to three tries.
 */
package ua.com.eldera.shop.api.interceptors

import java.io.IOException
import kotlin.math.pow
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

class DelayOnErrorInterceptor : Interceptor {
    private suspend fun backoffDelay(attempt: Int) {
        // Waits attempt squared times 750 ms: 0 ms before the first try, 750 ms before the second
        // and 3000 ms before the third.
        delay(attempt.toFloat().pow(2).toLong() * 750)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        return runBlocking {
            val request = chain.request()
            val response = when (chain.request().tag(String::class.java)) {
                TAG_NO_DELAY, "SESSION" -> {
                    chain.proceed(request)
                }
                else -> {
                    // Up to three attempts, each preceded by a growing delay
                    var lastResponse: Response? = null
                    var retryCount = 0
                    while (retryCount < 3) {
                        try {
                            backoffDelay(retryCount)
                            lastResponse?.close()
                            lastResponse = chain.proceed(request)
                            break
                        } catch (e: IOException) {
                            // Only an IOException counts as a failed try. The third one reaches
                            // the limit and is rethrown, so the loop never ends without a
                            // response.
                            retryCount++
                            if (retryCount >= 3) {
                                throw e
                            }
                        } catch (e: Exception) {
                            throw e
                        }
                    }
                    lastResponse!!
                }
            }
            response
        }
    }

    companion object {
        private const val TAG_NO_DELAY = "TAG_NO_DELAY"
    }
}
