/*
 * Pairs optional two-level string-keyed data with optional credit broker additional info.
 */
package ua.com.eldera.shop.api.response.result

class CreditBrokerCreateUpdateResult(
        val activeData: Map<String, Map<String, Any?>>? = null,
        val additionalInfo: CreditBrokerFormResult.AdditionalInfo? = null)
