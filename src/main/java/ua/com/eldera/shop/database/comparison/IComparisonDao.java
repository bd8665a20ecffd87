/*
 * Empty interface carrying no comparison operations.
 */
package ua.com.eldera.shop.database.comparison;

public interface IComparisonDao {
}
