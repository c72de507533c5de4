/*
 * Saves, checks and loads PNG images by file name in the ONCB folder at the root of external
 * storage; saving creates that folder when it is missing.
 */
package br.com.cymeto.radio.radio012news.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

//guarda as imagens na pasta do app (criada por Util.createFolderApp)
public class FilesManager {

    private final File folder;

    public FilesManager(Context context) {
        folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ONCB");
    }

    public boolean checkFileExists(String name) {
        return new File(folder, name).exists();
    }

    public void saveImageFile(Bitmap bitmap, String name) {
        try {
            // mkdirs returns false when the folder already exists, so its result is not checked; a
            // real failure surfaces when the stream is opened.
            folder.mkdirs();
            FileOutputStream fos = new FileOutputStream(new File(folder, name));
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            Log.d("[FilesManager]", "Failed to save image: " + name);
        }
    }

    public Bitmap readImageFile(String name) {
        File file = new File(folder, name);
        // Gives null for a missing file; decodeFile also gives null when the file cannot be
        // decoded.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }
}
