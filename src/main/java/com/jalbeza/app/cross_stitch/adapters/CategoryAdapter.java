/*
 * Backs a grid of category thumbnails: each cell shows the image resource of its Category. When
 * the "is_new_content" preference is true, the first cell plays the button_click animation. All
 * other cells have any animation cleared, because recycled views may still carry one.
 */
package com.jalbeza.app.cross_stitch.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalbeza.app.cross_stitch.ConstAndroid;
import com.jalbeza.app.cross_stitch.R;
import com.jalbeza.app.cross_stitch.domain.Category;
import com.jalbeza.app.cross_stitch.helpers.Preferences;

import java.util.List;

public class CategoryAdapter extends BaseAdapter implements ConstAndroid{

    /**
     * Inflated once for each new cell. Recycled cells reuse the existing view.
     */
    private static final int Item_Resource = R.layout.content_grid_item;
    private Activity context;
    private LayoutInflater inflater;
    private List<Category> content;
    private boolean newContent;

    public CategoryAdapter(Activity context, List<Category> content) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.content = content;
    }

    @Override
    public int getCount() {
        return content.size();
    }

    @Override
    public Category getItem(int position) {
        return content.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Read on every bind, so a change to the flag shows the next time the grid redraws.
        newContent = Preferences.getBoolean(context, "is_new_content", false);

        if (convertView == null) {

            convertView = inflater.inflate(Item_Resource, null);
            holder = new ViewHolder();

            holder.thumbNail = convertView.findViewById(R.id.thumbnail);
            convertView.setTag(holder);

        } else {
            // A recycled view already holds its ViewHolder in its tag, so findViewById is not
            // repeated.
            holder = (ViewHolder) convertView.getTag();
        }

        Category category = content.get(position);

        holder.thumbNail.setVisibility(View.VISIBLE);
        holder.thumbNail.setImageResource(category.getImageId());



        if (newContent && position == 0) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.button_click);
            holder.thumbNail.startAnimation(anim);
        } else {
            // Without this, a view recycled from position 0 would keep animating at another
            // position.
            holder.thumbNail.clearAnimation();
        }

        return convertView;
    }

    /**
     * Caches the thumbnail view found at inflation time.
     */
    static class ViewHolder {

        ImageView thumbNail;
    }

}
