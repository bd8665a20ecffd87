/*
 * Declares the scan-history read and clear operations in coroutine form on top of BaseDao. A
 * static bridge fills in the default limit for getAll.
 */
package database.scanhistory;

import kotlin.coroutines.Continuation;

import ua.com.eldera.shop.database.BaseDao;

public abstract class AbstractScanHistoryDao extends BaseDao {
  public abstract Object getAll(int limit, Continuation continuation);

  public abstract Object deleteAll(Continuation continuation);

  /**
   * Callers that omit limit pass a mask with bit 0 set. For example, mask 1 gives dao.getAll(36,
   * continuation) whatever limit holds, while mask 0 forwards limit unchanged.
   */
  public static Object getAll$default(
      AbstractScanHistoryDao dao,
      int limit,
      Continuation continuation,
      int mask,
      Object handler) {

    // A non-null handler marks a super call, which this bridge rejects instead of dispatching.
    if (handler != null) {
      throw new UnsupportedOperationException(
          "Super calls with default arguments not supported in this target, function:"
              + " getAll");
    }
    // Bit 0 of the mask means the limit argument was omitted
    return dao.getAll(
        (mask & 1) != 0 ? 36 : limit, continuation);
  }
}
