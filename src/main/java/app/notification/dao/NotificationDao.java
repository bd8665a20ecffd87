/*
 * Adds notification queries to the generic base DAO: a suspending read of all rows and a
 * suspending status update matched by date.
 */
package app.notification.dao;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import ua.com.eldera.shop.database.BaseDao;
import ua.com.eldera.shop.model.database.Notification;

public abstract class NotificationDao extends BaseDao<Notification> {

    public abstract Object getAll(Continuation<? super List<Notification>> continuation);

    public abstract Object updateStatus(long date, int status, Continuation<? super Unit> continuation);
}
