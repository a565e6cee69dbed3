/*
 * Feeds a list of downloadable items whose thumbnails Picasso loads from their URLs. Each row
 * shows either a download button or a checked badge, chosen by the existContent flag at the same
 * position. Three preferences are read on each bind: "is_new_content", "category_name" and
 * "new_content_key". When the flag is set, the pushed category equals this adapter's categoryName,
 * and the pushed key equals the item's key, the row's thumbnail and download button animate. The
 * isLoaded field is shared by all rows. After the first successful load, later binds set
 * visibility immediately, and they no longer rely only on the delayed callback.
 */
package com.jalbeza.app.cross_stitch.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalbeza.app.cross_stitch.ConstAndroid;
import com.jalbeza.app.cross_stitch.R;
import com.jalbeza.app.cross_stitch.domain.NewContentData;
import com.jalbeza.app.cross_stitch.helpers.Preferences;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import com.squareup.picasso.Callback;

public class NewContentListAdapter extends BaseAdapter implements ConstAndroid{

    private static final int Item_Resource = R.layout.content_list_item;
    private Activity context;
    private LayoutInflater inflater;
    private List<NewContentData> content;
    /**
     * Parallel to content by position. true shows the badge and hides the download button, and
     * false does the reverse.
     */
    private List<Boolean> existContent;
    /**
     * One flag for the whole adapter. It becomes true after the first thumbnail of any row loads.
     */
    private boolean newContent, isLoaded = false;
    /**
     * categoryPushName and newContentKey are refreshed from preferences on each bind. categoryName
     * is fixed at construction.
     */
    private String categoryPushName, newContentKey, categoryName;
    private ProgressDialog progressDialog;

    public NewContentListAdapter(Activity context, List<NewContentData> content, List<Boolean> existContent, ProgressDialog progressDialog, String categoryName) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.content = content;
        this.existContent = existContent;
        this.progressDialog = progressDialog;
        this.categoryName = categoryName;
    }



    /**
     * A null item is ignored. Otherwise the item is appended and the list is invalidated.
     */
    public void addItem(NewContentData item){
        if (item != null) {
            content.add(item);
            notifyDataSetInvalidated();
        }
    }

    public void addItems(ArrayList<NewContentData> items) {
        if (items != null) {
            content.addAll(items);
            notifyDataSetInvalidated();
        }
    }

    @Override
    public int getCount() {
        return content.size();
    }

    @Override
    public NewContentData getItem(int position) {
        return content.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reads "category_name" with default "Animals" and "new_content_key" with default "", so
        // with no stored key only an item whose key is "" could match.
        newContent = Preferences.getBoolean(context, "is_new_content", false);
        categoryPushName = Preferences.getString(context, "category_name", "Animals");
        newContentKey = Preferences.getString(context, "new_content_key", "");

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(Item_Resource, null);
            holder = new ViewHolder();
            holder.thumbNail = convertView.findViewById(R.id.thumbnail);
            holder.badge = convertView.findViewById(R.id.badge);
            holder.download = convertView.findViewById(R.id.downloadButton);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String imageUrl = content.get(position).getThumbnail();
        // The callbacks capture this holder, this position and this item's key. A recycled row may
        // show a different item by the time they run, and the list may have been replaced.
        final ViewHolder finalHolder = holder;
        final String itemKey = content.get(position).getKey();

        // Resets the button background and badge image on every bind. Their visibility is set only
        // further down.
        holder.download.setBackgroundResource(R.drawable.download_01);
        holder.badge.setImageResource(R.drawable.checked_01);

        holder.thumbNail.setVisibility(View.VISIBLE);

        // Loads the thumbnail scaled and center-cropped to 325x640, with no fade-in.
        Picasso
                .get()
                .load(imageUrl)
                .noFade()
                .resize(325, 640)
                .centerCrop()
                .into(holder.thumbNail,
                        new Callback() {
                            public void onError(Exception ex) {
                                Log.d("Picasso","onError");
                                // On error only a toast appears, and the row's download and badge
                                // visibility stay as they were.
                                Toast.makeText(context, "Error. Check internet connection", Toast.LENGTH_SHORT).show();
                            }
                            public void onSuccess() {
                                Log.d("Picasso", "onSuccess");
                                isLoaded = true;
                                // The visibility update is posted 300 ms after the thumbnail
                                // arrives.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // When existContent is null or no longer reaches this
                                        // position, both views keep their current visibility.
                                        if (existContent != null && position < existContent.size())
                                            if (existContent.get(position)) {
                                                finalHolder.download.setVisibility(View.GONE);
                                                finalHolder.badge.setVisibility(View.VISIBLE);
                                            } else {
                                                finalHolder.download.setVisibility(View.VISIBLE);
                                                finalHolder.badge.setVisibility(View.GONE);
                                            }
                                    }
                                }, 300);
                                // The key is compared exactly. For example, with pushed category
                                // "Animals", an adapter for "Animals", and new_content_key equal
                                // to this item's key, both the thumbnail and the download button
                                // animate. Any other row has both animations cleared.
                                if (newContent &&
                                        categoryName.equals(categoryPushName) &&
                                        newContentKey.equals(itemKey)) {
                                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.button_click);
                                    finalHolder.thumbNail.startAnimation(anim);
                                    Animation anim2 = AnimationUtils.loadAnimation(context, R.anim.button_download);
                                    finalHolder.download.startAnimation(anim2);
                                } else {
                                    finalHolder.thumbNail.clearAnimation();
                                    finalHolder.download.clearAnimation();
                                }
                            }
                        });
        // Before any thumbnail has loaded, visibility is left to the delayed callback. Afterwards
        // it is applied at bind time too.
        if (isLoaded) {
            // Unlike the delayed callback, this branch needs existContent to hold an entry for
            // this position.
            if (existContent != null && !existContent.isEmpty())
                if (existContent.get(position)) {
                    holder.download.setVisibility(View.GONE);
                    holder.badge.setVisibility(View.VISIBLE);
                } else {
                    holder.download.setVisibility(View.VISIBLE);
                    holder.badge.setVisibility(View.GONE);
                }
        }

        return convertView;
    }

    /**
     * Caches the three row views found at inflation time.
     */
    static class ViewHolder {

        ImageView thumbNail, badge;
        Button download;
    }

    /**
     * Replaces the first item whose key contains the new key as a substring, so a search for
     * "cat_1" also matches "cat_12". Returns that index, or -1 when newData is null or nothing
     * matches. No change notification is sent, so the caller must refresh.
     */
    public int replaceItem(NewContentData newData) {

        int index = -1;

        if (newData != null) {

            for (NewContentData item : content) {
                if (item.getKey().contains(newData.getKey())) {
                    index = content.indexOf(item);
                    // set is not a structural change, so it does not disturb the for-each
                    // iterator, and the method returns right after.
                    content.set(index, newData);
                    return index;
                }
            }
        }

        return index;
    }

    /**
     * Empties and refills the lists passed to the constructor, so the caller's lists change too.
     * Both must be mutable, and existItems must be non-null. A null items list leaves everything
     * unchanged.
     */
    public void replaceItems(ArrayList<NewContentData> items, List<Boolean> existItems) {

        if (items != null) {
            Log.d("ASK", "adapter refresh, list size: " + items.size());
            content.clear();
            content.addAll(items);
            existContent.clear();
            existContent.addAll(existItems);
            notifyDataSetChanged();
        }
    }

}
