/*
 * Downloads the content at a URL into the app's cache directory, or reuses the file already stored
 * for that URL, and reports the local path to a callback on the UI thread. doInBackground names
 * the file after an MD5 of the URL and checks whether it exists; if not, it downloads with
 * HttpURLConnection and writes the body through save. A failed download removes the partial file.
 * The hit flag is set during the background work and read in onPostExecute.
 */
package br.com.cymeto.radio.radio012news.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class CacheDownloadTask extends AsyncTask<String, Integer, String> {

    private Context mContext;
    private long mContentLength;
    private CacheDownloadCallback mCallback;
    /**
     * True when the returned path is an existing cache file rather than a fresh download.
     */
    private boolean hit;


    public CacheDownloadTask(Context mContext, CacheDownloadCallback callback) {
        this.mContext   = mContext;
        this.mCallback  = callback;
    }

    /**
     * Looks in app-private file storage, not the cache directory used by doInBackground, under the
     * URL hash; any failure counts as a miss and returns null.
     */
    private FileInputStream getCacheInputStream(String url) {
        try {
            return mContext.openFileInput(getHash(url));

        } catch (FileNotFoundException e) {
            Log.d("[CacheManager]", "MISS content for url: "+url);

        } catch (Exception e) {
        	Log.d("[CacheManager]", "MISS content for url: "+url);
        }
        return null;
    }

    private String getHash(String input) {
        String hash = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes());
            // Signum 1 keeps the digest positive. BigInteger's hex form drops leading zeros, so a
            // name can be shorter than 32 characters.
            hash = new BigInteger(1, md.digest()).toString(16);

        } catch (NoSuchAlgorithmException e) {
            Log.d("[CacheManager]", "There is no MD5 algorithm");
        }
        return hash;
    }
    
    /**
     * Hashes the file's bytes; in this class the result is only written into log messages, and any
     * error leaves it empty.
     */
    private String calcFileHash(String filePath) {
        String hash = "";
        File f = null;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            f = new File(filePath);
            InputStream in = new FileInputStream(f);
            byte[] buffer = new byte[(int) f.length()];
            while (in.read(buffer) > 0) {
                md.update(buffer);
            }
            in.close();

            hash = new BigInteger(1, md.digest()).toString(16);

        } catch (Exception e) {
            
        }

        return hash;
    }

    @Override
    protected String doInBackground(String... url) {

        // The name is an underscore plus the URL hash, so the same URL always maps to the same
        // cache file.
        String filePath = mContext.getCacheDir()+"/_"+getHash(url[0]);
        hit  = false;

        // Any existing file counts as a hit, whatever its age or size.
        if (!isFileAvailable(filePath)) {
            if (!download(url[0], filePath)) {
                // The partial file is deleted, and the empty path tells onPostExecute that nothing
                // usable was fetched.
                new File(filePath).delete();
                filePath = "";
            }
        }

        return filePath;

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        
    }


    @Override
    protected void onPostExecute(String result) {
        // An empty result means failure, and in that case the callback is not called at all.
        if (result.length() > 0) {
            Log.d("[CacheDownloadTask]", "calling CacheDownloadCallback -> length: "+mContentLength);
            mCallback.onSuccess(result, hit);
        }
    }

    private boolean isFileAvailable(String filePath) {
        File file   = new File(filePath);
        boolean ok  = file.exists();

        if (ok) {
            hit = true;
            Log.d("[CacheDownloadTask]", "HIT: "+filePath+" ["+calcFileHash(filePath)+"]");
        } else {
            Log.d("[CacheDownloadTask]", "MISS: "+filePath);
        }

        return ok;
    }

    private boolean download(String url, String filePath) {

        boolean ok      = false;
        Log.d("[CacheDownloadTask]", "Starting download for: "+url);

        URL mURL;

        try {

            mURL = new URL(url);

            HttpURLConnection connection = (HttpURLConnection) mURL.openConnection();
            connection.connect();

            int responseCode =connection.getResponseCode();
            // Any status other than 200 leaves ok false without creating the file.
            if (responseCode == HttpURLConnection.HTTP_OK) {

                InputStream is              = connection.getInputStream();
                FileOutputStream outStream  = new FileOutputStream(new File(filePath));
                if (save(url, is, outStream)) {
                    Log.d("[CacheDownloadTask]", "Download success for: "+url);
                    Log.d("[CacheDownloadTask]", "File Downloaded: "+filePath+" ["+calcFileHash(filePath)+"]");
                    ok = true;
                }
                outStream.close();
                is.close();
            }
            connection.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ok;
    }

    private boolean save(String url, InputStream inputStream, FileOutputStream outputStream) {
        boolean ok      = false;
        mContentLength  = 0;

        Log.d("[CacheDownloadTask]", "downloading content from: "+url);

        try {

            // Below Android N the body is copied through a buffer; from N on it is moved with a
            // channel transfer. Only the buffer path adds to mContentLength, so the channel path
            // logs a size of 0.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Log.d("[CacheDownloadTask]", "downloading with buffer");

                byte[] b = new byte[1048576]; // 1MB buffer
                int read;
                while ((read = inputStream.read(b)) > 0) {
                    // copyOf writes only the bytes read in this pass: a read of 4096 bytes from
                    // the 1 MB buffer writes 4096 bytes.
                    outputStream.write(Arrays.copyOf(b, read));
                    mContentLength += read;
                }
            } else {
                Log.d("[CacheDownloadTask]", "downloading with channel");

                ReadableByteChannel rbc = Channels.newChannel(inputStream);
                // A count of Long.MAX_VALUE lets the transfer run until the source stream reaches
                // its end.
                outputStream.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE); // transfer everything from channel into file
                inputStream.read(); // transferFrom hides a connection that broke off after some bytes: this read fails on it
            }

            // Reached only when neither copy path threw.
            ok = true;
            
        } catch(java.io.FileNotFoundException e) {
            Log.d("[CacheDownloadTask]", "Failed to save to file: "+url);

        } catch (Exception e) {
            Log.d("[CacheDownloadTask]", "Failed to save to file: "+url);
        } 

        Log.d("[CacheDownloadTask]", "downloading finished with file size: "+mContentLength);

        return ok;
    }

}
