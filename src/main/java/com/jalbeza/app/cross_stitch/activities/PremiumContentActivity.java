/*
 * Shows the premium items for one category in a grid and downloads an item's files when asked.
 * onCreate fetches the item list through Retrofit with a cached OkHttp client and sorts it by
 * thumbnail file name. setUpList and then retrieveNewData fill the adapter with items whose
 * content names the category, marking those already recorded in keys.json. downloadAction sets a
 * name and counter, then starts one DownloadFile per content file plus one for the thumbnail; each
 * task saves into .NewContentCache and hands the file to integrateNewContent, which copies it into
 * place and records the key. When a task finishes, the list is refreshed 300 ms later.
 */
package com.jalbeza.app.cross_stitch.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.FileIOUtils;
import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.common.tools.CMTools;
import com.jalbeza.app.cross_stitch.R;
import com.jalbeza.app.cross_stitch.adapters.PremiumContentListAdapter;
import com.jalbeza.app.cross_stitch.domain.NewContentData;
import com.jalbeza.app.cross_stitch.helpers.Analytics;
import com.jalbeza.app.cross_stitch.helpers.JSONService;
import com.jalbeza.app.cross_stitch.helpers.Preferences;
import com.jalbeza.app.cross_stitch.helpers.Tools;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.blankj.utilcode.util.FileUtils;

public class PremiumContentActivity extends BaseActivity {
    /**
     * Both base URLs read the same system property key, so setting content.url replaces both; when
     * it is unset, each keeps its own default.
     */
    private static String url = System.getProperty("content.url", "https://cdn.contentserver.example/content/");
    private static String testUrl = System.getProperty("content.url", "https://api.contentserver.example/api/testcontent/");
    private List<NewContentData> newContentDatas;
    private static final int NativeAdsFrequency = 10;
    /**
     * name is the category name without its last character and number is the download counter as
     * text; downloadAction sets both before any download task starts, and integrateNewContent
     * reads them later.
     */
    private String name;
    private String number;
    /**
     * Key of the item being downloaded. downloadAction sets it, and integrateNewContent sets it to
     * null once the key entry is written, so the entry is written once per download.
     */
    private String key = "";
    /**
     * Collects the titleset file name and the renamed map file name of the current download as
     * "titleset;map"; downloadAction resets it to empty.
     */
    private String contentNames = "";
    private GridView contentGridView;
    private TextView empty;
    private RelativeLayout bannerContainer;
    private String categoryPushName;
    private String categoryName;
    private boolean testList = false;
    private boolean stopViews = false;
    /**
     * Thumbnail folders under the app's external files directory. integrateNewContent picks the
     * first path that contains the lowercased name; for example, name "Animal" gives "animal",
     * which matches the animals folder.
     */
    private List<String> thumbnailsList = new ArrayList<String>(){{
        add("/CrossStitch/.thumbnails/animals/");
        add("/CrossStitch/.thumbnails/other/");
        add("/CrossStitch/.thumbnails/cartoon/");
        add("/CrossStitch/.thumbnails/flower/");
        add("/CrossStitch/.thumbnails/landscape/");
        add("/CrossStitch/.thumbnails/skull/");
    }};
    private ProgressDialog progressDialog;
    private Runnable progressRunnable;
    private Handler pdCanceller;
    /**
     * Kept so the progress dialog's cancel listener can cancel the pending list request.
     */
    private Call<List<NewContentData>> call;
    /**
     * Product id from the intent extras, forwarded to the purchase screen and added to the
     * analytics screen name.
     */
    String SKU = "";
    private String iconFileName;
    private String backgroundFileName;


    /**
     * Looks up toFind in keys.json, read as lines split on "\r\n", with each line split on ";".
     * Returns the second and third fields of the first line whose first field matches. Returns
     * null when the read gives null or no lines, or when nothing matches. A matching line needs at
     * least three fields.
     */
    private List<String> getFile(String toFind) {
        List<String> results = new ArrayList<>();
        List<String> lines = FileIOUtils.readFile2List(getExternalFilesDir(null) + "/CrossStitch/.NewContentCache/keys.json", "\r\n");
        if (lines == null || lines.isEmpty()) {
            return null;
        }
        for (String item : lines) {
            if (item == null || item.equals("")) {
                continue;
            }
            String[] parts = item.split(";");
            if (parts[0].equals(toFind)) {
                results.add(parts[1]);
                results.add(parts[2]);
                return results;
            }
        }
        return null;
    }

