/*
 * Response on RetailResponseNew whose result is typed as Any, declaring no structure.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponseNew

class AddCommentAttachmentsResponse : RetailResponseNew<Any>()
