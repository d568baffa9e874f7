/*
 * Fetches catalogue.json relative to server_url on a background thread and turns each JSON object
 * into a DownloadItem, resolving url and thumb against the server address. Back on the main
 * thread, items whose id is not yet in the database are inserted inside a single transaction, and
 * then the callback runs. Any network or parse error is logged and yields null, so nothing is
 * stored and the callback is not called.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.garreza.lalacamera.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Reads the sticker catalogue from the content server and stores its items. The callback runs
 * only after a completed load.
 */
public class LoadDataTask extends AsyncTask<Void, Void, List<DownloadItem>> {
    private final String serverUrl;
    private final LoadDataCallback callback;

    public interface LoadDataCallback {
        void onDataLoaded();
    }

    public LoadDataTask(Context context, LoadDataCallback callback) {
        this.serverUrl = context.getString(R.string.server_url);
        this.callback = callback;
    }

    @Override
    protected List<DownloadItem> doInBackground(Void... params) {
        try {
            URL base = new URL(serverUrl);
            String json;
            try (InputStream in = new URL(base, "catalogue.json").openStream()) {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // stream as one token; an empty body gives "", which JSONArray rejects with a
                // JSONException.
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                json = scanner.hasNext() ? scanner.next() : "";
            }
            JSONArray array = new JSONArray(json);
            List<DownloadItem> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // A missing or mistyped key throws JSONException, which fails the whole load
                // rather than skipping the item. Relative paths resolve against the base, and
                // absolute URLs are kept as they are.
                items.add(new DownloadItem(o.getLong("id"), o.getString("name"), o.getInt("type"),
                        new URL(base, o.getString("url")).toString(),
                        new URL(base, o.getString("thumb")).toString()));
            }
            return items;
        } catch (IOException | JSONException e) {
            Log.e("LoadDataTask", "Cannot load the catalogue", e);
            return null;
        }
    }

    /** Stores the items not stored yet, in one transaction, on the main thread. */
    @Override
    protected void onPostExecute(List<DownloadItem> items) {
        // Null means the background load failed; nothing is stored.
        if (items == null) {
            return;
        }
        DatabaseManager database = DatabaseManager.getInstance();
        database.beginTransaction();
        for (DownloadItem item : items) {
            if (database.where(DownloadItem.class).equalTo("id", item.getId()).findFirst() == null) {
                database.insert(item);
            }
        }
        database.commitTransaction();
        // Runs after the commit, so the listener can already query the new items.
        callback.onDataLoaded();
    }
}
