/*
 * Reads and writes the one user row through OrmLite, always under User.SINGLE_USER_ID. SQL errors
 * become logged reports instead of exceptions. Neither method uses its context argument.
 */
package com.norneno.data.db.dao;

import android.content.Context;

import com.norneno.data.db.dto.User;
import com.norneno.domain.managers.CrashlyticsManager;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Keeps the single stored user.
 */
public class UserDao extends BaseDaoImpl<User, Integer> {

    public UserDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, User.class);
    }

    /**
     * Never null: a new empty user is returned when none is stored or the query fails.
     */
    public User getUser(Context context) {
        User user = null;
        try {
            user = queryForId(User.SINGLE_USER_ID);
        } catch (SQLException e) {
            CrashlyticsManager.logThrowable(e);
        }
        // A fresh User already carries SINGLE_USER_ID, so passing it back to addUser fills that
        // same row.
        return user == null ? new User() : user;
    }

    /**
     * Creates or replaces the stored user. Errors are logged, not thrown.
     */
    public void addUser(Context context, User user) {
        try {
            createOrUpdate(user);
        } catch (SQLException e) {
            CrashlyticsManager.logThrowable(e);
        }
    }
}
