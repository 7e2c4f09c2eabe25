/*
 * Stores location fixes in a local SQLite table through the shared ORMLite helper and reads them
 * back for upload. saveLocation turns a Location into a LocationDBModel row. queryLocations
 * returns at most 100 rows, highest id first. deleteLocations removes exactly the rows passed in,
 * so an uploader can delete only what it sent and keep anything cached since.
 */
package com.beltara.mdp.dao;

import android.content.Context;

import com.beltara.mdp.entity.LocationDBModel;
import com.beltara.mdp.model.Location;
import com.beltara.mdp.util.DateUtil;
import com.beltara.mdp.util.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.security.InvalidParameterException;
import java.sql.SQLException;
import java.util.List;

public class LocationDao {

    /*所有与location有关的数据库操作都放到dao中*/

    private Dao<LocationDBModel, Integer> dao;

    /**
     * The Dao comes from the MdpDbHelper singleton, so every LocationDao shares the same DAO and
     * connection; a failure here is only logged.
     */
    public LocationDao(Context context) {
        try {
            dao = MdpDbHelper.getInstance(context).getLocationDao();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    public void saveLocation(Location location) throws SQLException {
        if (location == null) {
            // InvalidParameterException is unchecked, so callers are not forced to handle it
            // alongside SQLException.
            throw new InvalidParameterException(
                    "Location parameter is null.");
        }

        LocationDBModel locationDBModel = new LocationDBModel();
        locationDBModel.setLongitude(location.getBaiduLongitude());
        locationDBModel.setLatitude(location.getBaiduLatitude());
        locationDBModel.setTime(DateUtil.parseDateTime(location.getTime()));
        locationDBModel.setInterval(location.getInterval());
        dao.create(locationDBModel);

    }

    public List<LocationDBModel> queryLocations() throws SQLException {
        QueryBuilder<LocationDBModel, Integer> queryBuilder = dao.queryBuilder();
        // Limit 100 with descending id: with 250 rows stored, only the 100 rows with the highest
        // ids are returned.
        queryBuilder.limit(100L);
        queryBuilder.orderBy("id", false);
        List<LocationDBModel> list = dao.query(queryBuilder.prepare());
        LogUtil.i("ALCT","Query location size is " + (list == null? null:list.size()));
        return list;
    }


    public int countLocations() throws SQLException {
        // countOf returns a long, which is narrowed to int here.
        return (int)dao.countOf();
    }

    public void deleteLocations(List<LocationDBModel> locations) throws SQLException {
        dao.delete(locations);
    }

}