    /**
     * onResponse calls this once newContentDatas holds the sorted server list: setUpList builds
     * the adapter, then retrieveNewData fills it and sets the empty text.
     */
    private void initializeViews() {
        Log.d("cross-stitch", "on initializing views");
        setUpList();
        retrieveNewData();
    }


    /**
     * Moves a downloaded file from .NewContentCache into place by its type, off the UI thread.
     * AsyncTask.execute(Runnable) uses the default serial executor, the same one the DownloadFile
     * tasks use, so these runnables run one at a time with the downloads and do not update
     * contentNames at the same moment.
     */
    private void integrateNewContent(final String fileName, final String type) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The new name is category name, counter, then the text from the last dot. For
                // example, "Animal", "3" and "abc.png" give "Animal3.png", "a.b.png" gives
                // "Animal3.png" too, and a name with no dot gives "Animal3".
                String newName = name + number + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "");
                Log.d("Download", "fileName: " + fileName + " newName: " + newName + " Type: " + type);
                // type is the content map key given in downloadAction, or "thumbnail"; any type
                // other than titleset or map takes the thumbnail branch below.
                if (type.equals("titleset")) {
                    File sourceFile = new File(getExternalFilesDir("/CrossStitch/.NewContentCache/").getAbsolutePath(), fileName);
                    File destFile = new File(getExternalFilesDir("/CrossStitch/.paintings/").getAbsolutePath(), fileName);
                    FileUtils.copy(sourceFile, destFile);
                    // The titleset name and ";" go before contentNames, while the map branch
                    // appends to it, so the entry holds both names in either order. Whichever of
                    // the two comes second writes the key entry.
                    contentNames = fileName + ";" + contentNames;
                    // contentNames ends with ";" only while the map name is still missing. For
                    // example, titleset "t.png" arriving after map "Animal3.png" gives
                    // "t.png;Animal3.png", which does not end with ";", so the entry is written
                    // now.
                    if (key != null && !contentNames.endsWith(";")) {
                        Tools.addContentKey(key, getExternalFilesDir(null) + "/CrossStitch/.NewContentCache/keys.json", contentNames);
                        key = null;
                    }
                } else if (type.equals("map")) {
                    File sourceFile = new File(getExternalFilesDir("/CrossStitch/.NewContentCache/").getAbsolutePath(), fileName);
                    // Unlike the titleset, the map is saved under newName, so the recorded entry
                    // holds the renamed file.
                    File destFile = new File(getExternalFilesDir("/CrossStitch/.paintings/").getAbsolutePath(), newName);
                    FileUtils.copy(sourceFile, destFile);
                    contentNames += newName;
                    // For example, map "Animal3.png" arriving after titleset "t.png" turns
                    // "t.png;" into "t.png;Animal3.png"; the ";" shows the titleset is already in,
                    // so the entry is written.
                    if (key != null && contentNames.contains(";")) {
                        Tools.addContentKey(key, getExternalFilesDir(null) + "/CrossStitch/.NewContentCache/keys.json", contentNames);
                        key = null;
                    }
                } else {
                    // path stays empty when no thumbnail folder contains the lowercased name.
                    String path = "";
                    for (String thumbnailPath : thumbnailsList) {
                        // The match is a substring test, so "flower" matches the flower folder and
                        // "animal" matches the animals folder.
                        if (thumbnailPath.contains(name.toLowerCase())) {
                            path = getExternalFilesDir(null).getPath() + thumbnailPath;
                            break;
                        }
                    }
                    File sourceFile = new File(getExternalFilesDir("/CrossStitch/.NewContentCache/").getAbsolutePath(), fileName);
                    File destFile = new File(path, newName);
                    FileUtils.copy(sourceFile, destFile);
                    // Stores number + 1 under the name key, so the next download in this category
                    // uses the next counter; for example, "4" stores 5.
                    int current = Integer.valueOf(number);
                    current++;
                    Preferences.putInteger(PremiumContentActivity.this, name, current);
                }
            }
        });
    }

    /**
     * Click handler for an item's download control. The clicked view's parent is the grid cell,
     * and that cell gives the item's position. It sets name, number and key before starting the
     * tasks, because integrateNewContent reads them when each file arrives.
     */
    public void downloadAction(View view) {
        contentNames = "";
        // Drops the last character, so "Animals" gives "Animal"; this is also the preference key
        // for the counter.
        name = categoryName.substring(0, categoryName.length() - 1);
        // With no stored counter, the counter comes from files already in .paintings. It counts
        // files whose name contains name, or whose text before the first dot is all digits, and
        // halves the count. For example, 6 such files give 3 and number "4"; 5 files give 2 and
        // number "3".
        if (Preferences.getInteger(PremiumContentActivity.this, name, 0) == 0)  {
            File f = new File(getExternalFilesDir("/CrossStitch/.paintings/").getAbsolutePath());
            // Creates the folder when missing, so listFiles reads an existing directory.
            if (!f.exists())
                f.mkdir();
            File[] contents = f.listFiles();
            int numberItem = 0;
            for (File item : contents) {
                if (item.getName().contains(name) || item.getName().split("\\.")[0].matches("[0-9]+")) {
                    numberItem++;
                }
            }
            numberItem /= 2;
            number = String.valueOf((numberItem + 1));
        } else {
            number = String.valueOf(Preferences.getInteger(PremiumContentActivity.this, name, 0));
        }
        Log.d("Download", "Number items: " + number);
        Preferences.putBoolean(PremiumContentActivity.this, "is_new_content", false);
        // The grid position comes from the cell view that holds the clicked control.
        int position = contentGridView.getPositionForView((View) view.getParent());
        NewContentData item = ((PremiumContentListAdapter) contentGridView.getAdapter()).getItem(position);
        // integrateNewContent writes this key to keys.json together with the titleset and map
        // names.
        key = item.getKey();
        HashMap<String, String> data2download;
        // Every content entry except "category" is a file to fetch. Its key becomes the
        // DownloadFile type, and the last URL path segment becomes the file name; for example,
        // ".../t.png" gives "t.png". Each entry gets its own task with a one-entry map, and
        // backgroundFileName ends up holding the last name.
        for (Map.Entry<String, String> entry : item.getContent().entrySet()) {
            if (!entry.getKey().equals("category")) {
                data2download = new HashMap<>();
                String downloadUrl = entry.getValue();
                int slash = downloadUrl.lastIndexOf("/");
                String fileName = downloadUrl.substring(slash + 1);
                backgroundFileName = fileName;
                data2download.put(downloadUrl, fileName);
                new DownloadFile(data2download, entry.getKey()).execute();
            }
        }
        // The thumbnail is queued last with type "thumbnail", which integrateNewContent treats as
        // a thumbnail copy plus a counter step.
        data2download = new HashMap<>();
        String downloadUrl = item.getThumbnail();
        int slash = downloadUrl.lastIndexOf("/");
        String fileName = downloadUrl.substring(slash + 1);
        iconFileName = fileName;
        data2download.put(item.getThumbnail(), fileName);
        new DownloadFile(data2download, "thumbnail").execute();
        Analytics.logRemoteCategoryAction(this, Analytics.Action_Download, categoryName);
    }

    /**
     * Returns true only when keys.json exists and some non-empty line's first ";" field equals
     * thisKey. setUpList and retrieveNewData use it to mark items that are already downloaded.
     */
    private boolean keyExist(String thisKey) {
        if (FileUtils.isFileExists(getExternalFilesDir(null) + "/CrossStitch/.NewContentCache/keys.json")) {
            List<String> lines = FileIOUtils.readFile2List(getExternalFilesDir(null) + "/CrossStitch/.NewContentCache/keys.json", "\r\n");
            if (lines == null || lines.isEmpty()) {
                return false;
            }
            for (String item : lines) {
                if (item == null || item.equals("")) {
                    continue;
                }
                String[] parts = item.split(";");
                if (parts[0].equals(thisKey)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Rebinds only the first visible cell by passing it to the adapter's getView for position
     * first, so that cell can show a state that changed while away from this screen.
     */
    private void reloadCurrentVisibleItemData() {
        final int first = contentGridView.getFirstVisiblePosition();
        final int last = contentGridView.getLastVisiblePosition();
        // With no children, getLastVisiblePosition is first minus one, so this returns before the
        // adapter is used; the adapter is null until setUpList sets it.
        if (first > last) {
            return;
        }
        // index 0 => first view
        int zeroBasedIndex = 0;
        // will return the first item
        View view = contentGridView.getChildAt(zeroBasedIndex);
        contentGridView.getAdapter().getView(first, view, contentGridView);
    }

    /**
     * Does nothing until setUpList has set an adapter. runOnUiThread runs the replacement at once
     * when called on the UI thread and otherwise posts it.
     */
    private void replaceDataList(final GridView gridView, final ArrayList<NewContentData> data, final List<Boolean> existsItems) {
        if (gridView.getAdapter() != null) {
            final PremiumContentListAdapter adapter = (PremiumContentListAdapter) gridView.getAdapter();
            PremiumContentActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.replaceItems(data, existsItems);
                }
            });
        }
    }

    /**
     * Refilters newContentDatas by categoryName and replaces the adapter's items, along with a
     * parallel list of flags from keyExist. Unlike setUpList, it does not stop at the first
     * matching entry, so an item is added once for each content value equal to categoryName.
     */
    private void retrieveNewData() {
        PremiumContentListAdapter adapter = (PremiumContentListAdapter)contentGridView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetInvalidated();
        }
        // newData and existsItems stay the same length, because every add to one comes with an add
        // to the other.
        ArrayList<NewContentData> newData = new ArrayList<>();
        List<Boolean> existsItems = new ArrayList<>();
        for (NewContentData datum : newContentDatas) {
            for (Map.Entry<String, String> data : datum.getContent().entrySet()) {
                if (data.getValue().equals(categoryName)) {
                    newData.add(datum);
                    if (keyExist(datum.getKey())) {
                        existsItems.add(true);
                    } else {
                        existsItems.add(false);
                    }
                }
            }
        }

        replaceDataList(contentGridView, newData, existsItems);

        // The empty text shows when there is no adapter or the adapter holds no items.
        if (contentGridView.getAdapter() == null || contentGridView.getAdapter().getCount() == 0) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the adapter once from items with a content value equal to categoryName and passes it
     * the progress dialog; later calls return at the first check. With no matching items, no
     * adapter is set and the dialog is dismissed here.
     */
    private void setUpList() {
        if (contentGridView.getAdapter() != null) {
            return;
        }
        List<NewContentData> newData = new ArrayList<>();
        List<Boolean> existsItems = new ArrayList<>();
        for (NewContentData datum : newContentDatas) {
            for (Map.Entry<String, String> data : datum.getContent().entrySet()) {
                if (data.getValue().equals(categoryName)) {
                    newData.add(datum);
                    if (keyExist(datum.getKey())) {
                        existsItems.add(true);
                    } else {
                        existsItems.add(false);
                    }
                    // Stops at the first matching entry, so each item is listed once.
                    break;
                }
            }
        }



        if (!newData.isEmpty()) {
            PremiumContentListAdapter adapter = new PremiumContentListAdapter(this, newData, existsItems, progressDialog);
            contentGridView.setAdapter(adapter);
            adapter.notifyDataSetInvalidated();
        } else {
            if (!isFinishing() && progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

        }
    }

    /**
     * Also runs right after onCreate, before the list arrives; the visible-range check in
     * reloadCurrentVisibleItemData returns early then. A stored premium_purchase flag closes this
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("cross-stitch", "on resume");
        Analytics.logScreenName(this,"PremiumView_" + SKU);
        reloadCurrentVisibleItemData();
        if (Preferences.getBoolean(this, "premium_purchase", false)) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reads SKU and categoryName from the extras, shows a loading dialog with a 20 s fallback,
     * then requests the list; the callback fills the grid. categoryName stays null when the extra
     * is absent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_content);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("SKU")) {
                SKU = b.getString("SKU");
            }
            if (b.containsKey("categoryName")) {
                categoryName = b.getString("categoryName");
            }
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        // setCancelable(false) below stops the back key and outside taps from cancelling, so this
        // listener runs only when cancel() is called on the dialog. It stops the request, then
        // shows an interstitial that closes the screen.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d("cross-stitch", "Cancel dialog");
                if (call != null) {
                    call.cancel();
                }
                adsManager.showInterstitial(PremiumContentActivity.this, new ActionAdListener() {
                    @Override
                    public void startAction() {
                        finish();
                    }
                });
            }
        });
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(false);
        if (!isFinishing())
            progressDialog.show();
        // Posted with 20000 ms, which is 20 s. If the dialog is still showing then, for example
        // after onFailure, it is dismissed with an error toast. If the list has already dismissed
        // it, isShowing is false and nothing happens.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    Toast.makeText(PremiumContentActivity.this, "Error. Check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        };
        pdCanceller = new Handler();
        pdCanceller.postDelayed(progressRunnable, 20000);

        contentGridView = findViewById(R.id.mygridview);
        empty = findViewById(R.id.emptyText);
        bannerContainer = findViewById(R.id.bannerContainer);
        testList = Preferences.getBoolean(this, "is_test_push", false) && CMTools.isCMTestDevice(this);
        newContentDatas = new ArrayList<NewContentData>();

        File httpCacheDirectory = new File(getCacheDir(), "responses");

        // 1024 * 1024 = 1048576 bytes of disk cache, kept in the "responses" folder of the app
        // cache directory.
        int cacheSize = 1024 * 1024;

        Cache cache = new Cache(httpCacheDirectory, cacheSize);
        OkHttpClient httpClient = new OkHttpClient.Builder().cache(cache).addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR).build();

        // testList picks the test base URL only when the is_test_push preference is set and
        // CMTools.isCMTestDevice returns true.
        JSONService apiService =
                testList ? new Retrofit.Builder()
                        .baseUrl(testUrl)
                        .client(httpClient)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(JSONService.class) :
                        new Retrofit.Builder()
                                .baseUrl(url)
                                .client(httpClient)
                                .addConverterFactory(GsonConverterFactory.create())
                                .build()
                                .create(JSONService.class);

        call = apiService.getPremiumJson();
        call.enqueue(new Callback<List<NewContentData>>() {
            @Override
            public void onResponse(Call<List<NewContentData>> call, Response<List<NewContentData>> response) {
                if (response.body() != null) {
                    Log.d("cross-stitch", "Response from url: " + response.body().toString());
                    newContentDatas = response.body();
                    // Orders items by the last path segment of the thumbnail URL, using
                    // case-sensitive String order; for example, "a.png" sorts before "b.png" and
                    // "10.png" before "2.png".
                    Collections.sort(newContentDatas, new Comparator<NewContentData>() {
                        @Override
                        public int compare(NewContentData o1, NewContentData o2) {
                            String[] parts1 = o1.getThumbnail().split("/");
                            String[] parts2 = o2.getThumbnail().split("/");
                            return parts1[parts1.length - 1].compareTo(parts2[parts2.length - 1]);
                        }
                    });
                    initializeViews();
                } else {
                    if (!isFinishing() && progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    Intent premiumIntent = new Intent(PremiumContentActivity.this, PurchasePremiumActivity.class);
                    premiumIntent.putExtra("SKU", SKU);
                    startActivity(premiumIntent);
                }
            }

            // Failures are only logged; the 20 s runnable later dismisses the dialog with the
            // error toast.
            @Override
            public void onFailure(Call<List<NewContentData>> call, Throwable t) {
                Log.d("cross-stitch", "Response failure ", t);

            }
        });
        Analytics.logRemoteCategoryEnter(this, categoryName);
    }

    /**
     * Added in onCreate as an application interceptor. It rewrites the request when offline and
     * always rewrites the response's Cache-Control header. The header it sets depends on a second
     * connectivity check made after the call returns.
     */
    private final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override public okhttp3.Response intercept(Chain chain) throws IOException {
            okhttp3.Request request = chain.request();
            // Offline, the request asks for the cached response only, which may be up to
            // 60*60*24*28 = 2419200 s old, so the cache answers without trying the network.
            if (!Tools.isInternetAvailable(PremiumContentActivity.this))
                request = request.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28).build();
            okhttp3.Response originalResponse = chain.proceed(request);
            if (Tools.isInternetAvailable(PremiumContentActivity.this)) {
                int maxAge = 60; // read from cache for 1 minute
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .build();
            } else {
                int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .build();
            }
        }
    };

    /**
     * Clears the new-content flag, as downloadAction does, and finishes without calling super.
     */
    @Override
    public void onBackPressed() {
        Preferences.putBoolean(PremiumContentActivity.this, "is_new_content", false);
        finish();
    }

    public void openPurchaseActivity(View view) {
        Intent premiumIntent = new Intent(this, PurchasePremiumActivity.class);
        premiumIntent.putExtra("SKU", SKU);
        startActivity(premiumIntent);
    }

    /**
     * Multiplies by display density and rounds; for example, 16 at density 2.0 gives 32.
     */
    public int dpToPx(int base) {
        return Math.round(base * getResources().getDisplayMetrics().density);
    }

    /**
     * Divides by display density and rounds; for example, 33 at density 2.0 gives 16.5, which
     * rounds to 17.
     */
    public int pxToDp(int base) {
        return Math.round(base / getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Downloads each URL in its map into .NewContentCache under the mapped file name, showing a 0
     * to 100 progress dialog. It passes each completed file to integrateNewContent with this
     * task's type. downloadAction gives each task a single entry, and each finished task refreshes
     * the list.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        private HashMap<String, String> dataToDownload;
        private ProgressDialog progressDialogDownloader;
        private String type;
        public DownloadFile(HashMap<String, String> data, String type) {
            this.dataToDownload = data;
            this.type = type;
        }

        /**
         * Closes quietly, skipping null and ignoring close errors, so the finally block can close
         * both streams whatever failed.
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

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialogDownloader = new ProgressDialog(PremiumContentActivity.this);
            progressDialogDownloader.setMessage("Downloading..");
            progressDialogDownloader.setIndeterminate(false);
            progressDialogDownloader.setMax(100);
            progressDialogDownloader.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialogDownloader.show();
        }

        /**
         * Entries are handled one after another; a failure in one shows the error toast and moves
         * on to the next. The length comes from the first connection, while the bytes are read
         * through a new connection that url.openStream opens.
         */
        @Override
        protected String doInBackground(String... strings) {
            int count;
            for (Map.Entry<String, String> data : dataToDownload.entrySet()) {
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    URL url = new URL(data.getKey());
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    int length = connection.getContentLength();

                    input = new BufferedInputStream(url.openStream());
                    FileUtils.createOrExistsDir(getExternalFilesDir("/CrossStitch/.NewContentCache/").getAbsolutePath());
                    File file = new File(getExternalFilesDir("/CrossStitch/.NewContentCache/").getAbsolutePath(), data.getValue());
                    output = new FileOutputStream(file);

                    byte buffer[] = new byte[1024];


                    long total = 0;

                    // Progress is a percentage from long arithmetic; for example, 512 of 2048
                    // bytes gives 25. When the server sends no length, getContentLength is -1 and
                    // the value is negative.
                    while ((count = input.read(buffer)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress((int) (total * 100 / length));

                        // writing data to file
                        output.write(buffer, 0, count);
                    }
                    // A connection that drops mid-transfer can end the stream early with no error.
                    if (length > 0 && total < length)
                        throw new IOException("Download ended after " + total + " of " + length + " bytes");

                    // flushing output
                    output.flush();
                    // Queued on the default serial executor behind this running task, so the copy
                    // starts only after this task's doInBackground has returned and the finally
                    // block has closed the file.
                    integrateNewContent(data.getValue(), this.type);
                } catch (Exception e) {
                    // Any exception ends up here, including the early-end check above. The toast
                    // is posted to the UI thread because this code runs on the background thread.
                    Log.e("Error", String.valueOf(e.getMessage()));
                    PremiumContentActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PremiumContentActivity.this, "Error. Check internet connection", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    close(output);
                    close(input);
                }

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // setting progress percentage
            progressDialogDownloader.setProgress(progress[0]);
        }


        /**
         * Runs on the UI thread after all entries are done. Later, retrieveNewData reruns keyExist
         * for the flags, so any key entry written by then shows the item as downloaded.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isFinishing() && progressDialogDownloader != null && progressDialogDownloader.isShowing())
                progressDialogDownloader.dismiss();
            // Each task makes its own Timer. The TimerTask runs on the Timer's thread, so it hands
            // retrieveNewData back to the UI thread after 300 ms.
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    PremiumContentActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            retrieveNewData();
                        }
                    });
                }
            };
            timer.schedule(task, 300);
        }
    }
}
