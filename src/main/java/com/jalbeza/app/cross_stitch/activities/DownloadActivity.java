/*
 * Lets the user fetch new pattern content announced by a push message, then open the app. onCreate
 * finds the views and fills the thumbnail folder list. initData then reads the push map from the
 * intent, shows its preview and calls setDownloadButton. That method either goes straight to
 * SplashActivity when keys.json already holds the push key, or runs downloadAction on click.
 * downloadAction works out the category name and next level number, then starts one DownloadFile
 * task per content file and one for the thumbnail. The tasks share downloads, isDownloading,
 * contentNames and key, so the last one to finish switches the button and a failing one offers a
 * retry.
 */
package com.jalbeza.app.cross_stitch.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.FileUtils;
import com.tellato.android.messaging.domain.PushData;
import com.tellato.android.messaging.domain.PushDataParser;
import com.jalbeza.app.cross_stitch.R;
import com.jalbeza.app.cross_stitch.helpers.Analytics;
import com.jalbeza.app.cross_stitch.helpers.Preferences;
import com.jalbeza.app.cross_stitch.helpers.Tools;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.gms.ads.AdListener;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class DownloadActivity extends BaseActivity {

    /**
     * Raw value of the push's "category" entry, used only in the analytics event name.
     */
    private String categoryName;
    /**
     * The category value minus its last character, e.g. "animals" gives "animal". It is the
     * Preferences key for the level count, the lowercased text matched against thumbnail folders
     * and the prefix of stored file names.
     */
    private String name;
    /**
     * Level number as text, set by downloadAction from Preferences or by counting files in
     * .paintings, and put into each stored file name.
     */
    private String number;
    /**
     * File names taken from after the last slash of the thumbnail and content URLs;
     * backgroundFileName keeps only the last content entry handled.
     */
    private String iconFileName;
    private String backgroundFileName;
    /**
     * Set in onCreate when the intent carries a "testPush" extra, and passed on to SplashActivity.
     */
    private boolean testPush = false;
    /**
     * True from the first task's onPreExecute until the last task ends or one is cancelled. It
     * blocks new downloads from the button and makes back press ask for confirmation.
     */
    private boolean isDownloading;
    /**
     * Count of DownloadFile tasks started and not yet ended: onPreExecute adds one, and
     * onPostExecute or onCancelled takes one away.
     */
    private int downloads;
    /**
     * Push key, set to null once written to keys.json so it is recorded at most once per download.
     */
    private String key;
    /**
     * Names gathered from the "titleset" and "map" files; this text is stored with the key once
     * both have arrived.
     */
    private String contentNames = "";

    /**
     * Folder paths relative to getExternalFilesDir(null); integrateNewContent prepends that root
     * to the first one containing the lowercased name.
     */
    private List<String> thumbnailsList = new ArrayList<String>();

    private final int PERMISSION_ALL = 1;

    private NumberProgressBar numberProgressBar;
    private ImageView preview;
    private Button buttonDownload;
    private RelativeLayout bannerContainer;

    /**
     * Builds base/child and returns it only if its canonical path lies under the canonical base
     * folder, so a child such as "../x" throws IOException. The separator is added to the prefix
     * so a sibling like "/data/cache2" does not pass for base "/data/cache". Only paths are
     * compared; the file need not exist.
     */
    private File resolveInside(String base, String child) throws IOException {
        String dir = new File(base, ".").getCanonicalPath();
        String prefix = dir.endsWith(File.separator) ? dir : dir + File.separator;
        File target = new File(base, child);
        if (!target.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid file name: " + child);
        }
        return target;
    }

    /**
     * Asks the ads manager to load an AdMob banner into bannerContainer and makes the container
     * visible only once onAdLoaded fires.
     */
    private void initBanner() {
        adsManager.loadAdmobBanner(this, bannerContainer, new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initData() {
        // Makes sure the cache folder exists before keys.json is read from it or files are
        // downloaded into it.
        File file = getExternalFilesDir("/CrossStitch/.NewContentCache/");
        FileUtils.createOrExistsDir(file.getAbsolutePath());
        Intent intent = getIntent();
        // The push payload arrives as a serialized map under "remote_message_data"; without it
        // this method sets no click listener on the download button.
        Serializable bundle = intent.getSerializableExtra("remote_message_data");
        if (bundle != null) {
            Log.d("cross-stitch", "remote message data: " + bundle);
            // Any failure in the cast, the parsing, the image load call or setDownloadButton is
            // caught and only logged.
            try {
                HashMap<String, String> data = (HashMap<String, String>) bundle;
                PushData pushData = new PushDataParser(data).getValue();
                Log.d("cross-stitch", "push data: " + pushData.toString());
                if (pushData.thumbnail != null && !pushData.thumbnail.isEmpty())
                    Picasso.get().load(pushData.thumbnail).into(preview);
                setDownloadButton(pushData);
            } catch (Exception e) {
                Log.e("cross-stitch", "", e);
            }
        }
    }

    /**
     * Picks the button's role from keys.json in the cache. When Tools.keyExist finds the push key,
     * the content counts as already present and the button opens SplashActivity; otherwise a tap
     * starts downloadAction.
     */
    private void setDownloadButton(PushData pushData) {
        if (Tools.keyExist(pushData.key, getExternalFilesDir(null) + "/CrossStitch/.NewContentCache/keys.json")) {
            buttonDownload.setBackground(ContextCompat.getDrawable(this, R.drawable.content_gotoapp));
            buttonDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.logPushEvent(DownloadActivity.this, "button_download_gotoapp");
                    Intent intent = new Intent(DownloadActivity.this, SplashActivity.class);
                    intent.putExtra("testPush", testPush);
                    startActivity(intent);
                    finish();
                }
            });

        } else {
            buttonDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while tasks run, so a second tap cannot start a second set
                    // of downloads.
                    if (!isDownloading) {
                        if (Tools.isNetAvailable(DownloadActivity.this)) {
                            Analytics.logPushEvent(DownloadActivity.this, "button_download_content");
                            downloadAction(pushData);
                            numberProgressBar.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(DownloadActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks before leaving during a download. Yes finishes the activity and No only closes the
     * dialog; setCancelable(false) keeps back presses and outside taps from closing it.
     */
    private void showDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Downloading in progress");
        alertDialogBuilder
                .setMessage("Are you sure you want to leave?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Each map entry is a URL and the file name to save it under in the cache folder. The type
     * decides where integrateNewContent places the file. Entries run one after another, and a
     * failing entry shows a toast, cancels the task so that it ends in onCancelled, and the loop
     * goes on to the next.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        private HashMap<String, String> dataToDownload;
        /**
         * Content type taken from the push entry key, e.g. "titleset", "map" or "thumbnail";
         * integrateNewContent uses it to pick the target folder.
         */
        private String type;

        public DownloadFile(HashMap<String, String> dataToDownload, String type) {
            this.dataToDownload = dataToDownload;
            this.type = type;
        }

        /**
         * Runs on the worker thread. params are not used, since the work comes from
         * dataToDownload, and the result is always null.
         */
        @Override
        protected String doInBackground(String... params) {
            for (HashMap.Entry<String, String> entry : dataToDownload.entrySet()) {
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    URL url = new URL(entry.getKey());
                    // This connection is used only to read the Content-Length; the body is read
                    // through a second stream from url.openStream().
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    int fileLength = connection.getContentLength();

                    input = new BufferedInputStream(url.openStream());
                    FileUtils.createOrExistsDir(DownloadActivity.this.getExternalFilesDir("/CrossStitch/.NewContentCache/").getAbsolutePath());
                    // The saved name passes through resolveInside, so a URL name that climbs out
                    // of the cache folder fails here and the task is cancelled.
                    output = new FileOutputStream(resolveInside(DownloadActivity.this.getExternalFilesDir("/CrossStitch/.NewContentCache/").getAbsolutePath(), entry.getValue()));

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;

                    while ((count = input.read(data)) != -1) {

                        total += count;
                        // Percent of bytes so far, e.g. 512 of 2048 bytes gives 25. total is a
                        // long, so total * 100 cannot overflow an int for large files.
                        publishProgress((int) (total * 100 / fileLength));

                        output.write(data, 0, count);
                    }
                    // A connection that drops mid-transfer can end the stream early with no error.
                    if (fileLength > 0 && total < fileLength)
                        throw new IOException("Download ended after " + total + " of " + fileLength + " bytes");

                    output.flush();
                    // Hands the file over before the task ends, so the button changes only once the
                    // copy is done.
                    integrateNewContent(entry.getValue(), type);

                } catch (Exception e) {
                    Log.e("Error", String.valueOf(e.getMessage()));
                    cancel(false);
                    // The toast has to go through runOnUiThread because this code runs on the
                    // worker thread.
                    runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(DownloadActivity.this, "Error. Check internet connection", Toast.LENGTH_SHORT).show();
                                }
                            });
                } finally {
                    // Closed after each entry, also on failure, so a failed entry leaves no open
                    // file handle while the loop moves on.
                    close(output);
                    close(input);
                }
            }
            return null;
        }

        /**
         * Lets the finally block pass a stream that was never opened (null) and drops any
         * IOException thrown by close.
         */
        private void close(Closeable closeable) {
            if (closeable == null) {
                return;
            }
            try {
                closeable.close();
            } catch (IOException e) {

            }
        }

        /**
         * The stored name is the category name, the level number and the part from the last dot
         * of fileName. For example "animal", "3" and "pic.png" give "animal3.png", and "pic" gives
         * "animal3".
         */
        private void integrateNewContent(String fileName, String category) {
            // The Runnable is called with run(), not posted, so the copy happens on the worker
            // thread before the next entry starts.
            new Runnable() {
                @Override
                public void run() {
                    File cachedFile;
                    String name = DownloadActivity.this.name + number + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "");
                    try {
                        // "titleset" keeps its own file name and puts it and ";" before contentNames.
                        // The "map" branch appends to it. Whichever of the two comes second records
                        // the key.
                        if (category.equals("titleset")) {
                            cachedFile = resolveInside(DownloadActivity.this.getExternalFilesDir("/CrossStitch/.NewContentCache/").getAbsolutePath(), fileName);
                            FileUtils.copy(cachedFile, resolveInside(DownloadActivity.this.getExternalFilesDir("/CrossStitch/.paintings/").getAbsolutePath(), fileName));
                            contentNames = fileName + ";" + contentNames;
                            if (key != null && !contentNames.endsWith(";")) {
                                Tools.addContentKey(key, getExternalFilesDir(null) + "/CrossStitch/.NewContentCache/keys.json", contentNames);
                                key = null;
                            }
                        } else if (!category.equals("map")) {
                            // Other types, "thumbnail" among them, go to the first thumbnail
                            // folder whose path contains the lowercased name: "animal" matches
                            // "/CrossStitch/.thumbnails/animals/".
                            String assetsPath = "";
                            for (String thumbnailPath : thumbnailsList) {
                                if (thumbnailPath.contains(DownloadActivity.this.name.toLowerCase())) {
                                    assetsPath = getExternalFilesDir(null).getPath() + thumbnailPath;
                                    break;
                                }
                            }
                            cachedFile = resolveInside(DownloadActivity.this.getExternalFilesDir("/CrossStitch/.NewContentCache/").getAbsolutePath(), fileName);
                            FileUtils.copy(cachedFile, resolveInside(assetsPath, name));
                            // Stores number + 1 under the name key, e.g. "3" becomes 4, so the
                            // next downloadAction for this category starts at level 4 without
                            // counting files.
                            int num = Integer.valueOf(number) + 1;
                            Preferences.putInteger(DownloadActivity.this, DownloadActivity.this.name, num);
                        } else {
                            cachedFile = resolveInside(DownloadActivity.this.getExternalFilesDir("/CrossStitch/.NewContentCache/").getAbsolutePath(), fileName);
                            FileUtils.copy(cachedFile, resolveInside(DownloadActivity.this.getExternalFilesDir("/CrossStitch/.paintings/").getAbsolutePath(), name));
                            contentNames += name;
                            // Example: after titleset "t.png", contentNames is "t.png;". Appending
                            // "animal3.png" gives "t.png;animal3.png", which contains ";", so the
                            // key is written here.
                            if (key != null && contentNames.contains(";")) {
                                Tools.addContentKey(key, getExternalFilesDir(null) + "/CrossStitch/.NewContentCache/keys.json", contentNames);
                                key = null;
                            }
                        }
                    } catch (IOException e) {
                        Log.e("cross-stitch", "", e);
                    }
                }
            }.run();
        }

        /**
         * Runs on the UI thread before each task. downloadAction starts several tasks, so
         * downloads counts them all and isDownloading turns true with the first.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            buttonDownload.setBackground(ContextCompat.getDrawable(DownloadActivity.this, R.drawable.content_downloading));
            isDownloading = true;
            downloads++;
        }

        /**
         * All tasks share one progress bar, so it shows the percent from whichever task reported
         * last.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            numberProgressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The last task to end switches the button to open the app, unless a failed task has
            // already ended the download and set the button to retry.
            if (--downloads > 0 || !isDownloading)
                return;
            // Example: with three tasks, the first two to end bring downloads to 2 and 1 and
            // return; the third reaches 0 and gets here.
            isDownloading = false;
            Log.d("cross-stitch", "Downloading complete.");
            numberProgressBar.setVisibility(View.GONE);
            // Reset to 0 so a later download starts the bar from empty.
            numberProgressBar.setProgress(0);
            buttonDownload.setBackground(ContextCompat.getDrawable(DownloadActivity.this, R.drawable.content_gotoapp));
            buttonDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.logPushEvent(DownloadActivity.this, "button_download_gotoapp");
                    Intent intent = new Intent(DownloadActivity.this, SplashActivity.class);
                    intent.putExtra("testPush", testPush);
                    startActivity(intent);
                    finish();
                }
            });
        }

        /**
         * Runs on the UI thread instead of onPostExecute once the task was cancelled. The retry
         * button reuses this task's dataToDownload and type, so only its own files are fetched
         * again.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Only this task's files are removed; the other tasks may still be writing theirs.
            for (String fileName : dataToDownload.values())
                FileUtils.delete(new File(DownloadActivity.this.getExternalFilesDir("/CrossStitch/.NewContentCache/"), new File(fileName).getName()));
            Toast.makeText(DownloadActivity.this, "Error downloading file", Toast.LENGTH_SHORT).show();
            downloads--;
            // Clearing the flag also makes tasks that end later return early in onPostExecute, so
            // the retry role stays on the button.
            isDownloading = false;
            buttonDownload.setBackground(ContextCompat.getDrawable(DownloadActivity.this, R.drawable.content_try_again));
            buttonDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isDownloading) {
                        if (Tools.isNetAvailable(DownloadActivity.this)) {
                            Analytics.logPushEvent(DownloadActivity.this, "button_download_content");
                            // A new task is built because an AsyncTask instance can run only once.
                            new DownloadFile(dataToDownload, type).execute();
                            numberProgressBar.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(DownloadActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            Log.d("cross-stitch", "Downloading cancelled.");
        }
    }

    /**
     * Asks for confirmation while tasks run; otherwise just finishes.
     */
    @Override
    public void onBackPressed() {
        if (isDownloading) {
            showDialog();
        } else {
            finish();
        }
    }

    /**
     * Runs on the UI thread from the button click. name, number and key must be set before any
     * task starts, since integrateNewContent reads them as files arrive.
     */
    public void downloadAction(PushData pushData) {
        // get category name
        for (HashMap.Entry<String, String> entry : pushData.content.entrySet()) {
            if (entry.getKey().equals("category")) {
                categoryName = entry.getValue();
                name = entry.getValue().substring(0, entry.getValue().length() - 1);
                break;
            }
        }
        // A stored value for this name exists after an earlier download of this category, since
        // integrateNewContent saves number + 1 under it.
        int countLevels = Preferences.getInteger(DownloadActivity.this, name, 0);
        if (countLevels == 0) {
            File file = new File(getExternalFilesDir("/CrossStitch/.paintings/").getAbsolutePath());
            if (!file.exists()) {
                file.mkdir();
            }
            if (file.listFiles() != null) {
                int countFiles = 0;
                File[] files = file.listFiles();
                for (File f : files) {
                    // Counts files whose names contain name, or whose part before the first dot is
                    // all digits. E.g. 5 such files give 5 / 2 + 1 = 3, so number becomes "3".
                    if (f.getName().contains(name) || f.getName().split("\\.")[0].matches("[0-9]+")) {
                        countFiles++;
                    }
                }
                number = String.valueOf((countFiles / 2 + 1));
            } else {
                // listFiles returns null when the folder cannot be read as a directory; the user
                // is then sent to SplashActivity and nothing is downloaded.
                Toast.makeText(DownloadActivity.this, "You should play game first time, before download new content", Toast.LENGTH_LONG).show();
                startActivity(new Intent(DownloadActivity.this, SplashActivity.class));
                finish();
                return;
            }
        } else {
            number = String.valueOf(countLevels);
        }

        // clear "new content" flag
        Preferences.putBoolean(this, "is_new_content", false);

        // set key
        key = pushData.key;

        // downloading content files
        for (HashMap.Entry<String, String> entry : pushData.content.entrySet()) {
            // Each non-category entry becomes its own task, typed by the entry key and saved under
            // the URL part after the last slash, e.g. ".../pics/t.png" becomes "t.png".
            if (!entry.getKey().equals("category")) {
                HashMap<String, String> dataToDownload = new HashMap<>();
                int pos = entry.getValue().lastIndexOf("/");
                backgroundFileName = entry.getValue().substring(pos + 1);
                dataToDownload.put(entry.getValue(), backgroundFileName);
                // HashMap iteration order is not fixed, so titleset and map may arrive in either
                // order; the key logic in integrateNewContent handles both orders.
                new DownloadFile(dataToDownload, entry.getKey()).execute();
            }
        }

        // downloading previews, when the push has one
        HashMap<String, String> preview = new HashMap<>();
        // The "thumbnail" type takes the non-map branch of integrateNewContent, so the preview
        // goes into a thumbnail folder and also updates the stored level.
        if (pushData.thumbnail != null && !pushData.thumbnail.isEmpty()) {
            int pos = pushData.thumbnail.lastIndexOf("/");
            iconFileName = pushData.thumbnail.substring(pos + 1);
            preview.put(pushData.thumbnail, iconFileName);
            new DownloadFile(preview, "thumbnail").execute();
        }

        // Logged when the downloads are started, not when they finish.
        Analytics.logPushEvent(this, "download_action_" + categoryName);
        Analytics.logPushEvent(this, "download_action_template");
    }

    @Override
    protected void onResume() {
        // Forwards each resume to the ads manager before logging the screen name.
        super.onResume();
        adsManager.onResume(this);
        Analytics.logScreenName(this, "DownloadActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        Bundle bundle = getIntent().getExtras();
        // Only the presence of the "testPush" extra counts, not its value.
        if (bundle != null && bundle.containsKey("testPush")) {
            testPush = true;
            Log.d("MessagingReceiver", "testPush");
        }
        thumbnailsList.add("/CrossStitch/.thumbnails/animals/");
        thumbnailsList.add("/CrossStitch/.thumbnails/other/");
        thumbnailsList.add("/CrossStitch/.thumbnails/cartoon/");
        thumbnailsList.add("/CrossStitch/.thumbnails/flower/");
        thumbnailsList.add("/CrossStitch/.thumbnails/landscape/");
        thumbnailsList.add("/CrossStitch/.thumbnails/skull/");
        // Views are looked up before initBanner and initData because both use them right away.
        bannerContainer = findViewById(R.id.download_banner_container);
        buttonDownload = findViewById(R.id.download_button);
        preview = findViewById(R.id.download_preview);
        numberProgressBar = findViewById(R.id.numberProgressBar);
        Analytics.logPushEvent(this, "download_activity_launched");
        initBanner();
        initData();
    }
}
