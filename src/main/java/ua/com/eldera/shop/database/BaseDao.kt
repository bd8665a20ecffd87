package ua.com.eldera.shop.database

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

abstract class BaseDao<T> {
    /**
     * IGNORE makes a conflicting row return -1 instead of failing, and upsert relies on that -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insert(entity: T): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertAll(entities: List<T>): List<Long>

    @Update
    abstract suspend fun update(entity: T)

    @Update
    abstract suspend fun updateAll(entities: List<T>)

    @Delete
    abstract suspend fun delete(entity: T)

    /**
     *
     * Insert entity or update if exist
     *
     * @property insert that returns id of the inserted item or -1
     * @property update to execute if item was not inserted
     * */
    suspend fun upsert(entity: T) {
        if (insert(entity) == -1L) update(entity)
    }

    /**
     *
     * Insert entity or update if exist
     *
     * @see upsert
     * */
    suspend fun upsert(entities: List<T>) {
        // Ids come back in input order, so each -1 index selects an existing entity; updateAll is
        // skipped when nothing conflicted.
        insertAll(entities).mapIndexedNotNull { index, id ->
            if (id == -1L) entities[index] else null
        }.takeIf { it.isNotEmpty() }?.let {
            updateAll(it)
        }
    }
}
