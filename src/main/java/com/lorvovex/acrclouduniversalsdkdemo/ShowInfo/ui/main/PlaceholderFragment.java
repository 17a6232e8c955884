/*
 * Builds each ShowInfo page from ShowInfo's static song fields, picked by the section number
 * newInstance stores in the arguments. Page 1 fills in the title and artist, sets up the link
 * buttons and asks ShowInfo to show the cover. Page 4 lists every saved song from Sqlite. Pages 2
 * and 3 are a WebView on the video or lyrics URL. The fields are read when the view is created, so
 * ShowInfo must set them before the pager builds its pages.
 */
package com.lorvovex.acrclouduniversalsdkdemo.ShowInfo.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvovex.acrclouduniversalsdkdemo.R;
import com.lorvovex.acrclouduniversalsdkdemo.ShowInfo.MyRecyclerViewAdapter2;
import com.lorvovex.acrclouduniversalsdkdemo.ShowInfo.ShowInfo;
import com.lorvovex.acrclouduniversalsdkdemo.Sqlite;

/**
 * One page of ShowInfo, read from its static fields: 1 the song and its links, 2 the video,
 * 3 the lyrics, 4 the saved songs.
 */
public class PlaceholderFragment extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * The index goes in the arguments Bundle, not a field, so it is still there when the system
     * recreates the fragment from its arguments.
     */
    public static PlaceholderFragment newInstance(int index) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // SectionsPagerAdapter passes 1 to 4; any value but 1 or 4 falls through to the web page,
        // and only 2 picks the video URL.
        int index = getArguments().getInt(ARG_SECTION_NUMBER);
        if (index == 1) {
            View root = inflater.inflate(R.layout.fragment_song, container, false);
            ((TextView) root.findViewById(R.id.songtitle)).setText(ShowInfo.title);
            ((TextView) root.findViewById(R.id.songartist)).setText(ShowInfo.artist);
            link(root.findViewById(R.id.spotify), ShowInfo.spotifyurl);
            link(root.findViewById(R.id.youtube), ShowInfo.youtubeurl);
            ShowInfo.showimage(getContext(), ShowInfo.imageurl);
            return root;
        }
        if (index == 4) {
            View root = inflater.inflate(R.layout.fragment_history, container, false);
            RecyclerView recyclerView = root.findViewById(R.id.rvAnimals);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(new MyRecyclerViewAdapter2(getContext(), new Sqlite(getContext()).getall()));
            return root;
        }
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps pages that are followed inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = index == 2 ? ShowInfo.youtubeurl : ShowInfo.lyricsurl;
        // With no URL the page stays an empty WebView.
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    /**
     * The button opens url, and is hidden when there is none.
     */
    private void link(View button, final String url) {
        if (url == null) {
            // GONE rather than INVISIBLE, so the button also gives up its space.
            button.setVisibility(View.GONE);
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW lets the system pick the app that opens the link, such as a browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
}
