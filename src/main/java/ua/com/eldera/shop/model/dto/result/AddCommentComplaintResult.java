/*
 * Binds Result to BaseListResult written without an element type argument.
 */
package ua.com.eldera.shop.model.dto.result;

public class AddCommentComplaintResult extends Result<BaseListResult>{
}
