/*
 * Declares a class with no fields or methods beyond the default constructor.
 */
package ua.com.eldera.shop.database.offer;

public class OfferDao {
}
