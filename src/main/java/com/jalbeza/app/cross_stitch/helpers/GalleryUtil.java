/*
 * Lets the user pick a gallery image, crop it to a 720:1280 frame, and reduce it to a small
 * palette before saving it as a PNG for a new painting. onCreate starts the picker, and each
 * result comes back through onActivityResult. A picked image goes to performCrop. A finished crop
 * is scaled to 90x160 and handed to MyAwesomeAsyncTask. The task's background step calls
 * decreaseColorDepth, which keeps raising the quantization step until the image has at most 46
 * colors, then calls saveBitmap. onPostExecute dismisses the shared progressDialog, sets the
 * Assets flags and finishes the activity.
 */
package com.jalbeza.app.cross_stitch.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalbeza.app.cross_stitch.R;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class GalleryUtil extends AppCompatActivity
{

    private static final String TAG = "GalleryUtil";

    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Request code shared by the first chooser and by the ACTION_PICK launched after a cancelled
     * crop, so both results land in the same case of onActivityResult.
     */
    private static final int RESULT_SELECT_IMAGE = 100;

    /**
     * Created in onPreExecute, advanced by decreaseColorDepth and dismissed in onPostExecute;
     * decreaseColorDepth uses it without a null check, so it must only run after onPreExecute.
     */
    private ProgressDialog progressDialog;


    /**
     * On success UCrop opens its own activity, and its result returns to onActivityResult under
     * UCrop.REQUEST_CROP with the output at paint_crop.png.
     */
    private void performCrop(Uri picUri) {
        try {

            File tempPaintingsFolder = new File(getExternalFilesDir(null)
                    + "/CrossStitch/.tempNewPaitings/");

            if (!tempPaintingsFolder.exists()) {
                tempPaintingsFolder.mkdir();
            }

            Uri destinationUri = Uri.fromFile(new File(getExternalFilesDir(null)
                + "/CrossStitch/.tempNewPaitings/paint_crop.png"));

            UCrop.of(picUri, destinationUri)
                    .withAspectRatio(720,1280)
                    .start(this);
        } catch (ActivityNotFoundException anfe) {
            String errorMessage = "your device doesn't support the crop action!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            Log.d("Prepare image", errorMessage);
            toast.show();
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.android_launcher_layout);

// start picker to get image for cropping and then use the image in cropping activity
        pickBitmap();


    }

    /**
     * Any failure to launch the chooser is only logged, which leaves this activity showing its
     * layout with nothing pending.
     */
    private void pickBitmap() {

        try {
            Intent i = new Intent();
            i.setType("image/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(i, "Select a photo"), RESULT_SELECT_IMAGE);
        }
        catch (Exception e){
            Log.e(GalleryUtil.TAG, "", e);
        }
    }



    /**
     * Quantizes every channel to the grid set by bitOffset, writes the result into a new bitmap
     * and counts the distinct RGB values. If there are 46 or fewer, it saves that bitmap;
     * otherwise it recurses with a coarser step.
     */
    public void decreaseColorDepth(Bitmap img,  float bitOffset) {


        int width = img.getWidth();
        int height = img.getHeight();
        Bitmap bmRgbaOver = Bitmap.createBitmap(width, height, img.getConfig());

        float r,g,b,a ;
        Set<String> colors = new HashSet<>();

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int pixel = img.getPixel(x, y);

                a = Color.alpha(pixel);
                r  = Color.red(pixel) ;
                g  = Color.green(pixel);
                b  = Color.blue(pixel) ;

                // An offset of exactly 45 is the first pass and copies pixels unchanged, so the
                // first count measures the colors of the scaled source.
                if(Float.compare(bitOffset, 45) != 0){

                    // Each channel is rounded to a multiple of bitOffset, reduced by one and
                    // clamped to 0..255. For example, with offset 49, red 100 becomes 124.5, then
                    // 98 after removing 26.5, then 97.
                    r += (bitOffset/2);
                    r -= r % bitOffset;
                    r -= 1;
                    if(r < 0) r = 0;
                    if(r > 255) r = 255;
                    g += (bitOffset/2);
                    g -= g % bitOffset;
                    g -= 1;
                    if(g < 0) g = 0;
                    if(g > 255) g = 255;

                        b += (bitOffset/2);

                    b -= b % bitOffset;
                    b -= 1;
                    if(b < 0) b = 0;
                    if(b > 255) b = 255;
                }


                int newColor =  Color.argb ((int)(a ), (int) ( r ), (int) (g ), (int) ( b));
                // The mask drops alpha, so pixels differing only in alpha count as one color; the
                // appended suffix is the same for every entry and does not change the count.
                String hexValue = String.format("#%06X", (0xFFFFFF & newColor));
                colors.add(hexValue+"FF");
                bmRgbaOver.setPixel(x,y,newColor);

            }
        }
        Log.d("Prepare image", "Colors size: "+colors.size());
        // 46 is the palette limit. The first result that fits is saved, and the dialog is set to
        // 100 before the task finishes.
        if (colors.size() <= 46){
           saveBitmap(bmRgbaOver);
           progressDialog.setProgress(100);

        }else{
            // Progress is 46 divided by the current color count, as a percentage; for example, 92
            // colors gives 50.
            double percentage = 1.0/(colors.size()/ 46.0f)*100.0;
            progressDialog.setProgress((int)percentage);
            // Each recursion requantizes the original img rather than the last output, with a step
            // 4 larger: 49, then 53, and so on. The recursion depth grows with the number of steps
            // needed.
            decreaseColorDepth(img,  bitOffset+4);
        }
    }


    /**
     * here you will get the picked image and the cropped image
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode)
        {
            //image pick from gallery
            case RESULT_SELECT_IMAGE:
                // A cancelled pick, or one with no data Uri, ends the activity with
                // RESULT_CANCELED.
                if (resultCode == RESULT_OK && intent != null && intent.getData() != null) {
                    try {

                        Uri selectedImage = intent.getData();
                        // Looks up the file-path column through the content resolver and closes
                        // the cursor in finally. The crop then proceeds from the content Uri
                        // itself, whatever the query returned.
                        String[] filePath = { MediaStore.Images.Media.DATA };
                        Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
                        if (c != null) {
                            try {
                                c.moveToFirst();
                                int columnIndex = c.getColumnIndex(filePath[0]);
                                String picturePath = columnIndex < 0 ? null : c.getString(columnIndex);
                            } finally {
                                c.close();
                            }
                        }

                        performCrop(selectedImage);
                    }
                    catch (Exception e){
                        Log.e(GalleryUtil.TAG, "", e);
                        // Any exception while preparing the crop ends the activity as cancelled,
                        // so the caller is not left waiting.
                        setResult(RESULT_CANCELED, new Intent());
                        finish();
                    }
                }
                else {
                    Log.d("Prepare image", "RESULT_CANCELED");
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                }

                break;


            //CROP REQUEST

            case UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK)  {
                    Log.d("Prepare image", "crop result");
                    Uri resultUri = UCrop.getOutput(intent);
                    // Decodes the crop output from its file path, then scales it to 90x160. This
                    // keeps the 9:16 shape of the crop and gives 14,400 pixels to quantize.
                    final Bitmap selectedImage = BitmapFactory.decodeFile(resultUri.getPath());
                    final Bitmap downsizedBitmap = Bitmap.createScaledBitmap(selectedImage, 90, 160, true);
                    // The task starts at offset 45, the value decreaseColorDepth treats as its
                    // unquantized first pass.
                    new MyAwesomeAsyncTask(downsizedBitmap, 45f).execute();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    //ON CANCEL I RETURN BACK TO SELECT PICTURE
                    try {
                        // Cancelling the crop reopens the gallery picker instead of finishing, so
                        // the user can choose another image.
                        startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RESULT_SELECT_IMAGE);
                    }
                    catch (Exception e){
                        Log.e(GalleryUtil.TAG, "", e);
                    }
                } else {
                    // Any other result code is a crop error: it is logged, and the activity ends
                    // as cancelled.
                    final Throwable cropError = UCrop.getError(intent);
                    Log.d("Prepare image", "RESULT_ERROR", cropError);
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                }



                break;


        }


    }


    /**
     * Writes the bitmap as paint.png into the same temp folder as the crop output, replacing any
     * earlier file. A write failure is only logged, and the stream is closed in finally.
     */
    public void saveBitmap( Bitmap bitmap ) {
        File tempPaintingsFolder = new File(getExternalFilesDir(null)
                + "/CrossStitch/.tempNewPaitings/");

        if (!tempPaintingsFolder.exists()) {
            tempPaintingsFolder.mkdir();
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(getExternalFilesDir(null)
                    + "/CrossStitch/.tempNewPaitings/paint.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); // bmp is your Bitmap instance
            Log.d("Prepare image", "saved");
        } catch ( Exception e) {
            Log.e(GalleryUtil.TAG, "", e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.e(GalleryUtil.TAG, "", e);
            }
        }
    }

    /**
     * Runs the quantization off the main thread between showing and dismissing the progress
     * dialog.
     */
    private class MyAwesomeAsyncTask extends AsyncTask<Void, Void, Void>
    {

        private Bitmap src;
        private float bitOffset;

        public MyAwesomeAsyncTask(Bitmap src, float bitOffset){
            this.src = src;
            this.bitOffset = bitOffset;

        }

        @Override
        protected void onPreExecute() {
            Log.d("Prepare image", "show");
            GalleryUtil.this.runOnUiThread(new Runnable() {
                public void run() {

                    progressDialog = new ProgressDialog(GalleryUtil.this);
                    progressDialog.setTitle("Processing");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMax(100);
                    progressDialog.setMessage("Wait...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }
            });

        }

        @Override
        protected Void doInBackground(Void... params) {

            //You should do all the long running operations here.

            decreaseColorDepth(src, bitOffset);

            return null;
        }


        @Override
        protected void onPostExecute(Void param) {
           //Dismiss the progress dialog.
            Log.d("Prepare image", "dismiss");
            // Dismisses only while the activity is alive and the dialog is showing, which avoids
            // dismissing a dialog whose window is gone.
            if (!isFinishing() && GalleryUtil.this.progressDialog != null && GalleryUtil.this.progressDialog.isShowing()) {
                GalleryUtil.this.progressDialog.dismiss();
            }
            // These flags are set before finish, so they are already set when the activity
            // finishes.
            Assets.new_picture = true;
            Assets.blackScreen = true;
            finish();
            super.onPostExecute(param);
        }

    }
}
