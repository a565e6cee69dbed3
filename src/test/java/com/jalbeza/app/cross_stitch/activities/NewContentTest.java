package com.jalbeza.app.cross_stitch.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import com.jalbeza.app.cross_stitch.R;
import com.jalbeza.app.cross_stitch.domain.Category;
import com.jalbeza.app.cross_stitch.helpers.Preferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewContentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private GridView grid(NewContentCategoryActivity activity) {
        return activity.findViewById(R.id.mygridview);
    }

    @Test
    public void thirteenCategoriesAndATapOpensThatCategorysContent() {
        NewContentCategoryActivity categories = Robolectric.setupActivity(NewContentCategoryActivity.class);
        GridView grid = grid(categories);
        assertEquals(13, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        Intent content = shadowOf(categories).getNextStartedActivity();
        assertEquals(NewContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("Animals", content.getStringExtra("categoryName"));
    }

    @Test
    public void theCategoryWithNewContentSwapsPlacesWithTheFirst() {
        Preferences.putBoolean(context, "is_new_content", true);
        Preferences.putString(context, "category_name", "sky");
        GridView grid = grid(Robolectric.setupActivity(NewContentCategoryActivity.class));
        assertEquals("sky", ((Category) grid.getAdapter().getItem(0)).getTitle());
        assertEquals("landscape", ((Category) grid.getAdapter().getItem(7)).getTitle());
        assertEquals("Animals", ((Category) grid.getAdapter().getItem(1)).getTitle());
    }
}
