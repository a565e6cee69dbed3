/*
 * Builds a scrollable list of cross-promotion rows from ads already stored on the device. The
 * constructor calls initListView, which loads the launcher-location ads and adds one 80 dp row per
 * ad to a vertical LinearLayout inside this ScrollView. Each row holds an icon loaded by Picasso,
 * a title and a store badge. A click on a row opens the ad's link with an ACTION_VIEW intent. The
 * dp helpers convert sizes using the display density, so rows keep the same physical size across
 * screens.
 */
package com.jalbeza.app.cross_stitch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.ClickAdsRx;
import com.tellato.android.crosspromo.DownloadAdsRx;
import com.jalbeza.crosspromo.dto.LinkedAd;
import com.squareup.picasso.Picasso;

import java.util.List;

public class InitializeListViewAds extends ScrollView {
    Context context;

    public InitializeListViewAds(Context context) {
        super(context);
        this.context = context;
        initListView();
    }

    private void initListView() {
        DownloadAdsRx downloadAds = new DownloadAdsRx(context, AdLocations.launcher);
        // Only locally stored ads are read; an empty list leaves the ScrollView holding an empty
        // LinearLayout.
        final List<LinkedAd> cross = downloadAds.loadLocalAds();
        FrameLayout.LayoutParams layparam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layparam);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < cross.size(); i++) {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 80)));
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            relativeLayout.addView(createImageViewAppIcon(cross, i));
            relativeLayout.addView(createTextViewTitle(cross, i));
            relativeLayout.addView(createImageViewGooglePlayIcon());
            // The loop index is copied to a final local because the anonymous listener can only
            // capture effectively final variables; cross is final for the same reason.
            final int finalI = i;
            relativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link string is parsed as a URI and handed to whichever activity can view
                    // it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cross.get(finalI).getLink()));
                    ClickAdsRx clickAdsRx = new ClickAdsRx(context, cross.get(finalI));
                    context.startActivity(intent);
                }
            });
            linearLayout.addView(relativeLayout);
        }
        this.addView(linearLayout);
    }

    private ImageView createImageViewAppIcon(List<LinkedAd> cross, int i) {
        ImageView imgAppIcon = new ImageView(context);
        // The icon is a square 80 dp wide, matching the row height, with 5 dp padding on every
        // edge except the right.
        imgAppIcon.setLayoutParams(new RelativeLayout.LayoutParams(dpToPx(context, 80), dpToPx(context, 80)));
        imgAppIcon.setPadding(dpToPx(context, 5), dpToPx(context, 5), 0, dpToPx(context, 5));
        Picasso.get().load(cross.get(i).getImgResource()).into(imgAppIcon);
        return imgAppIcon;
    }

    private ImageView createImageViewGooglePlayIcon() {
        ImageView imgAppIcon = new ImageView(context);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The badge is pinned to the row's right edge, 20 dp down and 10 dp in from the right.
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param.setMargins(0, dpToPx(context, 20), dpToPx(context, 10), 0);
        imgAppIcon.setLayoutParams(param);
        imgAppIcon.setBackgroundResource(R.drawable.gp2_icon);
        return imgAppIcon;
    }

    private TextView createTextViewTitle(List<LinkedAd> cross, int i) {
        TextView txtTittle = new TextView(context);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtTittle.setLayoutParams(param);
        // 90 dp of left padding clears the 80 dp icon, and 60 dp on the right keeps the text off
        // the badge; at most two lines of 28 sp text are shown, centred vertically in the 80 dp
        // row.
        txtTittle.setPadding(dpToPx(context, 90), 0, dpToPx(context, 60), 0);
        txtTittle.setTextColor(getResources().getColor(R.color.text_list_view));
        txtTittle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        txtTittle.setText(cross.get(i).getTitle());
        txtTittle.setMaxLines(2);
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) txtTittle.getLayoutParams());
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        txtTittle.setLayoutParams(layoutParams);
        // The font is loaded from the app's assets every time a title is made.
        txtTittle.setTypeface(Typeface.createFromAsset(context.getAssets(), "ui/BRADBUNR.TTF"));

        return txtTittle;
    }

    private View createViewLine() {
        View view = new View(context);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 1)));
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    public int pxToDp(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Divides by the density and rounds, so 160 px at density 2.0 gives 80 dp.
        return Math.round(px / (displayMetrics.density));
    }

    public int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Multiplies by the density and rounds, so 80 dp at density 2.0 gives 160 px, and 5 dp at
        // 1.5 gives 7.5, which rounds to 8.
        return Math.round(dp * (displayMetrics.density));
    }
}
