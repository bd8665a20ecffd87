/*
 * Holds SQL keyword fragments, each padded with spaces on both sides, which the DAO subclasses
 * concatenate with column names and values so that adjacent pieces of a query or where clause
 * never run together.
 */
package ua.com.eldera.shop.data;

/**
 * contains SQL query elements
 */
public class BaseDAO {

    protected static final String EQUALS = " = ";
    protected static final String NOT_IN = " not in ";
    protected static final String LIKE = " like ";
    protected static final String ASC = " asc ";
    protected static final String ORDER_BY = " order by ";
    protected static final String SELECT = " select ";
    protected static final String FROM = " from ";
    protected static final String LIMIT = " limit ";
    protected static final String DESC = " desc ";
    protected static final String WHERE = " where ";
    /**
     * Upper case unlike the others, which makes no difference because SQLite keywords ignore case.
     */
    protected static final String AND = " AND ";
}
