/*
 * Owns the SQLite database MDP.db for the package as a lazily created singleton built on ORMLite's
 * open helper. It creates the four tables on a fresh install and brings older schemas up to
 * version 6 step by step in onUpgrade. It caches one ORMLite Dao per table, so LocationDao,
 * TokenDao and RunningShipmentDao each reuse the same DAO object. Android runs onCreate or
 * onUpgrade when the database is first opened, before queries reach the tables.
 */
package com.beltara.mdp.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.beltara.mdp.entity.ConfigDBModel;
import com.beltara.mdp.entity.LocationDBModel;
import com.beltara.mdp.entity.RunningShipmentDBModel;
import com.beltara.mdp.entity.TokenDBModel;
import com.beltara.mdp.util.DatabaseUtil;
import com.beltara.mdp.util.LogUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

class MdpDbHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Set on the first getInstance call and returned unchanged afterwards.
     */
    private static MdpDbHelper instance;

    private Dao<LocationDBModel, Integer> locationDao;

    private Dao<ConfigDBModel, Integer> configDao;

    private Dao<TokenDBModel, Integer> tokenDao;

    private Dao<RunningShipmentDBModel, Integer> runningShipmentDao;

    /** 数据库名称 */
    private final static String DB_NAME = "MDP.db";
    /** 数据库版本号 */
    private final static int DB_VERSION = 6;

    private MdpDbHelper(Context context) {
        // The application context is kept so that the long-lived singleton does not hold on to an
        // Activity or Service.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    public static MdpDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MdpDbHelper(context);
        }
        return instance;
    }

    /**
     * All four tables share one try, so an exception from any createTable skips the tables after
     * it.
     */
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, LocationDBModel.class);
            TableUtils.createTable(connectionSource, TokenDBModel.class);
            TableUtils.createTable(connectionSource, ConfigDBModel.class);
            TableUtils.createTable(connectionSource, RunningShipmentDBModel.class);
        } catch (SQLException e) {
            LogUtil.e(e.getMessage());
        }
    }

    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // 按旧版本依次补齐之后各版本的表结构变化
        LogUtil.i("ALCT","old version is "+oldVersion+", new version is "+newVersion);
        // The steps add up: from version 3 all three blocks run in order, while from version 5
        // only the version-6 step runs.
        if (oldVersion < 4) {
            DatabaseUtil.migrateTable(database, connectionSource, LocationDBModel.class, DatabaseUtil.OPERATION_TYPE.ADD);
            try {
                TableUtils.createTable(connectionSource, ConfigDBModel.class);
                TableUtils.createTable(connectionSource, TokenDBModel.class);
            } catch (SQLException e) {
                LogUtil.e(e.getMessage());
            }
        }

        if (oldVersion < 5) {
            try {
                TableUtils.createTable(connectionSource, RunningShipmentDBModel.class);
            } catch (SQLException e) {
                LogUtil.e(e.getMessage());
            }
        }

        if (oldVersion < 6) {
            DatabaseUtil.migrateTable(database, connectionSource, TokenDBModel.class, DatabaseUtil.OPERATION_TYPE.ADD);
        }


    }

    @Override
    public void close() {
        super.close();

        // Only the location Dao is reset here, so the next getLocationDao call fetches a new one.
        locationDao = null;
    }


    /**
     * Fetched once on the first call and reused; getDao throws SQLException if ORMLite cannot
     * build the DAO.
     */
    public Dao<LocationDBModel, Integer> getLocationDao() throws SQLException {
        if (locationDao == null) {
            locationDao = getDao(LocationDBModel.class);
        }
        return locationDao;
    }

    public Dao<ConfigDBModel, Integer> getConfigDao() throws SQLException {
        if (configDao == null) {
            configDao = getDao(ConfigDBModel.class);
        }
        return configDao;
    }

    public Dao<TokenDBModel, Integer> getTokenDao() throws SQLException {
        if (tokenDao == null) {
            tokenDao = getDao(TokenDBModel.class);
        }
        return tokenDao;
    }

    public Dao<RunningShipmentDBModel, Integer> getRunningShipmentDao() throws SQLException {
        if (runningShipmentDao == null) {
            runningShipmentDao = getDao(RunningShipmentDBModel.class);
        }
        return runningShipmentDao;
    }
}
