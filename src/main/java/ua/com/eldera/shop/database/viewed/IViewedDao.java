/*
 * Declares an interface with no methods; ViewedDao implements it.
 */
package ua.com.eldera.shop.database.viewed;

public interface IViewedDao {
}
