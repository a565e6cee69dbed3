/*
 * Lists the downloadable cross-stitch content for one category, lets the user download an entry,
 * and lets them delete an entry they already downloaded. onCreate builds a Retrofit call on a
 * cached OkHttp client. When a response arrives it sorts the entries newest first and fills the
 * grid through setUpList and retrieveNewData. A keys.json file in .NewContentCache records which
 * entry keys are downloaded and their two painting file names. downloadAction starts a
 * DownloadFile task per file, and integrateNewContent then copies each file onward, while the
 * fields key, name, number and contentNames carry the current download's state between those
 * steps.
 */
package com.jalbeza.app.cross_stitch.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.common.tools.CMTools;
import com.jalbeza.app.cross_stitch.R;
import com.jalbeza.app.cross_stitch.adapters.NewContentListAdapter;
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
import java.io.OutputStream;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Screen for the single category passed in the "categoryName" intent extra; the grid shows only
 * entries whose content map has a value equal to that name.
 */
public class NewContentActivity extends BaseActivity {

    /**
     * Shown from onCreate until the list is built; dismissed by setUpList, by the 20-second
     * timeout runnable, or on an empty response, and also handed to the list adapter.
     */
    private ProgressDialog progressDialog;
    /**
     * Starts empty and is replaced by the response body, sorted by timestamp, once the call
     * succeeds.
     */
    private List<NewContentData> newContentDatas;
    private GridView contentGridView;
    /**
     * Compared against content map values for filtering; downloadAction drops its last character
     * to get name, so "flowers" gives "flower".
     */
    private String categoryName;
    private String categoryPushName;
    private Runnable progressRunnable;
    private Handler pdCanceller;
    private TextView empty;
    private Call<List<NewContentData>> call;
    /**
     * Both base URLs read the "content.url" system property and fall back to their own default;
     * testUrl is used only when testList is true.
     */
    private static String testUrl = System.getProperty("content.url", "https://api.stitchapp.example/api/testcontent/");
    private static String url = System.getProperty("content.url", "https://cdn.stitchapp.example/content/");
    /**
     * Last path segment of the most recently requested thumbnail URL.
     */
    private String iconFileName;
    /**
     * Last path segment of the most recently requested content URL.
     */
    private String backgroundFileName;
    /**
     * Key of the entry being downloaded; set by downloadAction and set back to null once its names
     * are written to keys.json, so later files of the same download don't write it again.
     */
    private String key = "";
    /**
     * The titleset and map file names of the current download joined by ';'; downloadAction resets
     * it to empty before each download.
     */
    private String contentNames = "";
    /**
     * Category name without its last character, used as the preference key for the file counter
     * and as the prefix of renamed files.
     */
    private String name;
    /**
     * Sequence number, kept as text, that is appended to name when downloaded files are renamed.
     */
    private String number;
    /**
     * True only when the "is_test_push" preference is set and CMTools reports a test device; it
     * selects testUrl as the base URL.
     */
    private boolean testList = false;
    private RelativeLayout bannerContainer;
    private boolean stopViews = false;
    private static final int NativeAdsFrequency = 10;

    /**
     * Thumbnail folders under the app's external files directory; integrateNewContent uses the
     * first one whose path contains the lower-cased name.
     */
    private List<String> thumbnailsList = new ArrayList<String>()
    {
        {
            add("/CrossStitch/.thumbnails/animals/");
            add("/CrossStitch/.thumbnails/other/");
            add("/CrossStitch/.thumbnails/cartoon/");
            add("/CrossStitch/.thumbnails/flower/");
            add("/CrossStitch/.thumbnails/landscape/");
            add("/CrossStitch/.thumbnails/skull/");
        }
    };

