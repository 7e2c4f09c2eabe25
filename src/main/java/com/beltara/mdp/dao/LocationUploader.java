/*
 * Sends cached location rows to the server in batches and removes them from the local table once
 * the server accepts them. uploadLocations checks for a token and reads up to 100 rows through
 * LocationDao. It wraps them with the device token and upload parameters in a request and hands
 * that to an AsyncTask. The task's onPostExecute runs on the main thread and deletes the batch it
 * captured. cacheLocation fills the table, and rows that are not accepted stay for the next call.
 */
package com.beltara.mdp.dao;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.entity.LocationDBModel;
import com.beltara.mdp.model.Location;
import com.beltara.mdp.remote.LocationServiceProxy;
import com.beltara.mdp.request.MDPUploadLocationRequest;
import com.beltara.mdp.response.CommonResponse;
import com.beltara.mdp.util.LogUtil;

import java.sql.SQLException;
import java.util.List;

public class LocationUploader {

    private Context context;

    private List<LocationDBModel> pendingLocations;

    public LocationUploader(Context context) {
        this.context = context;
    }

    public void uploadLocations(){
        LogUtil.i("ALCT","LocationUtil --- enter method uploadLocationToServer...");

        // Without a stored token nothing is read or sent, and cached rows stay in place.
        boolean tokenExist = TokenUtil.isTokenExist(context);
        if (!tokenExist) {
            LogUtil.i("ALCT","token is null or empty, does not upload");
            return;
        }

        LocationDao locationDao = new LocationDao(context);
        try {
            // The field holds the batch being sent. Each task keeps its own batch, so an upload
            // started before an earlier one is answered does not change what that one deletes.
            pendingLocations = locationDao.queryLocations();
            LogUtil.i("ALCT","LocationUtil --- The size of locations we get from local db is "+pendingLocations.size());

            if(pendingLocations!=null && pendingLocations.size()>0){

                // Caps the batch at 100 rows; subList returns a view backed by the queried list,
                // not a copy.
                if (pendingLocations.size() > 100) {
                    LogUtil.w("ALCT", "location size is more than 100!");
                    pendingLocations = pendingLocations.subList(0, 100);
                }

                // Rows come back by descending id, so get(0) has the highest id and the last
                // element the lowest in the batch.
                LogUtil.i("ALCT","LocationUtil --- The id of first location we get from local db is "+pendingLocations.get(0).getId());
                LogUtil.i("ALCT","LocationUtil --- The last location time we get from local db is "+pendingLocations.get(pendingLocations.size()-1).getTime());

                String deviceToken = new CollectConfig().getDeviceToken(context);

                MDPUploadLocationRequest mdpUploadLocationRequest = new MDPUploadLocationRequest(deviceToken, pendingLocations, new CollectConfig().getUploadParam(context));

                // execute runs doInBackground off the main thread, so uploadLocations returns
                // before the server answers.
                UploadLocationTask uploadLocationToServerTask = new UploadLocationTask();
                uploadLocationToServerTask.execute(mdpUploadLocationRequest);

            }

        } catch (Exception e) {
            LogUtil.e("ALCT", "LocationUtil --- uploadLocationToServer failed. the error Message is " + e.getMessage());
        }

    }

    private class UploadLocationTask extends AsyncTask<MDPUploadLocationRequest, Integer, CommonResponse> {

        /**
         * The field is read when the task object is built, so the task must be created after
         * pendingLocations is assigned; creating it earlier would capture the previous batch or
         * null.
         */
        private final List<LocationDBModel> sentLocations = pendingLocations;

        @Override
        protected CommonResponse doInBackground(MDPUploadLocationRequest... params) {
            LogUtil.i("ALCT","LocationUtil --- UploadLocationToServerTask...doInBackground");
            // Runs on a worker thread; whatever this returns, including null, is handed to
            // onPostExecute on the main thread.
            return new LocationServiceProxy().uploadLocationToServer(context, params[0]);
        }

        @Override
        protected void onPostExecute(CommonResponse commonResponse) {
            LogUtil.i("ALCT","LocationUtil --- UploadLocationToServerTask...onPostExecute");
            // 返回 null 表示上传成功
            if (null == commonResponse || !commonResponse.hasError()) {
                LogUtil.i("ALCT","LocationUtil --- UploadLocationToServerTask...Upload location to server succeed");


                // Only the rows that were sent are deleted. Locations cached after the query are
                // not in sentLocations and stay.
                try {
                    // The counts before and after are only logged; each creates a new LocationDao
                    // over the same singleton helper.
                    LogUtil.i("ALCT","LocationUtil --- before delete location data from local db. The local db size is "+new LocationDao(context).countLocations());
                    LocationUploader.deleteLocations(context, sentLocations);
                    LogUtil.i("ALCT","LocationUtil --- after delete location data from local db. The local db size is "+new LocationDao(context).countLocations());
                } catch (SQLException e) {
                    LogUtil.e("ALCT","LocationUtil --- query local db failed. "+e.getMessage());
                }

            } else {
                // On an error response the batch stays in the database and is sent again on the
                // next call.
                LogUtil.e("ALCT","LocationUtil --- UploadLocationToServerTask...Upload location to server failed");
            }
        }

    }

    /**
     * A null location is ignored, and a failed insert is only logged, so that fix is not stored at
     * all.
     */
    public static void cacheLocation(Context context, Location location) {
        if (location == null) {
            return;
        }
        LocationDao locationDao = new LocationDao(context);
        try {
            locationDao.saveLocation(location);
            LogUtil.i("ALCT","LocationUtil --- cacheFromBaiduToDB succeed..");
        } catch (Exception e) {
            LogUtil.e("ALCT","LocationUtil ---  cacheFromBaiduToDB failed" + e.getMessage());
        }
    }

    /**
     * Does nothing for a null or empty list; a failed delete is only logged, so those rows stay
     * and are uploaded again on a later call.
     */
    public static void deleteLocations(Context context,List<LocationDBModel> locations) {
        LocationDao locationDao = new LocationDao(context);
        if(locations!=null&&locations.size()>0) {
            try {
                locationDao.deleteLocations(locations);
                LogUtil.i("ALCT","LocationUtil --- deleteUploadedLocations succeed..");
            } catch (Exception e) {
                LogUtil.e("ALCT","LocationUtil ---  deleteUploadedLocations failed" + e.getMessage());
            }
        }
    }

    /**
     * Returns the row count of the whole location table, or 0 if counting fails, so 0 can mean an
     * empty table or an error.
     */
    public static int getPendingSize2(Context context) {

        LocationDao locationDao = new LocationDao(context);

        int num = 0;

        try {
            num = locationDao.countLocations();

            LogUtil.i("ALCT","LocationUtil --- getPendingSize() is "+num);
        } catch (Exception e) {
            LogUtil.e("ALCT", "LocationUtil --- getPendingSize failed. the error Message is " + e.getMessage());
        }
        return num;
    }


}
