/*
 * Retries OkHttp calls that fail with an IOException, up to three tries with growing waits,
 * blocking the calling thread while waiting; requests tagged with either String tag below are sent
 * once.
 */
package ua.com.eldera.shop.api.v2.interceptors

import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

@Singleton
class DelayOnErrorInterceptor @Inject
constructor() : Interceptor {
override fun intercept(chain: Interceptor.Chain): Response {
  return runBlocking {
    val request = chain.request()
    val tag = chain.request().tag(String::class.java)
    // These tags bypass retries, so their IOException reaches the caller at once.
    if (tag == "TAG_NO_DELAY" || tag == "SESSION") {
      return@runBlocking chain.proceed(request)
    }
    var attempt = 0
    val maxAttempts = 3
    var response: Response? = null
    while (attempt < maxAttempts) {
      try {
        delayBeforeRetry(attempt)
        response?.close()
        response = chain.proceed(request)
        break
      } catch (ex: IOException) {
        // Waits are 0, 750, then 3000 ms; the third failure rethrows.
        attempt++
        if (attempt >= maxAttempts) {
          throw ex
        }
      }

    }
      // Set on every path reaching here, since break only follows a successful proceed.
      return@runBlocking response!!
  }
}

// Quadratic backoff: no delay on the first attempt, then 750 ms * attempt^2
internal suspend fun delayBeforeRetry(attempt: Int) {
  delay(Math.pow(attempt.toFloat().toDouble(), 2.0).toFloat().toLong() * 750)
}
}
