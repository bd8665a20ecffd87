/*
 * Declares an interface with no constants and no methods.
 */
package ua.com.eldera.shop.database.offer;

public interface IOfferDaoSchema {
}
