/*
 * Opens the app's SQLite database through OrmLite and hands out lazily created DAOs for its two
 * tables. getInstance builds a single helper from the application context. The DAO getters create
 * each DAO on first use and return that same object afterwards, both under synchronization so
 * concurrent first calls do not build two. The framework calls onCreate on a fresh database and
 * onUpgrade when the version constant rises.
 */
package com.norneno.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norneno.data.db.dao.SettingsDao;
import com.norneno.data.db.dao.UserDao;
import com.norneno.data.db.dto.SettingsDto;
import com.norneno.data.db.dto.User;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app database: stored settings and the user. One instance per process. SQL errors while
 * creating tables or DAOs are thrown as RuntimeException.
 */
public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "norneno.db";
    /**
     * Raising this makes onUpgrade drop and recreate both tables on existing installs, losing all
     * stored rows.
     */
    private static final int DATABASE_VERSION = 1;

    private static DataBaseHelper instance;

    private SettingsDao settingsDao;
    private UserDao userDao;

    private DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DataBaseHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the process-wide helper does not hold on to an
            // activity.
            instance = new DataBaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, SettingsDto.class);
            TableUtils.createTable(connectionSource, User.class);
        } catch (SQLException e) {
            // Rethrown unchecked because the overridden onCreate cannot declare SQLException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Drops both tables and creates them anew; nothing is migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, SettingsDto.class, true);
            TableUtils.dropTable(connectionSource, User.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Recreating after the drops leaves the same empty tables a fresh install gets.
        onCreate(database, connectionSource);
    }

    public synchronized SettingsDao getSettingsDao() {
        if (settingsDao == null) {
            try {
                settingsDao = new SettingsDao(getConnectionSource());
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return settingsDao;
    }

    public synchronized UserDao getUserDao() {
        if (userDao == null) {
            try {
                userDao = new UserDao(getConnectionSource());
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return userDao;
    }
}
