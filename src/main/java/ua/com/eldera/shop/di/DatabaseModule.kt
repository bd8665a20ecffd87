/*
 * Builds the single Room database and also publishes it as Database.shared for code that does not
 * come through the graph.
 */
package ua.com.eldera.shop.di

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import ua.com.eldera.shop.database.Database

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * Changing this name makes Room open a new, empty file, and the old file stays on disk unread.
     */
    private const val DATABASE_NAME = "database.db"

    /**
     * Files from version 13 on are migrated step by step to the current version.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): Database =
        Room.databaseBuilder(context, Database::class.java, DATABASE_NAME)
            .addMigrations(Database.migration13To14, Database.migration14To15, Database.migration15To16)
            .build()
            .also { Database.shared = it }
}
