package com.brivatix.faustin.utils;

import android.os.AsyncTask;

import com.brivatix.faustin.AppManager;
import com.brivatix.faustin.MainActivity;
import com.brivatix.faustin.data.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads each file from its url and caches it as name.json, with its updated stamp in
 * name.timestamp; then tells the activity. A failed download is logged and the cache keeps the old
 * copy.
 */
public class DownloadTask extends AsyncTask<File, Void, Void> {
    private final MainActivity activity;

    public DownloadTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(File... files) {
        OkHttpClient client = new OkHttpClient();
        for (File file : files) {
            try (Response response = client.newCall(new Request.Builder().url(file.url).build()).execute()) {
                if (!response.isSuccessful()) {
                    AppManager.getInstance().log("Download error " + file.name + ": " + response.code());
                } else if (AppManager.getInstance().write(file.name + ".json", response.body().bytes())) {
                    AppManager.getInstance().write(file.name + ".timestamp", file.updated);
                }
            } catch (Exception e) {
                AppManager.getInstance().log("Download error " + file.name + ": " + e.getMessage());
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.onFilesDownloaded();
    }
}