    /**
     * Added with addInterceptor, so it sees each request before OkHttp's cache and sees the
     * response after it.
     */
    private final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor()
    {
        @Override
        public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException
        {
            // Seconds that an online response is declared fresh.
            int MAX_AGE = 60;
            // 60 * 60 * 24 * 28 = 2,419,200 seconds.
            int MAX_STALE = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
            okhttp3.Request request = chain.request();
            // When offline, the request itself asks for the cached response only, which may be up
            // to 28 days stale, so the cache answers without trying the network.
            if (!Tools.isInternetAvailable(NewContentActivity.this))
                request = request.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=" + MAX_STALE).build();
            okhttp3.Response originalResponse = chain.proceed(request);
            // Connectivity is checked again after the call, and the Cache-Control header of the
            // response handed back to Retrofit is replaced: "public, max-age=60" when online, the
            // 28-day only-if-cached form otherwise.
            if (Tools.isInternetAvailable(NewContentActivity.this))
            {
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, max-age=" + MAX_AGE)
                        .build();
            } else
            {
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + MAX_STALE)
                        .build();
            }
        }
    };

    /**
     * Reads keys.json as lines split on "\r\n" and each line as ';'-separated fields. For the
     * first line whose first field equals key it returns the second and third fields, the two
     * painting file names. It returns null when the file gives no lines or no line matches.
     */
    private List<String> getFile(String key)
    {
        List<String> keys = FileIOUtils.readFile2List(getExternalFilesDir(null) + "/CrossStitch/.NewContentCache/keys.json", "\r\n");
        List<String> result = new ArrayList<>();
        if (keys != null && !keys.isEmpty())
        {
            for (String line : keys)
            {
                // Blank lines, such as a trailing empty line, are skipped before splitting.
                if (line != null && !line.equals(""))
                {
                    String[] parts = line.split(";");
                    if (parts[0].equals(key))
                    {
                        result.add(parts[1]);
                        result.add(parts[2]);
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs once the response arrives: setUpList creates the adapter only on its first run, then
     * retrieveNewData loads the filtered items into it.
     */
    private void initializeViews()
    {
        Log.d("cross-stitch", "on initializing views");
        setUpList();
        retrieveNewData();
    }

    /**
     * AsyncTask.execute queues the copy on AsyncTask's shared serial executor, so copies from
     * different downloads run one at a time in the order they are queued. The type picks the
     * target: "titleset" and "map" files go to .paintings, and any other type goes to a category
     * thumbnail folder.
     */
    private void integrateNewContent(final String fileName, final String type)
    {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                // The extension is the part from the last dot of the name, or nothing when it has
                // no dot; "rose.png" gives ".png".
                String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                // With name "flower", number "3" and ".png", the new name is "flower3.png".
                String newName = name+number+extension;
                Log.d("Download", "fileName: "+fileName+" newName: "+newName+" Type: "+type);

                if(type.equals("titleset"))
                {
                    // A titleset keeps its downloaded file name in .paintings, unlike a map, which
                    // is renamed.
                    FileUtils.copy(new File(getExternalFilesDir("/CrossStitch/.NewContentCache/").getAbsolutePath(), fileName),
                            new File(getExternalFilesDir("/CrossStitch/.paintings/").getAbsolutePath(), fileName));
                    // The titleset name goes before the names list that downloadAction cleared, and
                    // the map branch appends its name, so the entry holds both names in either
                    // order. Whichever of the two comes second records the key.
                    contentNames = fileName+";"+contentNames;
                    // contentNames ends with ';' only while the map name is still missing.
                    // "t.png;" waits, but "t.png;flower3.png" (map copied first) is written at
                    // once.
                    if (key != null && !contentNames.endsWith(";"))
                    {
                        Tools.addContentKey(key, getExternalFilesDir(null) + "/CrossStitch/.NewContentCache/keys.json", contentNames);
                        key = null;
                    }
                }
                else if(!type.equals("map"))
                {
                    String lowerName = name.toLowerCase();
                    String path = "";

                    // With name "flower", the folder "/CrossStitch/.thumbnails/flower/" matches;
                    // if no folder contains the name, path stays empty.
                    for (String thumbnailPath: thumbnailsList)
                    {
                        if(thumbnailPath.contains(lowerName))
                        {
                            path = getExternalFilesDir(null).getPath()+thumbnailPath;
                            break;
                        }
                    }

                    FileUtils.copy(new File(getExternalFilesDir("/CrossStitch/.NewContentCache/").getAbsolutePath(), fileName),
                            new File(path, newName));

                    // The counter stored under name becomes number + 1, so after number "3" the
                    // next download starts from 4.
                    int value = Integer.valueOf(number);
                    value++;
                    Preferences.putInteger(NewContentActivity.this, name, value);
                }
                else {

                    // The map file is renamed to newName, which is the name keys.json records next
                    // to the titleset name.
                    FileUtils.copy(new File(getExternalFilesDir("/CrossStitch/.NewContentCache/").getAbsolutePath(), fileName),
                            new File(getExternalFilesDir("/CrossStitch/.paintings/").getAbsolutePath(), newName));

                    contentNames = contentNames + newName;
                    // A ';' exists only if the titleset name was already prepended, so the key is
                    // written once both names are present.
                    if (key != null && contentNames.contains(";"))
                    {
                        Tools.addContentKey(key, getExternalFilesDir(null) + "/CrossStitch/.NewContentCache/keys.json", contentNames);
                        key = null;
                    }
                }
            }
        });
    }

    /**
     * Uses the same line and field parsing as getFile, but only reports whether some line's first
     * field equals key; it returns false when keys.json does not exist.
     */
    private boolean keyExist(String key)
    {
        if(FileUtils.isFileExists(getExternalFilesDir(null) + "/CrossStitch/.NewContentCache/keys.json"))
        {
            List<String> keys = FileIOUtils.readFile2List(getExternalFilesDir(null) + "/CrossStitch/.NewContentCache/keys.json", "\r\n");
            if (keys != null && !keys.isEmpty())
            {
                for (String line : keys)
                {
                    if (line != null && !line.equals(""))
                    {
                        String[] parts = line.split(";");
                        if (parts[0].equals(key))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Called from onResume to rebind the first visible position into the grid's first child view.
     * With no children, the first position is 0 and the last is -1, so nothing is done.
     */
    private void reloadCurrentVisibleItemData()
    {
        int visiblePosition = contentGridView.getFirstVisiblePosition();
        if (visiblePosition <= contentGridView.getLastVisiblePosition())
        {
            View child = contentGridView.getChildAt(0);
            contentGridView.getAdapter().getView(visiblePosition, child, contentGridView);
        }
    }

    /**
     * Does nothing until the grid has an adapter. Otherwise it runs replaceItems on the UI thread
     * with the items and a parallel list of flags, where flag i tells whether item i is
     * downloaded.
     */
    private void replaceDataList(GridView gridView, final ArrayList<NewContentData> list, final List<Boolean> values)
    {

        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter != null)
        {
            final NewContentListAdapter adapter = (NewContentListAdapter) gridView.getAdapter();
            runOnUiThread(new Runnable() {
                public void run() {
                    adapter.replaceItems(list, values);
                }
            });
        }
    }

    /**
     * Rebuilds the filtered list from newContentDatas on each call. It adds an entry once for
     * every content value equal to categoryName, and pairs each addition with a keyExist flag.
     */
    private void retrieveNewData()
    {
        final NewContentListAdapter adapter = (NewContentListAdapter) contentGridView.getAdapter();
        adapter.notifyDataSetInvalidated();

        ArrayList<NewContentData> list = new ArrayList<>();
        List<Boolean> booleans = new ArrayList<>();

        for (NewContentData data : newContentDatas)
        {
            for (Map.Entry<String, String> entry : data.getContent().entrySet())
            {
                if (entry.getValue().equals(categoryName))
                {
                   list.add(data);
                    if (keyExist(data.getKey()))
                    {
                        booleans.add(true);
                    }
                    else
                    {
                        booleans.add(false);
                    }
                }
            }
        }
        // When this runs on the UI thread, runOnUiThread calls replaceItems at once, so the count
        // checked below already reflects the new list.
        replaceDataList(contentGridView, list, booleans);

        if(contentGridView.getAdapter().getCount() == 0)
        {
            empty.setVisibility(View.VISIBLE);
        }
        else
        {
            empty.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the adapter only when the grid has none. Each matching entry is added once, since
     * the inner loop breaks on the first match, together with its downloaded flag. The progress
     * dialog is dismissed whether or not the adapter was created.
     */
    private void setUpList()
    {
        if (contentGridView.getAdapter() == null)
        {
            final List<NewContentData> items = new ArrayList<>();
            final List<Boolean> existItems = new ArrayList<>();
            for (NewContentData data : newContentDatas)
            {
                for (Map.Entry<String, String> entry : data.getContent().entrySet())
                {
                    if (entry.getValue().equals(categoryName))
                    {
                        items.add(data);
                        if (keyExist(data.getKey()))
                        {
                            existItems.add(true);
                        }
                        else
                        {
                            existItems.add(false);
                        }
                        break;
                    }
                }
            }

            final NewContentListAdapter contentListAdapter = new NewContentListAdapter(this, items, existItems, progressDialog, categoryName);
            contentGridView.setAdapter(contentListAdapter);
            contentListAdapter.notifyDataSetInvalidated();

            // Long-pressing an item fades its view from 0.3 to full opacity over 1000 ms, and
            // offers deletion only when the flag at that position in existItems is true.
            contentGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
                {
                    Animation animation = new AlphaAnimation(0.3f, 1.0f);
                    animation.setDuration(1000);
                    view.startAnimation(animation);

                    final String currentKey = items.get(position).getKey();
                    // The file names are looked up before the dialog opens, so a key missing from
                    // keys.json gives null and the Yes button does nothing.
                    final List<String> filesName = getFile(currentKey);
                    if(existItems.get(position))
                    {
                        new AlertDialog.Builder(NewContentActivity.this)
                                .setTitle("Delete entry")
                                .setMessage("Are you sure you want to delete this entry?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // continue with delete
                                        if (filesName != null && !filesName.isEmpty())
                                        {
                                            // Both painting files named in keys.json are removed,
                                            // then the key's line, and the list is reloaded so the
                                            // item shows as not downloaded.
                                            FileUtils.delete(new File(getExternalFilesDir("/CrossStitch/.paintings/").getAbsolutePath(),filesName.get(0)));
                                            FileUtils.delete(new File(getExternalFilesDir("/CrossStitch/.paintings/").getAbsolutePath(),filesName.get(1)));
                                            Tools.removeContentKey(currentKey, getExternalFilesDir(null) + "/CrossStitch/.NewContentCache/keys.json");
                                            Analytics.logRemoteCategoryAction(NewContentActivity.this, Analytics.Action_Delete, categoryName);
                                            retrieveNewData();
                                        }
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();

                    }
                    // Returning false leaves the long-press unconsumed.
                    return false;
                }
            });
        }
        progressDialog.dismiss();
    }

    /**
     * Click handler of a download button inside a grid item. It resets contentNames, works out
     * name and number, stores the entry's key, and starts one DownloadFile per content file plus
     * one for the thumbnail.
     */
    public void downloadAction(View v)
    {
        contentNames  = "";
        name = categoryName.substring(0, categoryName.length()-1);
        int countValue = Preferences.getInteger(NewContentActivity.this, name, 0);
        // A stored counter of 0 means none is saved for this name yet, so the number is derived
        // from the files already in .paintings.
        if(countValue == 0)
        {
            File file = new File(getExternalFilesDir("/CrossStitch/.paintings/").getAbsolutePath());
            if(!file.exists())
            {
                file.mkdir();
            }
            File files[] = file.listFiles();
            int count = 0;
            // Counts files whose name contains name, or whose part before the first dot is all
            // digits.
            for (File item : files)
            {
                if(item.getName().contains(name))
                {
                    count ++;
                }
                else if(item.getName().split("\\.")[0].matches("[0-9]+")){
                    count ++;
                }
            }

            // The count is halved and 1 added, so 4 counted files give number "3".
            number = String.valueOf((count / 2) + 1);
        }
        else
        {
            number = String.valueOf(Preferences.getInteger(NewContentActivity.this, name, 0));
        }
        Log.d("Download", "Number items: " + number);

        // Clears the "is_new_content" flag, as onBackPressed also does.
        Preferences.putBoolean(NewContentActivity.this, "is_new_content", false);
        // The position is taken from the button's parent view, so the button must sit directly
        // inside the grid item's root view.
        int intDownloadPosition = contentGridView.getPositionForView((View)v.getParent());
        NewContentListAdapter adapter = (NewContentListAdapter) contentGridView.getAdapter();
        NewContentData contentData = adapter.getItem(intDownloadPosition);
        key = contentData.getKey();
        // Every content entry other than "category" holds a URL, and its map key becomes the type
        // that integrateNewContent receives.
        for (Map.Entry<String, String> entry : contentData.getContent().entrySet())
        {
            if(!entry.getKey().equals("category"))
            {
                HashMap<String, String> map = new HashMap<>();
                int slash = entry.getValue().lastIndexOf("/");
                // The local file name is the text after the last '/', so ".../a/rose.png" gives
                // "rose.png".
                backgroundFileName = entry.getValue().substring(slash+1);
                map.put(entry.getValue(), backgroundFileName);
                // AsyncTask.execute() runs tasks one after another in start order, so these files
                // download in the map's iteration order and the thumbnail downloads last.
                new DownloadFile(map, entry.getKey()).execute();
            }
        }

        HashMap<String, String> map = new HashMap<>();
        int slash = contentData.getThumbnail().lastIndexOf("/");
        iconFileName = contentData.getThumbnail().substring(slash+1);
        map.put(contentData.getThumbnail(), iconFileName);
        // The "thumbnail" type takes integrateNewContent's default branch, which also raises the
        // stored counter.
        new DownloadFile(map,"thumbnail").execute();
        Analytics.logRemoteCategoryAction(this, Analytics.Action_Download, categoryName);
    }

    /**
     * Multiplies by the display density and rounds, so 10 dp at density 2.0 gives 20 px.
     */
    public int dpToPx(int dp)
    {
        float density = this.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Divides by the density and rounds, so 15 px at density 2.0 gives 7.5, which rounds to 8.
     */
    public int pxToDp(int px)
    {
        float density = this.getResources().getDisplayMetrics().density;
        return Math.round(px / density);
    }

    /**
     * Clears the "is_new_content" flag and finishes the activity.
     */
    @Override
    public void onBackPressed()
    {
        Preferences.putBoolean(NewContentActivity.this, "is_new_content", false);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_content);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelling the dialog cancels the pending list request, then shows an interstitial and
        // finishes the activity from the ad listener's startAction.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialogInterface)
            {
                Log.d("cross-stitch", "Cancel dialog");
                if (call != null)
                {
                    call.cancel();
                }

                adsManager.showInterstitial(NewContentActivity.this, new ActionAdListener() {
                    @Override
                    public void startAction() {
                        NewContentActivity.this.finish();
                    }
                });
            }
        });
        progressDialog.setMessage("Loading..");
        progressDialog.show();

        // If the dialog is still open 20,000 ms after creation, it is dismissed and a connection
        // error toast is shown.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                    Toast.makeText(NewContentActivity.this, "Error. Check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // A Handler created in onCreate is bound to the main thread's looper, so the runnable runs
        // there.
        pdCanceller = new Handler();
        pdCanceller.postDelayed(progressRunnable, 20000);

        contentGridView = findViewById(R.id.mygridview);
        empty = findViewById(R.id.emptyText);

        bannerContainer = findViewById(R.id.bannerContainer);

        testList = (Preferences.getBoolean(this, "is_test_push", false))&&(CMTools.isCMTestDevice(this));

        // categoryName is set only when extras exist and are not empty; otherwise it stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (!extras.isEmpty())
            {
                categoryName = extras.getString("categoryName");
            }
        }
        newContentDatas = new ArrayList<>();

        //Setting up cache
        int cacheSize = 1024 * 1024; // 1 MiB
        File cacheLocation = new File(getCacheDir(), "responses");
        Cache cache = new Cache(cacheLocation, cacheSize);

        //Configuring cache
        if(testList)
        {
            OkHttpClient client = new OkHttpClient.Builder()
                    .cache(cache)
                    .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                    .build();

            final Retrofit retrofit = new Retrofit.Builder().baseUrl(testUrl).client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            JSONService apiService = retrofit.create(JSONService.class);
            call = apiService.getJson();
        }
        else
        {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .cache(cache)
                    .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            JSONService apiService = retrofit.create(JSONService.class);
            call = apiService.getJson();
        }

        // On Android, Retrofit delivers these callbacks on the main thread, so they can touch
        // views directly.
        call.enqueue(new Callback<List<NewContentData>>()
        {
            @Override
            public void onFailure(Call<List<NewContentData>> call, Throwable t)
            {
                    // A failure is only logged; the loading dialog stays up until the 20-second
                    // runnable dismisses it or the user cancels it.
                    Log.d("cross-stitch", "Response failure ", t);
            }

            @Override
            public void onResponse(Call<List<NewContentData>> call, Response<List<NewContentData>> response)
            {
                 // A response without a body dismisses the dialog, shows a toast and closes the
                 // screen.
                 if (response.body() != null)
                 {
                    Log.d("cross-stitch", "Response from url: " + response.body().toString());
                    newContentDatas = response.body();
                    // newest content first
                    Collections.sort(newContentDatas, new Comparator<NewContentData>() {
                        @Override
                        public int compare(NewContentData o1, NewContentData o2) {
                            // Comparing o2 to o1 sorts in descending order, so timestamps 100 and
                            // 200 come out as 200, then 100.
                            return Long.valueOf(o2.getTimestamp()).compareTo(Long.valueOf(o1.getTimestamp()));
                        }
                    });

                    initializeViews();
                 }
                 else
                 {
                     progressDialog.dismiss();
                     Toast.makeText(NewContentActivity.this, "Server not respond. Try again later", Toast.LENGTH_LONG).show();
                     NewContentActivity.this.finish();
                 }
            }
        });

        // Logs the category visit at creation, before the list has loaded.
        Analytics.logRemoteCategoryEnter(this, categoryName);
    }

    @Override
    public void onDestroy()
    {
            super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Analytics.logScreenName(this, "NewContentActivity");
        Log.d("cross-stitch", "on resume");

        // Rebinds the first visible item each time the screen returns to the foreground.
        reloadCurrentVisibleItemData();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Downloads each URL in its map into .NewContentCache under the mapped file name while showing
     * a horizontal progress dialog. After each file is fully written, it is passed to
     * integrateNewContent with the task's type. After the loop, the list is reloaded.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String>
    {

        private ProgressDialog progressDialogDownloader;
        private HashMap<String, String> dataToDownload;
        private String type;

        @Override
        protected String doInBackground(String... strings)
        {
            for ( Map.Entry<String, String> entry : dataToDownload.entrySet() )
            {
                OutputStream output = null;
                InputStream input = null;
                try {
                    // The content length comes from one connection, and the bytes come from a
                    // second request opened by url.openStream.
                    URL url = new URL(entry.getKey());
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    int fileLength = connection.getContentLength();
                    input = new BufferedInputStream(url.openStream());

                    File outputDir = getExternalFilesDir("/CrossStitch/.NewContentCache/");
                    FileUtils.createOrExistsDir(outputDir.getAbsolutePath());
                    // The local name is the map value, so a file of the same name in
                    // .NewContentCache is overwritten.
                    output = new FileOutputStream(new File(outputDir.getAbsolutePath(), entry.getValue()));

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1)
                    {
                        total += count;
                        // Progress is the percent of the reported length, so 512 of 2048 bytes
                        // gives 25.
                        publishProgress((int)(total * 100 / fileLength));
                        output.write(data, 0, count);
                    }
                    // A connection that drops mid-transfer can end the stream early with no error.
                    if (fileLength > 0 && total < fileLength)
                        throw new IOException("Download ended after " + total + " of " + fileLength + " bytes");
                    output.flush();


                    // Reached only after the stream ends, the length check passes and the data is
                    // flushed; any exception skips it and shows a toast on the UI thread instead.
                    integrateNewContent(entry.getValue(), type);
                }
                catch (Exception e)
                {
                    Log.e("Error", String.valueOf(e.getMessage()));
                    NewContentActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(NewContentActivity.this, "Error. Check internet connection", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                finally {
                    // Both streams are closed whether the download succeeded or threw.
                    close(output);
                    close(input);
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialogDownloader = new ProgressDialog(NewContentActivity.this);
            progressDialogDownloader.setMessage("Downloading..");
            progressDialogDownloader.setIndeterminate(false);
            progressDialogDownloader.setMax(100);
            progressDialogDownloader.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialogDownloader.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate(values);
            progressDialogDownloader.setProgress(values[0]);
        }

        /**
         * Dismisses the dialog, then posts retrieveNewData to the UI thread 300 ms later through a
         * Timer, giving the queued copy and key writing that much time first.
         */
        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            progressDialogDownloader.dismiss();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    NewContentActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            retrieveNewData();
                        }
                    });

                }
            }, 300);
        }

        /**
         * The map pairs each source URL with the local file name; type is passed on to
         * integrateNewContent for every file in the map.
         */
        public DownloadFile(HashMap<String, String> map, String type)
        {
            this.dataToDownload = map;
            this.type = type;
        }

        /**
         * Ignores a null stream and swallows an IOException from close, so closing one stream
         * cannot stop the other from being closed.
         */
        private void close(final Closeable closeable)
        {
            if (closeable == null)
                return;
            try
            {
                closeable.close();
            }
            catch (IOException ignored)
            {
            }
        }
    }
}
