/*
 * Runs LogUploader.uploadLogs for the given context on the AsyncTask background thread, then
 * returns nothing and reports no progress or result.
 */
package com.beltara.mdp.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.dao.LogUploader;

public class ClearLocalCacheTask extends AsyncTask<Void, Integer, Void> {

    private Context context;

    public ClearLocalCacheTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        new LogUploader(context).uploadLogs();
        return null;
    }
}
