/*
 * Comment complaint result whose BaseListResult payload is left raw, without an element type.
 */
package ua.com.eldera.shop.model.dto.result;

public class V4AddCommentComplaintResult extends Result<BaseListResult> {
}
