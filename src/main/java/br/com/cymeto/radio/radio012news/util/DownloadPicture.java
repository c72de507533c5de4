/*
 * Downloads one image over HTTP on a background thread and hands the decoded Bitmap, or null on
 * failure, to an optional callback on the main thread.
 */
package br.com.cymeto.radio.radio012news.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadPicture extends AsyncTask<String, Void, Bitmap> {
    //Interface
    public interface Callback {
        void onImageDownloaded(Bitmap bitmap);
    }

    private Callback callback;
    /**
     * Returns this so the callback can be chained before execute(); without it, the result is
     * dropped.
     */
    public DownloadPicture setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        Bitmap bitmap = null;

        URL url;
        HttpURLConnection connection = null;

        try {
            // Only the first argument is used; any further URLs passed to execute() are ignored.
            url = new URL(strings[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            InputStream inputStream = connection.getInputStream();

            //converte o inputstream para um bitmap
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            // decodeStream yields null for bytes that are not a decodable image, so callers get
            // null both for that case and for I/O errors.
            bitmap = BitmapFactory.decodeStream(bufferedInputStream);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                // Runs on success and failure alike, releasing the connection.
                connection.disconnect();
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (callback != null) {
            callback.onImageDownloaded(bitmap);
        }
    }
}
