/*
 * Downloads a zip of new content to a cache folder, unpacks it, then moves the unpacked folder
 * into the paintings folder, all while updating a progress dialog. startAction runs DownloadFile.
 * When its background work returns null, its onPostExecute starts UnzipFile on the cached zip.
 * UnzipFile's onPostExecute dismisses the dialog and calls moveDirectory. Both tasks write
 * percentages to the same ProgressBar, which is reset to 0 between them. stopAction sets the
 * shared cancel flag and cancels whichever tasks exist.
 */
package com.jalbeza.app.cross_stitch.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.blankj.utilcode.util.FileUtils;
import com.jalbeza.app.cross_stitch.CategoryScreen;
import com.jalbeza.app.cross_stitch.R;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.google.api.client.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DecompressFast {
    private Activity context;
    private Dialog dialog;
    private String zipFile;
    private String link;
    private DownloadFile downloadFile;
    private UnzipFile unzipFile;
    private ProgressBar progressBar;
    private ImageView stateText;
    private CategoryScreen categoryScreen;

    /**
     * Read by the download loop and by its error handler. Setting it through stopAction stops
     * copying and keeps the connection error toast from appearing.
     */
    private boolean cancel = false;

    /**
     * The dialog must contain views with ids progressBar and stateText, or the lookups return
     * null. The bar's maximum of 100 matches the percentages both tasks publish.
     */
    public DecompressFast(Activity context, String link, String zipFile, Dialog dialog, CategoryScreen categoryScreen) {
        this.context = context;
        this.link = link;
        this.dialog = dialog;
        this.zipFile = zipFile;
        progressBar = dialog.findViewById(R.id.progressBar);
        stateText = dialog.findViewById(R.id.stateText);
        progressBar.setMax(100);
        this.categoryScreen = categoryScreen;
    }

    /**
     * Unpacks the zip given to its constructor into the cache folder and reports how many entries
     * are done as a percentage.
     */
    private class UnzipFile extends AsyncTask<String, Integer, Boolean> {
        private String zipFile;
        private String directoryName;
        private int per = 0;

        /**
         * Takes the last path segment up to its first dot as the folder name to move. For example,
         * "/x/cache/flowers.v2.zip" gives "flowers". A name with no dot is used whole.
         */
        public UnzipFile(String filename) {
            this.zipFile = filename;
            String[] split = filename.split("/");
            directoryName = split[split.length - 1].split("\\.")[0];

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean status = true;

            try {
                File fSourceZip = new File(zipFile);
                // try-with-resources closes the ZipFile whether the loop ends normally or throws.
                try (ZipFile zipFile = new ZipFile(fSourceZip)) {
                    Enumeration<? extends ZipEntry> e = zipFile.entries();

                    while (e.hasMoreElements()) {
                        ZipEntry entry = e.nextElement();
                        unzipEntry(zipFile, entry, context.getExternalFilesDir("/CrossStitch/.NewContentCache/").getAbsolutePath());
                        // Progress counts entries, not bytes. For example, with 4 entries the bar
                        // shows 25, 50, 75 and 100 as each entry finishes.
                        publishProgress(100 * ++per / zipFile.size());
                    }
                } catch (Exception e) {
                    Log.e("UnZip", "Error while extracting file " + fSourceZip, e);
                    return false;
                }
                Log.d("Unzip", "Unzipping complete. path :  " + context.getExternalFilesDir("/CrossStitch/.NewContentCache/").getAbsolutePath());
            } catch (Exception e) {
                Log.e("Decompress", "unzip", e);
                Log.d("Unzip", "Unzipping failed");
                status = false;
            }
            return status;
        }

        /**
         * Dismisses the dialog on both success and failure, then moves the folder only on success.
         * If the first move throws IOException, it tries the same move once more and logs a second
         * failure.
         */
        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            dialog.dismiss();
            if (!s) return;
            try {
                moveDirectory(new File(context.getExternalFilesDir("/CrossStitch/.NewContentCache/" + directoryName).getAbsolutePath()), new File(context.getExternalFilesDir("/CrossStitch/.paintings/" + directoryName).getAbsolutePath()), new File(zipFile));
            } catch (IOException e) {
                Log.e("UnZip", "", e);
                try {
                    moveDirectory(new File(context.getExternalFilesDir("/CrossStitch/.NewContentCache/" + directoryName).getAbsolutePath()), new File(context.getExternalFilesDir("/CrossStitch/.paintings/" + directoryName).getAbsolutePath()), new File(zipFile));
                } catch (IOException e1) {
                    Log.e("UnZip", "", e1);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressBar.setProgress(values[0]);
        }

        /**
         * Does nothing if the directory already exists. Otherwise it throws if mkdirs fails, and
         * doInBackground's catch turns that into a false result.
         */
        private void createDir(File dir) {
            if (dir.exists()) {
                return;
            }
            Log.v("UnZip", "Creating dir " + dir.getName());
            if (!dir.mkdirs()) {
                throw new RuntimeException("Can not create dir " + dir);
            }
        }

        /**
         * Resolves the entry against outputDir and compares canonical paths. A name such as "../x"
         * that lands outside outputDir throws IOException instead of being written.
         */
        private void unzipEntry(ZipFile zipFile, ZipEntry entry,
                                String outputDir) throws IOException {

            File outputFile = new File(outputDir, entry.getName());
            String basePath = new File(outputDir).getCanonicalPath();
            String targetPath = outputFile.getCanonicalPath();
            // Appending the separator keeps a sibling such as "cache2" from passing a prefix test
            // against "cache".
            if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
                throw new IOException("Entry is outside of the target dir: " + entry.getName());
            }

            if (entry.isDirectory()) {
                createDir(outputFile);
                return;
            }

            // Creates missing parent folders, because a zip may list a file before, or without, an
            // entry for its folder.
            if (!outputFile.getParentFile().exists()) {
                createDir(outputFile.getParentFile());
            }

            Log.v("UnZip", "Extracting: " + entry);
            BufferedInputStream inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

            try {
                IOUtils.copy(inputStream, outputStream);
            } finally {
                outputStream.close();
                inputStream.close();
            }
        }
    }

    private static final String TAG = "UnZip";

    /**
     * Moves by renaming, which needs no copying. The zip is deleted and Assets.initCustomItems is
     * called only when the rename succeeds. A failed rename is only logged and throws nothing.
     */
    public void moveDirectory(File directoryToBeMoved,
                              File destinationDirectory, File ZipFile) throws IOException {
        if (directoryToBeMoved.renameTo(destinationDirectory)) {
            ZipFile.delete();
            Assets.initCustomItems();
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                }
            });


            Log.d(TAG, "File is moved successful!");
        } else {
            Log.d(TAG, "File is failed to move!");
        }
    }


    /**
     * Downloads the content at link into the cache folder. Its background work returns null on
     * success and "error" on any exception.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * A non-null result means the download failed, so the dialog closes and no unzip starts.
         * AsyncTask runs onCancelled instead of this method after cancel(), so stopAction also
         * keeps the unzip from starting.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A failed download has nothing to unzip.
            if (s != null) {
                dialog.dismiss();
                return;
            }
            progressBar.setProgress(0);

            // Builds the zip path as a child of the cache folder and starts the unpacking, then
            // switches the dialog image to the unpacking message.
            unzipFile = new UnzipFile(new File(context.getExternalFilesDir("/CrossStitch/.NewContentCache/").getAbsolutePath(), zipFile).getAbsolutePath());
            unzipFile.execute();
            stateText.setImageResource(R.drawable.komunikat_1_unpacking);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressBar.setProgress(values[0]);
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            FileOutputStream os = null;

            InputStream is = null;
            try {
                URL url = new URL(link);
                URLConnection conexion = url.openConnection();
                conexion.connect();

                // The length comes from this first connection, while the bytes are read from a
                // second stream that url.openStream opens.
                int length = conexion.getContentLength();

                is = new BufferedInputStream(url.openStream());
                // Creates the cache folder if needed before the output file is opened in it.
                FileUtils.createOrExistsDir(context.getExternalFilesDir("/CrossStitch/.NewContentCache/").getAbsolutePath());
                os = new FileOutputStream(context.getExternalFilesDir("/CrossStitch/.NewContentCache/").getAbsolutePath() + zipFile);
                byte data[] = new byte[1024];

                long total = 0;

                // Checks both the task's own cancel state and the shared flag after each 1024-byte
                // read, so a stop ends the copy within one buffer.
                while ((count = is.read(data)) != -1 && !(downloadFile.isCancelled() || cancel)) {

                    total += count;
                    // Multiplying before dividing keeps whole percentages. For example, 512 bytes
                    // of 2048 gives 51200 / 2048 = 25.
                    publishProgress((int) ((total * 100) / length));

                    os.write(data, 0, count);
                }
                os.flush();
            } catch (Exception e) {
                Log.e("Error", "Download failed", e);
                // Shows the connection error toast only when the user did not stop the download,
                // since cancelling can itself raise an exception here.
                if (!cancel) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Error. Check internet connection", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return "error";
            } finally {
                close(os);
                close(is);
            }


            return null;

        }

        /**
         * Skips null and ignores any error from close, so closing one stream cannot stop the other
         * from being closed.
         */
        private void close(Closeable closeable) {
            if (closeable == null) return;
            try {
                closeable.close();
            } catch (IOException e) {
                // Ignored
            }
        }

    }

    /**
     * Each call creates a new DownloadFile, because an AsyncTask instance can be executed only
     * once.
     */
    public void startAction() {
        downloadFile = new DownloadFile();
        downloadFile.execute();

    }

    /**
     * Sets the flag before cancelling, so the read loop and the error handler see the stop even if
     * they run before cancel(true) takes effect. The dialog is dismissed right away.
     */
    public void stopAction() {
        this.cancel = true;

        if (downloadFile != null)
            downloadFile.cancel(true);
        if (unzipFile != null)
            unzipFile.cancel(true);
        dialog.dismiss();
    }


}
