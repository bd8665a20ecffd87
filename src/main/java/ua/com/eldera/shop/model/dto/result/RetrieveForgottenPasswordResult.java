/*
 * Result whose payload type is left as Object.
 */
package ua.com.eldera.shop.model.dto.result;

public class RetrieveForgottenPasswordResult extends Result<Object> {
}
