/*
 * List response on RetailListResponseNew whose items deserialize as Comment objects.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponseNew
import ua.com.eldera.shop.model.dto.Comment

class AddCommentResponse : RetailListResponseNew<Comment>()
