/*
 * Shows a grid of fixed picture categories and opens NewContentActivity for the one tapped.
 * onCreate reads a "new content" flag and a category name from preferences. It then builds the
 * category list, moving the flagged category to the front, binds it to a CategoryAdapter and loads
 * a banner ad. The categoryList field is shared by list building and the click handler, so a
 * tapped position maps to the same entry the grid shows.
 */
package com.jalbeza.app.cross_stitch.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalbeza.app.cross_stitch.R;
import com.jalbeza.app.cross_stitch.adapters.CategoryAdapter;
import com.jalbeza.app.cross_stitch.domain.Category;
import com.jalbeza.app.cross_stitch.helpers.Analytics;
import com.jalbeza.app.cross_stitch.helpers.Preferences;
import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

public class NewContentCategoryActivity extends BaseActivity {

	private GridView categoryGridView;
	private List<Category> categoryList;
	private ImageView title; 
	boolean newContent = false;
	String categoryName = null;
	
	
	/**
	 * Loads a banner into bannerContainer through the inherited adsManager, with a listener that
	 * overrides nothing.
	 */
	private void initBanner() {
		RelativeLayout bannerContainer = findViewById(R.id.bannerContainer);
		adsManager.loadAdmobBanner(this, bannerContainer, new AdListener() {
		});
	}
	
	//init ui view
	private void initializeViews() {

		// Build the category list
		getProductList();

		// The adapter gets the same list instance that the click handler indexes, so the displayed
		// order and the looked-up titles stay aligned.
		CategoryAdapter adapter = new CategoryAdapter(
				NewContentCategoryActivity.this, categoryList);
		categoryGridView.setAdapter(adapter);
		
		// set onClick
		categoryGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Fades the tapped cell from 30% to full opacity over one second as
						// feedback; the new activity is started at once, without waiting for the
						// animation.
						Animation anim = new AlphaAnimation(0.3f, 1.0f);
						anim.setDuration(1000);
						view.startAnimation(anim);
						String cateName = categoryList.get(position).getTitle();
						Intent intent = new Intent(NewContentCategoryActivity.this,
								NewContentActivity.class);
						// The tapped category's title travels under the "categoryName" extra.
						intent.putExtra("categoryName", cateName);
						startActivity(intent);

					}
				});
	}

	public List<Category> getProductList() {

		// Rebuilt from scratch on each call, replacing the field.
		categoryList = new ArrayList<Category>();
		categoryList.add(new Category(R.drawable.kat_landscapes, "landscape"));
		categoryList.add(new Category(R.drawable.kat_animals, "Animals"));
		categoryList.add(new Category(R.drawable.kat_flowers, "flowers"));
		categoryList.add(new Category(R.drawable.kat_cartoons, "cartoon"));
		categoryList.add(new Category(R.drawable.kat_cities, "cities"));
		categoryList.add(new Category(R.drawable.kat_furs, "furs"));
		categoryList.add(new Category(R.drawable.kat_textures, "textures"));
		categoryList.add(new Category(R.drawable.kat_sky, "sky"));
		categoryList.add(new Category(R.drawable.kat_glitter, "glitter"));
		categoryList.add(new Category(R.drawable.kat_skulls, "skulls"));
		categoryList.add(new Category(R.drawable.kat_funny, "funny"));
		categoryList.add(new Category(R.drawable.kat_space, "space"));
		categoryList.add(new Category(R.drawable.kat_others, "others"));
		
		// Move the category with new content to the front by swapping it with the first one
		if (newContent) {
			// Starts at 1 because a match at index 0 is already first; the title comparison is
			// case-sensitive.
			for (int i = 1; i < categoryList.size(); i++) {
				if (categoryList.get(i).getTitle().equals(categoryName)) {
					Category first = categoryList.get(0);
					Category match = categoryList.get(i);
					// Index i is removed before index 0 so that it does not shift. For example,
					// with "cities" at 4, the result has cities at 0 and landscape at 4, with the
					// rest unchanged.
					categoryList.remove(i);
					categoryList.remove(0);
					categoryList.add(0, match);
					categoryList.add(i, first);
					break;
					
				}
			}
		}
		

		return categoryList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_content_category);
		
		title = findViewById(R.id.titleCategory);
		title.setBackgroundResource(R.drawable.select_category);
		
		// Both preferences must be read before initializeViews, because getProductList uses them.
		// With the default "animal", no title matches exactly, so the order is unchanged.
		newContent = Preferences.getBoolean(NewContentCategoryActivity.this, "is_new_content", false);
		categoryName = Preferences.getString(NewContentCategoryActivity.this,
				"category_name", "animal");
		
		// kode yang akan menampilkan grid yang berisi icon
		categoryGridView = findViewById(R.id.mygridview);
		initializeViews();
		
		initBanner();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the screen is logged each time it returns to the foreground,
		// not only when created.
		Analytics.logScreenName(NewContentCategoryActivity.this, "NewContentCategory");
		Log.d("cross-stitch", "on resume");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
