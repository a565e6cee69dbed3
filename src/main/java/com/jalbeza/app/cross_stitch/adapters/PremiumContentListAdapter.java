/*
 * Feeds a list of premium items whose thumbnails Picasso loads from their URLs. A row's badge
 * appears 500 ms after its thumbnail loads. The shared progress dialog is dismissed when any row's
 * load succeeds or fails. Rows with a null or empty URL cancel any pending load and clear the
 * thumbnail and badge. existContent is replaced in replaceItems but never read when building rows.
 */
package com.jalbeza.app.cross_stitch.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalbeza.app.cross_stitch.ConstAndroid;
import com.jalbeza.app.cross_stitch.R;
import com.jalbeza.app.cross_stitch.domain.NewContentData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import com.squareup.picasso.Callback;

public class PremiumContentListAdapter extends BaseAdapter implements ConstAndroid{

    private static final int Item_Resource = R.layout.premium_content_list_item;
    private Activity context;
    private LayoutInflater inflater;
    private List<NewContentData> content;
    /**
     * Parallel to content, but only replaceItems touches it.
     */
    private List<Boolean> existContent;
    /**
     * Shared by all rows. The first row whose load ends dismisses it, and later checks find it
     * already hidden.
     */
    private ProgressDialog progressDialog;

    public PremiumContentListAdapter(Activity context, List<NewContentData> content, List<Boolean> existContent, ProgressDialog progressDialog) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.content = content;
        this.existContent = existContent;
        this.progressDialog = progressDialog;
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
        // A null list counts as zero rows, so getItem and getView are never asked for a position.
        if (content != null) {
            return content.size();
        }
        return 0;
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
        final ViewHolder finalHolder = holder;

        // A null or empty URL skips loading; the recycled row's previous thumbnail and badge are
        // then cleared.
        if (!(imageUrl == null || imageUrl.equals(""))) {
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
                                    Log.d("Picasso", "onError");
                                    // Dismisses only while the dialog is showing, so repeated
                                    // errors from several rows do not dismiss it twice.
                                    if (progressDialog.isShowing()) progressDialog.dismiss();
                                    Toast.makeText(context, "Error. Check internet connection", Toast.LENGTH_SHORT).show();
                                }

                                public void onSuccess() {
                                    Log.d("Picasso", "onSuccess");
                                    // After 500 ms the badge is made visible and the dialog is
                                    // dismissed if it is still showing.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finalHolder.badge.setVisibility(View.VISIBLE);
                                            if (progressDialog.isShowing()) progressDialog.dismiss();
                                        }
                                    }, 500);
                                }
                            });
        } else {
            // Cancels a load still bound to this recycled ImageView from an earlier row, so it
            // cannot fill the cleared view later.
            Picasso.get().cancelRequest(holder.thumbNail);
            holder.thumbNail.setImageDrawable(null);
            holder.badge.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row views found at inflation time.
     */
    static class ViewHolder {

        ImageView thumbNail, badge;
        Button download;
    }

    /**
     * Replaces the first item whose key contains the new key as a substring. Returns its index, or
     * -1 for null or no match, and sends no change notification.
     */
    public int replaceItem(NewContentData newData) {

        int index = -1;

        if (newData != null) {

            for (NewContentData item : content) {
                if (item.getKey().contains(newData.getKey())) {
                    index = content.indexOf(item);
                    content.set(index, newData);
                    return index;
                }
            }
        }

        return index;
    }

    /**
     * Empties and refills the caller's lists in place, then refreshes. existItems must be
     * non-null, and a null items list leaves everything unchanged.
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
