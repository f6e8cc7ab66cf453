/*
 * Holds one image reference for an item, either a file name in the app's private files directory
 * or a remote URL, and uses it to fill an ImageView. updateImageView shows a placeholder, then
 * shows the stored file if imagePath is set, or else starts a LoadImage download. LoadImage
 * fetches the bitmap over HTTP on a background thread. Back on the UI thread it saves the bitmap
 * as a PNG named from the ID, records that file name in imagePath, writes the object through
 * DBHelper.updateThis and shows the bitmap. setContext must be called first, because file access,
 * downloads and saving all use context.
 */
package com.drabeza.zimreader.app.Core;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.drabeza.zimreader.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Thumby {
    private String TAG = Thumby.class.getSimpleName();

    /**
     * Replaced by a new DBHelper on every setContext call.
     */
    protected DBHelper db;
    protected ImageView imageView;
    protected Context context;
    protected Bitmap bitmap;
    protected String imageUrl;
    protected String imagePath;
    protected String ID;
    /**
     * getBitmapFromURL starts a download only while this is false.
     */
    protected boolean downloading = false;

    /**
     * Call this before any file, delete or download method; each of them reads context.
     */
    public void setContext(Context context) {
        this.context = context;
        db = new DBHelper(context);
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getID() {
        return ID;
    }

    public Context getContext() {
        return context;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        if (imageUrl != null && !imageUrl.isEmpty() && imagePath != null && imagePath.isEmpty()) {
        }
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }


    /**
     * The view is kept so that a download started here, or a later updateImageView(), draws into
     * it. The placeholder is set first, so it stays when neither a path nor a URL is set, or while
     * a download runs.
     */
    public void updateImageView(ImageView imageView){
        this.imageView = imageView;
        if (imageView != null){
            this.imageView.setImageResource(R.drawable.placeholder4);
            if (imagePath != null && !imagePath.isEmpty()) {
                // The name resolves inside the private files directory, where saveImageToInternal
                // writes, so imagePath must be a bare file name and not a full path.
                Uri filePath = Uri.fromFile(getFileFromMemory(imagePath));
                if (filePath != null)
                this.imageView.setImageURI(filePath);
                // This runs even when the null check above skips setImageURI, because that if has
                // no braces.
                this.imageView.setVisibility(View.VISIBLE);
            } else if (imageUrl != null && !imageUrl.isEmpty()){
                // A successful download fills imagePath, so later calls load the local file
                // instead of downloading again.
                getBitmapFromURL(imageUrl);
            }

        }

    }

    /**
     * Same logic as the overload above, but it reuses the view stored by an earlier call and does
     * nothing if no view has been stored.
     */
    public void updateImageView(){
        if (imageView != null){

            imageView.setImageResource(R.drawable.placeholder4);
            if (imagePath != null && !imagePath.isEmpty()) {
                imageView.setImageURI(Uri.fromFile(getFileFromMemory(imagePath)));
                imageView.setVisibility(View.VISIBLE);
            } else if (imageUrl != null && !imageUrl.isEmpty()){
                getBitmapFromURL(imageUrl);
            }

        }

    }

    public static String getTimeStampName(Thumby thumby){
        // Each character other than a letter, digit, dot or hyphen becomes an underscore, so ID
        // "a/b c" gives "IMG_a_b_c". The ID must be non-null.
        return "IMG_" + thumby.getID().replaceAll("[^a-zA-Z0-9.-]", "_");
    }

    // returns the file of the given name in the app's private files directory
    public File getFileFromMemory(String filename) {
        File filePath = null;
        try {
            // Any exception is swallowed and null is returned, for example when context is null or
            // when getFileStreamPath rejects a name that contains a path separator.
            filePath = context.getFileStreamPath(filename);
        } catch (Exception e) {
        }
        return filePath;
    }

    // loads a bitmap from the private memory!!
    public Bitmap getBitmapFromMemory(String filename) {
        // Stays null when the file is missing, cannot be opened, or decodeStream cannot decode its
        // contents.
        Bitmap thumbnail = null;

        try {
            File filePath =
                    context.getFileStreamPath(filename);
            FileInputStream fi = new FileInputStream(filePath);
            thumbnail = BitmapFactory.decodeStream(fi);
            fi.close();
        } catch (Exception ex) {
        }
        return thumbnail;
    }

    public void deleteImageFromMemory(){
        boolean deleted;
        File dir;

        // This is the same directory that openFileOutput writes to in saveImageToInternal, so a
        // bare imagePath name maps to the saved PNG.
        dir = context.getFilesDir();

        if (getImagePath() != null) {

            File file = new File(dir, getImagePath());
            // imagePath is not cleared, so it still names the file afterwards.
            deleted = file.delete();
            if (deleted) {
            }
        }
    }

    // gets an image url and downloads it to memory
    public void getBitmapFromURL(String link){

        if (!downloading) {
            LoadImage loadImage = new LoadImage(context, this, link, imageView);

            // From Honeycomb on, execute() runs tasks one after another, while the thread-pool
            // executor lets several thumbnails download at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                loadImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                loadImage.execute();
        }
    }

    public static void storeInDB(Context context, Thumby thumby){
        // A separate helper is opened for this single update and closed right after.
        DBHelper db = new DBHelper(context);
        if (db != null) {
            db.updateThis(thumby);
            db.close();
        }
    }



    /**
     * Static, so it holds explicit references to the Thumby and view it updates. It downloads in
     * doInBackground and saves, stores and displays in onPostExecute.
     */
    public static class LoadImage extends AsyncTask<Void, Void, Void> {
        private Context context;
        private Thumby thumby;
        private String imageUrl = null;
        private Bitmap bitmap;
        private ImageView imageView;

        public LoadImage(Context context, Thumby thumby, String imageUrl) {
            this.imageUrl = imageUrl.replace("localhost", DBHelper.CURRENT_IP_ADDRESS).replace("127.0.0.1", DBHelper.CURRENT_IP_ADDRESS);

            this.thumby = thumby;
            this.context = context;
        }

        public LoadImage(Context context, Thumby thumby, String imageUrl, ImageView imageView) {
            // Same rewrite as the other constructor, and it also keeps the view that receives the
            // bitmap.
            this.imageUrl = imageUrl.replace("localhost", DBHelper.CURRENT_IP_ADDRESS).replace("127.0.0.1", DBHelper.CURRENT_IP_ADDRESS);
            this.imageView = imageView;
            this.thumby = thumby;
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {
            HttpURLConnection connection = null;
            try {
                // A malformed URL throws MalformedURLException, which is an IOException, so it is
                // caught like a network failure and bitmap stays null.
                URL url = new URL(imageUrl);
                connection = (HttpURLConnection) url.openConnection();

                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                 bitmap = BitmapFactory.decodeStream(input);
                 input.close();

            } catch (IOException e) {
            } finally {
                // Runs on both success and failure, releasing the connection.
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the UI thread. The file is named from getTimeStampName, so a repeated
            // download for the same ID overwrites the same PNG. If bitmap is null,
            // saveImageToInternal returns null, and that null becomes imagePath and is stored.
            thumby.setImagePath(saveImageToInternal(context, bitmap, "Pages", getTimeStampName(thumby)));
            DBHelper db = new DBHelper(context);
            if (db != null) {
                    db.updateThis(thumby);

            }
            db.close();
           // On failure the view keeps the placeholder set by updateImageView.
           if (imageView != null && bitmap != null)
               imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * An inner class, because it reads the file through the enclosing Thumby's
     * getBitmapFromMemory. It decodes on a background thread and sets the result on the UI thread.
     */
    private class FillImage extends AsyncTask<Void, Void, Void> {
        ImageView imageView;
        Bitmap bitmap;
        String imagePath;

        private FillImage(ImageView imageView, String imagePath){
            this.imagePath = imagePath;
            this.imageView = imageView;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {
            bitmap = getBitmapFromMemory(imagePath);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (imageView != null)
                imageView.setImageBitmap(bitmap);
        }
    }

    // Basic stuff to deal with bitmaps, storage..
    private static String saveImageToSD(Bitmap bmp, String folderName, String name) {

        String string = null;

        // With a bitmap, the absolute path is returned even when creating or writing the file
        // failed, because those exceptions are swallowed.
        if (bmp == null) return string;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String dir = Environment.getExternalStorageDirectory() + File.separator + "soccer24" + File.separator + folderName;

        File folder = new File(dir); //folder name
        // mkdirs also returns false when the folder already exists, and writing proceeds either
        // way.
        if (!folder.mkdirs()) {
        }
        File file = new File(dir, name + ".png");// file name
        try {
            file.createNewFile();
        } catch (IOException e) {
        }
        try {
            FileOutputStream fo = new FileOutputStream(file);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        string = file.getAbsolutePath();

        return string;
    }

    // Saves a bitmap as PNG into a folder under the app's private "soccer24" directory
    private static String saveImageToMemory(Context context, Bitmap bmp, String folderName, String name) {
        // Returns null only for a null bitmap. Otherwise it returns the absolute path of
        // folderName/name.png under the app's private directory, whether or not the write
        // succeeded.
        String photoName = name;
        String returnedString = null;

        if (bmp == null) return returnedString;
        String folder = folderName;
        FileOutputStream fos = null;

        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        // getDir creates this top-level directory when it does not exist yet.
        File directory = cw.getDir("soccer24", Context.MODE_PRIVATE);
        File appFolder = new File(directory + File.separator + folder);
        File mypath = new File(appFolder, photoName + ".png");

        try {
            fos = new FileOutputStream(mypath);

            // Use the compress method on the BitMap object to write image to the OutputStream
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
        }

        returnedString = mypath.getAbsolutePath();
        return returnedString;
    }

    // Saves a bitmap as PNG into the app's private files directory and returns the file name
    private static String saveImageToInternal(Context context, Bitmap bmp, String folderName, String name) {
        // The result is the bare file name, such as "IMG_x.png", which is what getFileFromMemory
        // and deleteImageFromMemory expect. It is null when bmp or context is null or the write
        // fails. MODE_PRIVATE replaces any existing file of the same name.
        String photoName = name + ".png";
        String returnedString = null;

        if ((bmp != null) && (context != null)) {

            FileOutputStream fos = null;
            try {
                fos = context.openFileOutput(photoName,
                        Context.MODE_PRIVATE);

                // Use the compress method on the BitMap object to write image to the OutputStream
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                returnedString = photoName;
            } catch (Exception e) {
            }
        }
        return returnedString;
    }

}
