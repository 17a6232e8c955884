/*
 * Reads title, artist, cover URL and three optional URLs from the launching intent into static
 * fields that other classes read. Four tab labels each move the pager to page 0 to 3. Each page
 * change animates an indicator bar under the selected tab, sized from the tab bar width measured
 * after layout. A banner ad loads unless public_var.isvip is set. Static showimage draws the
 * blurred cover into the static imageView and relies on onCreate having set both.
 */
package com.lorvovex.acrclouduniversalsdkdemo.ShowInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorvovex.acrclouduniversalsdkdemo.BlurTransformation;
import com.lorvovex.acrclouduniversalsdkdemo.R;
import com.lorvovex.acrclouduniversalsdkdemo.ShowInfo.ui.main.SectionsPagerAdapter;
import com.lorvovex.acrclouduniversalsdkdemo.public_var;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

/**
 * Shows one match across four pager tabs. Title, artist, URLs and cover are static so other
 * classes can read them; every onCreate overwrites them.
 */
public class ShowInfo extends AppCompatActivity {


    /**
     * Reset to null on each onCreate and filled only from extras that are present.
     */
    public static String youtubeurl,spotifyurl,lyricsurl;
    private ViewPager viewPager;
    public static String title,artist;
    /**
     * Static so showimage can reach it without an instance; it refers to the view of the most
     * recently created activity.
     */
    static ImageView imageView;
    public static String imageurl;
    /**
     * Stays 0 until the posted runnable below measures the tab bar; a page change before that
     * animates a zero-width bar.
     */
    int basewidth;
    TextView main,video,lyrics,history;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_info);

        if(!public_var.isvip){
            AdView mAdView = findViewById(R.id.adView2);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }

        // Pages come from the adapter; the tab labels below only call scroll with index 0 to 3.
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        imageView = findViewById(R.id.imageView);
        main = findViewById(R.id.main);
        video = findViewById(R.id.video);
        lyrics = findViewById(R.id.lyrics);
        history = findViewById(R.id.history);

        ImageView dot = findViewById(R.id.dot);

        // Opens the sheet in share-only form for the current title and artist.
        dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailDialog(ShowInfo.this,0);
            }
        });

        ImageView back = findViewById(R.id.goback);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll(0);
            }
        });
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll(1);
            }
        });
        lyrics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll(2);
            }
        });
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll(3);
            }
        });

        // showimage loads imageurl, the cover.
        title = getIntent().getStringExtra("title");
        artist = getIntent().getStringExtra("artist");
        imageurl = getIntent().getStringExtra("imageurl");
        // Because the fields are static, clearing them stops URLs from an earlier match carrying
        // over when this intent lacks them.
        spotifyurl = null;
        youtubeurl = null;
        lyricsurl = null;
        if(getIntent().getStringExtra("spotifyurl") != null){
            spotifyurl = getIntent().getStringExtra("spotifyurl");
        }
        if(getIntent().getStringExtra("youtubeurl") != null){
            youtubeurl = getIntent().getStringExtra("youtubeurl");
        }

        if(getIntent().getStringExtra("lyricsurl") != null){
            lyricsurl = getIntent().getStringExtra("lyricsurl");
        }


        final LinearLayout indicator = findViewById(R.id.nach);
        final LinearLayout tabbar = findViewById(R.id.bastar);


        // Posted to the tab bar, this runs once it is laid out. Before layout getWidth() returns 0,
        // which would leave basewidth 0 and the indicator collapsed.
        tabbar.post(new Runnable() {
            public void run() {
                basewidth = tabbar.getWidth();
                Log.v("dsafsa","width >>> "+basewidth);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
                // With a width of 1000, basewidth/4 is 250 and the right margin becomes 750, so
                // the bar spans only the first quarter under tab 0.
                params.rightMargin = (int)((float)(basewidth/4) * 3f) ;
                indicator.setLayoutParams(params);
            }
        });


        // Only onPageSelected acts; the scroll and state callbacks are empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {


                // Over the animation the bar grows from 0 to a quarter of the width while its left
                // margin moves from the tab's centre to its left edge, so it widens outward from
                // the centre. With basewidth 1000 and position 1: at time 0 width is 0 and
                // leftMargin is 125 + 250 = 375; at time 1 width is 250 and leftMargin is 250.
                // Integer division truncates, so a width of 1001 still gives 250 and 125.
                Animation a = new Animation()
                {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        if(position == 0){
                            Log.v("gdsfsd","000000");
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
                            params.width = (int)((float)(basewidth/4) * interpolatedTime) ;
                            params.leftMargin = (int)( ((float)(basewidth/4/2)) - ((float)(basewidth/4/2)) * interpolatedTime );
                            // Zeroing the right margin clears the 3/4 margin set at layout, so
                            // width and left margin alone place the bar.
                            params.rightMargin = 0;
                            indicator.setLayoutParams(params);
                        }else if(position == 1)
                        {
                            Log.v("gdsfsd","1111111");
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
                            params.width = (int)((float)(basewidth/4) * interpolatedTime) ;
                            params.leftMargin = (int)( ((float)(basewidth/4/2)) + ((float)(basewidth/4)) - ((float)(basewidth/4/2)) * interpolatedTime );
                            params.rightMargin = 0;
                            indicator.setLayoutParams(params);
                        }
                        else if(position == 2)
                        {
                            Log.v("gdsfsd","22222222");
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
                            params.width = (int)((float)(basewidth/4) * interpolatedTime) ;
                            params.leftMargin = (int)( ((float)(basewidth/4/2)) + ((float)(basewidth/4*2)) - ((float)(basewidth/4/2)) * interpolatedTime );
                            params.rightMargin = 0;
                            indicator.setLayoutParams(params);
                        }
                        else if(position == 3)
                        {
                            Log.v("gdsfsd","33333333");
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
                            params.width = (int)((float)(basewidth/4) * interpolatedTime) ;
                            params.leftMargin = (int)( ((float)(basewidth/4/2)) + ((float)(basewidth/4*3)) - ((float)(basewidth/4/2)) * interpolatedTime );
                            params.rightMargin = 0;
                            indicator.setLayoutParams(params);
                        }

                    }
                };

                // Each indicator move runs for 500 ms, restarting from zero width on every page
                // change.
                a.setDuration(500); // in ms

                indicator.startAnimation(a);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Callers must run this after onCreate has set imageView and imageurl.
     */
    public static void showimage(Context context , String url){
        // Loads the static imageurl into the static imageView with a blur; does nothing while
        // imageurl is null.
        if(imageurl != null) {
            Picasso.with(context).load(imageurl).transform(new BlurTransformation(context)).into(imageView);
        }
    }

    public void scroll(int position){
        // The smooth scroll also fires onPageSelected, so a tab tap moves the indicator the same
        // way a swipe does.
        viewPager.setCurrentItem(position,true);
    }


    /**
     * Reuses dialog_menu but hides the remove button with GONE, leaving share as the only action.
     */
    private void showDetailDialog(final Context context, final  int id ) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.dialog_menu);

        TextView buttonshare = dialog.findViewById(R.id.share);
        TextView buttonremove = dialog.findViewById(R.id.remove);

        buttonremove.setVisibility(View.GONE);

        buttonshare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Reads the static title and artist, so the text matches the intent of the latest
                // onCreate.
                intent.putExtra(Intent.EXTRA_TEXT,"Title : "+title+"\n"
                        +"\n"
                        +"Artist : "+artist);
                intent.setType("text/plain");
                context.startActivity(intent);
                dialog.dismiss();
            }
        });


        dialog.show();
    }

}
