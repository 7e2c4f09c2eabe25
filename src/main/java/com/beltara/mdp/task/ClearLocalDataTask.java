/*
 * Runs LocationUploader.uploadLocations for the given context on the AsyncTask background thread,
 * then returns nothing and reports neither progress nor a result to the caller.
 */
package com.beltara.mdp.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.dao.LocationUploader;

public class ClearLocalDataTask extends AsyncTask<Void, Integer, Void> {

    private Context context;

    public ClearLocalDataTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        new LocationUploader(context).uploadLocations();
        return null;
    }
}
