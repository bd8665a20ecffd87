/*
 * Feedback submission response whose payload is typed Any and has no declared fields.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse

class SendFeedbackResponse : RetailResponse<Any>()
