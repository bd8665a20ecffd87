/*
 * Wraps a single warranty string; @Keep preserves it through code shrinking.
 */
package ua.com.eldera.shop.api.v2.model.results

import androidx.annotation.Keep

@Keep
class GetWarrantyResult (val data: String)
