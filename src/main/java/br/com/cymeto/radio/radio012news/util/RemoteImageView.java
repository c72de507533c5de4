/*
 * Shows an image given by URL: setImageUrl first looks for a copy in app-private file storage,
 * named by the MD5 hex of the URL, and only on a miss downloads it with Picasso. A successful
 * download is displayed and then written back under the same name, so later calls with that URL
 * load from the file. getHash is the shared link between the read and write paths.
 */
package br.com.cymeto.radio.radio012news.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RemoteImageView
        extends ImageView {

    /**
     * Holds the pending callback on the view, so something keeps it reachable while the load runs.
     */
    private Target target;

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl (String imageUrl){

        // A null result means miss or unreadable file, so either case falls through to a fresh
        // download.
        Bitmap image = getImageFromCache(imageUrl);

        if (image != null){

            Log.d("[RemoteImageView]", "HIT: image found in cache: "+ imageUrl);
            setImageBitmap(image);
        }else {
            loadImageFromURL(imageUrl);
        }
    }

    private Bitmap getImageFromCache(String imageUrl){
        Bitmap bitmap = null;
        try {
            // A missing file raises FileNotFoundException; other failures are swallowed and leave
            // bitmap null.
            FileInputStream fis = getContext().openFileInput(getHash(imageUrl));
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (FileNotFoundException e) {
            Log.d("[RemoteImageView]", "MISS Image with URL: "+ imageUrl);
        }catch (Exception e){}

        return bitmap;
    }

    private void saveImageToCache (String imageUrl, Bitmap bitmap){

        try {
            FileOutputStream fos = getContext().openFileOutput(getHash(imageUrl), Context.MODE_PRIVATE);
            // PNG is lossless, so the quality value of 100 has no effect; an existing file with
            // this name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d("[RemoteImageView]", "Failed to save image to cache: "+ imageUrl);
        }catch (Exception e){}
    }

    private void loadImageFromURL(final String imageUrl){

        Picasso.with(getContext())
                .load(imageUrl)
                .into(target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Runs only on success; a failed load leaves the current image and writes
                        // nothing.
                        setImageBitmap(bitmap);
                        saveImageToCache(imageUrl, bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
    }

    //Hashing imageUrl with MD5 to be used as the cache file name
    private  String getHash(String url){
        String hash = "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(url.getBytes());
            // Signum 1 keeps the value positive; toString(16) drops leading zeros, so a digest
            // starting with byte 0x0f yields 31 hex characters, not 32.
            BigInteger hashMD5 = new BigInteger(1, md.digest());
            hash =hashMD5.toString(16);
        } catch (NoSuchAlgorithmException e) {

            Log.d("[RemoteImageView]","There is no MD5 algorithm");
        }

        return hash;
    }
}
