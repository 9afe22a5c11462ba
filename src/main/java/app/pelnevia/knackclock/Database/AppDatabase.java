/*
 * Holds one Room database file named KnackClock per process and exposes the user DAO through it.
 * getDatabase builds it on the first call and returns the cached instance after that. At build
 * time it registers migrations that bring an existing file from schema version 1 up to 5 by adding
 * columns to UserTbl. Room's builder creates the AppDatabase_Impl subclass, which defines the
 * tables and supplies the DAO.
 */
package app.pelnevia.knackclock.Database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.pelnevia.knackclock.Database.DAOs.DAOUser;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * Set once by getDatabase; later calls return it without rebuilding.
     */
    private static AppDatabase mInstance;

    public abstract DAOUser mDaoUser();

    /**
     * The application context is passed to the builder so the cached database does not keep a
     * reference to an Activity passed in.
     */
    public static AppDatabase getDatabase(final Context context) {
        if (mInstance == null) {

            // A NOT NULL integer column needs DEFAULT 0 so SQLite can fill existing rows when the
            // column is added; the nullable TEXT columns added later start as null.
            final Migration MIGRATION_1_2 = new Migration(1, 2) {
                @Override
                public void migrate(SupportSQLiteDatabase database) {
                    database.execSQL("ALTER TABLE UserTbl "
                            + " ADD COLUMN isSupervisor INTEGER NOT NULL DEFAULT 0");
                }
            };

            final Migration MIGRATION_2_3 = new Migration(2, 3) {
                @Override
                public void migrate(SupportSQLiteDatabase database) {
                    database.execSQL("ALTER TABLE UserTbl "
                            + " ADD COLUMN canApproveExpense INTEGER NOT NULL DEFAULT 0");
                }
            };

            // SQLite's ALTER TABLE adds one column per statement, so this step issues four
            // separate statements.
            final Migration MIGRATION_3_4 = new Migration(3, 4) {
                @Override
                public void migrate(SupportSQLiteDatabase database) {
                    database.execSQL("ALTER TABLE UserTbl "
                            + " ADD COLUMN displaySSNoField INTEGER NOT NULL DEFAULT 0");
                    database.execSQL("ALTER TABLE UserTbl "
                            + " ADD COLUMN requiredSSnoField INTEGER NOT NULL DEFAULT 0");
                    database.execSQL("ALTER TABLE UserTbl "
                            + " ADD COLUMN drivingLicenseImage TEXT");
                    database.execSQL("ALTER TABLE UserTbl "
                            + " ADD COLUMN socialSecurityNo TEXT");
                }
            };

            final Migration MIGRATION_4_5 = new Migration(4, 5) {
                @Override
                public void migrate(SupportSQLiteDatabase database) {
                    database.execSQL("ALTER TABLE UserTbl "
                            + " ADD COLUMN canAddEmployee INTEGER NOT NULL DEFAULT 0");
                }
            };

            // allowMainThreadQueries lets the ViewModel's synchronous getters run on the UI
            // thread. Room chains the registered migrations in order; for example, a file at
            // version 2 passes through 2→3, 3→4 and 4→5 to reach 5. A missing step in that chain
            // makes Room throw when the file is opened.
            mInstance = Room.databaseBuilder(context.getApplicationContext(),
                    AppDatabase.class, "KnackClock")
                    .allowMainThreadQueries()
                    .addMigrations(MIGRATION_1_2)
                    .addMigrations(MIGRATION_2_3)
                    .addMigrations(MIGRATION_3_4)
                    .addMigrations(MIGRATION_4_5)
                    .build();

            return mInstance;
        }
        return mInstance;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return null;
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        return null;
    }
}
