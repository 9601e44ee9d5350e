/*
 * Lets the user pick a gallery image and uploads it as their avatar. First call pickImage, then
 * forward the result to onActivityResult. That method decodes the picked image, first from the
 * MediaStore file path and then from the content stream. It rotates the image by its EXIF
 * orientation, scales it down to at most 700 pixels and writes it as a JPEG cache file. It then
 * uploads the file through ApiClient.uploadAvatar. The listener is told when the upload starts and
 * finishes, and on success the returned avatar URL is loaded into the given ImageView.
 */
package com.galberio.galberio.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.galberio.galberio.Utilities.logger.Tost;
import com.galberio.galberio.Utilities.logger.log;
import com.galberio.galberio.libraries.galberio_api.ApiErrorHandler;
import com.galberio.galberio.libraries.galberio_api.ApiResponse;
import com.galberio.galberio.libraries.galberio_api_v2.ApiClient;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users.*;
import com.galberio.galberio.libraries.storage.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class ImageUploader {
    Context context;
    String userToken;
    Activity activity;
    ImageUploadListener listener;

    public ImageUploader(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        // The id stored in UserSession is the value sent as the token in upload.
        userToken = UserSession.getUserId(context);
    }


    public void pickImage() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 345 is not checked by onActivityResult, so the caller must match it before
        // forwarding the result.
        activity.startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), 345);
    }


    public void onActivityResult(int resultCode, Intent data, ImageView imageHolder, ImageUploadListener listener) throws IOException {

        if (resultCode == Activity.RESULT_OK) {
            // Must be stored before upload runs, because upload and its callbacks call the
            // listener.
            this.listener = listener;
            Bitmap bitmap = getBitmapFromUri(data, activity);
            if (bitmap == null) {
                Tost.showError(context, "The image seems corrupted.\nPlease, try another one");
            } else {
                TypedFile typedFile = new TypedFile("image/jpg", saveToCache(bitmap, context));
                if (typedFile != null) upload(typedFile, imageHolder);
            }
        }
    }


    /**
     * Any side over 700 triggers a center-crop to exactly 700x700, and the source is recycled. For
     * example, 1400x1000 becomes 700x700, while 600x500 is returned unchanged.
     */
    private static Bitmap scaleDown(Bitmap bmp) {


        int height = bmp.getHeight();
        int width = bmp.getWidth();
        if (height > 700 || width > 700) {
            bmp = ThumbnailUtils.extractThumbnail(bmp, 700, 700, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bmp;
    }

    /**
     * The file path is null when the cursor has no row or no DATA column. BitmapFactory.decodeFile
     * then returns null, and the stream fallback is tried.
     */
    public static Bitmap getBitmapFromUri(Intent data, Context context) {
        Uri selectedImageUri = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor imageCursor = context.getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
        boolean hasRow = imageCursor.moveToFirst();

        int columnIndex = imageCursor.getColumnIndex(filePathColumn[0]);
        String filePath = (hasRow && columnIndex >= 0) ? imageCursor.getString(columnIndex) : null;

        Bitmap pickedImageBitmap = BitmapFactory.decodeFile(filePath);
        if (pickedImageBitmap == null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                InputStream inputStream = context.getContentResolver().openInputStream(selectedImageUri);
                pickedImageBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // rotating bitmap
        int rotation = getExifRotation(context, selectedImageUri, filePath);
        imageCursor.close();
        // Returns null when neither decode worked. The caller treats that as a corrupted image.
        return rotateBitmap(pickedImageBitmap, rotation);
    }

    /**
     * Always writes to the same file name, so each upload overwrites the last. A null bitmap gives
     * a null file.
     */
    private static File saveToCache(Bitmap bitmap, Context context) {

        FileOutputStream fos = null;
        File file = null;

        if (bitmap == null) {

        } else {
            file = new File(context.getCacheDir(), "profileImage.jpg");
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }


            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // JPEG at quality 100, so the only size reduction is the 700-pixel scaling.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();
            try {
                fos = new FileOutputStream(file);

                fos.write(bitmapdata);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }


    /**
     * Maps EXIF orientation 90, 180 or 270 to those degrees, and anything else to 0. Any
     * exception, including a null filePath, is caught and gives 0. Images found only through the
     * stream are therefore never rotated.
     */
    public static int getExifRotation(Context context, Uri selectedImageUri, String filePath) {
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(selectedImageUri, null);
            File imageFile = new File(filePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());

            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);


            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
            log.error("RotateImage: Exif orientation: " + orientation);
            log.error("RotateImage: Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }


    /**
     * Scales the image down before building the rotated copy, so the matrix works on a bitmap of
     * at most 700x700. A null input returns null.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int rotationAngleDegree) {
        Bitmap rotatedBitmap = null;
        if (bitmap == null) {

        } else {
            Matrix matrix = new Matrix();
            rotatedBitmap = null;
            matrix.postRotate(rotationAngleDegree);
            bitmap = scaleDown(bitmap);
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return rotatedBitmap;

    }

    /***
     * IMAGE UPLOADER
     */

    public void upload(TypedFile typedFile, final ImageView profileImageHolder) {

        // Called before the request, so the paired onUploadFinished comes from success or failure.
        listener.onUploadStarted();
        ApiClient.getInstance(context).uploadAvatar(userToken, typedFile, new Callback() {


            @Override
            public void success(Object result, Response response) {

                handleResponse((JsonObject) result, response);

            }

            private void handleResponse(JsonObject json, Response response) {
                log.error("image response --> " + json);
                ApiResponse wrapper = new ApiResponse(json);
                // Called before the status check, so every successful HTTP reply ends the upload
                // state, whether the API reports ok or error.
                listener.onUploadFinished();
                if (wrapper.isOk()) {

                    E.User user = new E.User(json);
                    String url = user.getUser().getAvatar();
                    // An empty avatar URL leaves the image view as it is. Otherwise the image is
                    // drawn as a rounded 60x60 dp image.
                    if (!url.isEmpty()) ImgHelper.getInstance(context).loadRounded(url, profileImageHolder, 60, 60);
                } else if (wrapper.isError()) {
                    ApiErrorHandler.reportApiError(wrapper, context);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a network or HTTP failure, the error is reported first and then the finished
                // callback runs.
                ApiErrorHandler.reportRetrofitError(error, context);
                listener.onUploadFinished();

            }
        });


    }


    /**
     * CALLBACKS
     */


    public static interface ImageUploadListener {

        public void onUploadStarted();

        public void onUploadFinished();

    }


}
