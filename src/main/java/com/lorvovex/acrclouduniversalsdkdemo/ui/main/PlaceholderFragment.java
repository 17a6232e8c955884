/*
 * Runs a two-page music recognizer whose page is picked by a section index in the fragment
 * arguments. Index 1 records the microphone for up to 8 seconds, uploads the clip through API,
 * then looks up links and a cover image either through a backend (when the result has a song link)
 * or through a YouTube search on a worker thread. Both lookups end in detect, which saves a
 * history row and opens ShowInfo, or in errorindetect, which resets the listen UI. Any other index
 * lists saved history from Sqlite. Recorder, status, views and adapter are statics shared by every
 * instance and reached from other classes.
 */
package com.lorvovex.acrclouduniversalsdkdemo.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvovex.acrclouduniversalsdkdemo.DBMusic;
import com.lorvovex.acrclouduniversalsdkdemo.Main2Activity;
import com.lorvovex.acrclouduniversalsdkdemo.Model.Audd.Audd;
import com.lorvovex.acrclouduniversalsdkdemo.MyRecyclerViewAdapter;
import com.lorvovex.acrclouduniversalsdkdemo.R;
import com.lorvovex.acrclouduniversalsdkdemo.ShowInfo.ShowInfo;
import com.lorvovex.acrclouduniversalsdkdemo.Sqlite;
import com.lorvovex.acrclouduniversalsdkdemo.anton.peer_id.audd.Config;
import com.lorvovex.acrclouduniversalsdkdemo.anton.peer_id.network.API;
import com.lorvovex.acrclouduniversalsdkdemo.anton.peer_id.network.ResultTrack;
import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceholderFragment extends Fragment implements MyRecyclerViewAdapter.ItemClickListener{
    /**
     * Holds the section index read in onCreate; onCreateView uses it to pick the page.
     */
    private PageViewModel pageViewModel;
    /**
     * Static so the static addonedatatorecycler can reach it; each history view build replaces it,
     * so it points at the latest list.
     */
    public static MyRecyclerViewAdapter adapter;
    /**
     * One MediaRecorder shared by all instances; initRecorder replaces it and release stops it.
     */
    private static MediaRecorder recorder;
    public static final int DEFAULT = 0x0000;
    public static final int RECORDING = 0x0001;
    /**
     * Gate for startRecord and stopRecord, so a second start while recording, or a second stop,
     * does nothing.
     */
    public static int status = DEFAULT;
    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * verifyPermissions asks for this whole array at once as soon as any entry is missing.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Output file of the currently prepared recorder; each initRecorder call replaces it with a
     * new temp file.
     */
    private File currentFile;
    private final Handler handler = new Handler();
    /**
     * Grows by one on each initRecorder call and becomes the temp file suffix, so the third setup
     * writes to a file ending in "3".
     */
    public static int countAudio = 0;
    public static LottieAnimationView listen;
    public static LottieAnimationView listenbtn;
    public static RelativeLayout cancel;
    public static TextView statetext;
    public static LinearLayout emptybox;
    public static RecyclerView recyclerView;
    /**
     * Set true by detect; cleared by addonedatatorecycler and when the history view is built,
     * since that view reloads every row from the database.
     */
    public static boolean willbeadd = false;
    /**
     * Latest detected track, overwritten in place by savehistory.
     */
    public static DBMusic detectedmusic=new DBMusic();
    View root;
    private static final String ARG_SECTION_NUMBER = "section_number";
    private String lyrics=null;
    /**
     * Puts the index in the arguments bundle, which the framework restores with the fragment, so
     * the page choice survives recreation.
     */
    public static PlaceholderFragment newInstance(int index) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        // With no arguments the index stays 1, so the fragment shows the listen page.
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
        }
        pageViewModel.setIndex(index);
    }
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final Context context = getContext();
        if(pageViewModel.getIndex()==1) {
            root = inflater.inflate(R.layout.fragment_detect, container, false);
            listen=root.findViewById(R.id.listen);
            listenbtn=root.findViewById(R.id.listenbtn);
            cancel=root.findViewById(R.id.cancel);
            statetext=root.findViewById(R.id.statetext);
            // Permissions are requested before the recorder is prepared; if the microphone is not
            // yet granted, prepare fails silently and startRecord's retry covers it.
            verifyPermissions(context);
            initRecorder();
            root.findViewById(R.id.listenbtn).setOnClickListener(new View.OnClickListener() {
        public void onClick(View p1) {
                    // Showing cancel marks a detection in progress; errorindetect checks its
                    // visibility before resetting the UI.
                    root.findViewById(R.id.listenbtn).setVisibility(View.GONE);
                    root.findViewById(R.id.listen).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.statetext).setVisibility(View.GONE);

                    root.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
                    Main2Activity.hidemenu();
                    start(context);
            }
            });
            root.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
        public void onClick(View p1) {
                    // Cancel restores the idle UI first. stopRecord then still uploads whatever
                    // was recorded so far, and because cancel is now hidden, a failed result shows
                    // no toast.
                    root.findViewById(R.id.listen).setVisibility(View.GONE);
                    root.findViewById(R.id.listenbtn).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.cancel).setVisibility(View.GONE);
                    root.findViewById(R.id.statetext).setVisibility(View.VISIBLE);
                    Main2Activity.showmenu();
                stopRecord(context);
            }
            });
        }else{
            root = inflater.inflate(R.layout.fragment_history, container, false);
            Log.v("fsadf","1");
            // The list below is read fresh from the database, so no pending single-row add is
            // needed.
            willbeadd=false;
            List<DBMusic> arr=showhistory();
            emptybox=root.findViewById(R.id.emptybox);
            recyclerView = root.findViewById(R.id.rvAnimals);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
            recyclerView.setLayoutManager(layoutManager);
            // An empty adapter is attached first; when rows exist it is replaced by one built with
            // them.
            adapter=new MyRecyclerViewAdapter(context);
            adapter.setClickListener(this);
            recyclerView.setAdapter(adapter);
            // A null or empty history shows the empty box instead, whose button calls
            // Main2Activity.scroll.
            if(arr!=null && arr.size()>0){
                emptybox.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new MyRecyclerViewAdapter(context, arr);
                adapter.setClickListener(this);
                recyclerView.setAdapter(adapter);
            }else{
                emptybox.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                Button startsearch=root.findViewById(R.id.startsearch);
                startsearch.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View p1)
                    {
                        Main2Activity.scroll();
                    }
                });
            }
        }
        return root;
    }
    /**
     * Records for a fixed 8000 ms. Cancelling sooner stops it early, and the timer's own
     * stopRecord then finds status DEFAULT and does nothing. A new start drops that timer, so it
     * cannot cut the new recording short.
     */
    private void start(final Context context) {
        release();
        startRecord();
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable()
                {

                    public void run()
                    {
                        stopRecord(context);
                    }
                }, 8000);
    }

    public void startRecord() {
        // Ignored while already recording, so a repeated tap cannot restart the recorder.
        if (status != DEFAULT) {
            return;
        }
        try {
            recorder.start();
        } catch (IllegalStateException e) {
            // Setup failed, e.g. before the microphone permission was granted, so it runs again.
            // A recorder still not ready ends this tap as a failed detection.
            initRecorder();
            try {
                recorder.start();
            } catch (IllegalStateException stillNotReady) {
                errorindetect(getContext());
                return;
            }
        }
        // Set only after a successful start, so a failed start leaves stopRecord as a no-op.
        status = RECORDING;
    }

    public void stopRecord(final Context context) {
        // Ignored unless recording, which makes the 8000 ms timer harmless after a cancel.
        if (status != RECORDING) {
            return;
        }
        release();
        status = DEFAULT;
        // currentFile is kept here before initRecorder() below swaps in a new temp file, so this
        // upload keeps the finished recording. It is deleted once the answer is in.
        final File recording = currentFile;
        // The second argument is true when Config is not in singing mode.
        API.getInstance().recognizeVoice(recording, !Config.getInstance().isSinging(), new API.OnPostsReceived() {
            @Override
            public void onReceived(ResultTrack result) {
                recording.delete();
                // A null result goes straight to errorindetect.
                if (result != null) {

                // With a song link, a backend call supplies the Spotify URL, YouTube URL and image
                // URL, parsed into Audd; the link is appended to the query without URL-encoding.
                if(result.song_link != null){

                        String yourURL=result.song_link;
                // A new queue is made for this one request with its cache cleared, and both
                // listeners stop it once the answer arrives.
                final RequestQueue rq = Volley.newRequestQueue(context);
                rq.getCache().clear();
                StringRequest getRequest = new StringRequest(StringRequest.Method.GET, "https://backend.example/audd.php?link="+yourURL,
                        new Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response) {
                                rq.stop();
                                Audd audd = new Gson().fromJson(response,Audd.class);
                                // Kept in the lyrics field and passed to detect as the lyrics
                                // link, built from the artist name.
                                lyrics="https://www.lyrics.com/artist/"+result.artist;
                                detect(result.title,result.artist,audd.getSpotify(),audd.getYoutube(),lyrics,audd.getImageurl(),getContext());
                            }
                        },
                        new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error)
                            {
                                rq.stop();
                                errorindetect(getContext());
                            }
                        });
                rq.add(getRequest);

                }else{

                    // Without a song link, the lookup runs on a new thread because OkHttp's
                    // execute blocks and Android forbids network calls on the main thread.
                    Runnable myRunnable = new Runnable(){
                        public void run() {


                            try {
                                String name = result.title;
                                String artist = result.artist;
                                OkHttpClient okHttpClient = new OkHttpClient();
                                Request request = new Request.Builder()
                                        .url("https://www.googleapis.com/youtube/v3/search?q=" + URLEncoder.encode(name+" "+artist, "UTF-8") + "&part=snippet&key=YOUR_YOUTUBE_API_KEY")
                                        .get()
                                        .build();

                                okhttp3.Response response = okHttpClient.newCall(request).execute();
                                String body = response.body().string();
                                JSONObject json = new JSONObject(body);
                                JSONArray jsonarray = json.getJSONArray("items");
                                String videoid = null;
                                // Runs once and takes the first item's id.videoId; an empty items
                                // array throws a JSONException, which the outer catch sends to
                                // errorindetect.
                                for (int i = 0; i < 1; i++) {
                                    JSONObject jsonObject = jsonarray.getJSONObject(i);
                                    videoid = jsonObject.getJSONObject("id").getString("videoId");
                                }
                                // Thumbnail URL derived from the video id, passed to the backend
                                // along with that id.
                                String imageurl = "https://img.youtube.com/vi/" + videoid + "/0.jpg";
                                try {
                                    // Opening the stream sends the request; the body is never read
                                    // and the stream is closed at once. Only an exception here
                                    // changes the outcome, by sending it to errorindetect.
                                    new URL("https://backend.example/dl.php?id=" + videoid + "&url=" + imageurl).openStream().close();
                                    // The cover shown afterwards is the backend copy named after
                                    // the video id, not the thumbnail URL.
                                    String cachedimage = "https://backend.example/img/" + videoid + ".jpg";
                                    String youtubeurl = "https://www.youtube.com/watch?v=" + videoid;
                                    // Called from the worker thread; there is no Spotify link on
                                    // this path, so null is passed.
                                    detect(result.title,result.artist,null,youtubeurl,"https://www.lyrics.com/artist/"+result.artist,cachedimage,getContext());


                                } catch (Exception e) {
                                    errorindetect(getContext());
                                }

                            } catch (Exception e) {
                                errorindetect(getContext());
                            }

                        }
                    };

                    new Thread(myRunnable).start();

                }

                } else {
            errorindetect(getContext());
        }
    }
    });
        // Prepares a fresh recorder and temp file for the next tap, right after the upload call is
        // made.
        initRecorder();
    }

    /**
     * Every failure is swallowed, so the recorder can be left unprepared; startRecord detects that
     * when start throws and runs this setup again.
     */
    private void initRecorder() {
        try {
            countAudio++;
            // The recorder of an earlier setup is released before it is replaced.
            if (recorder != null) {
                recorder.release();
            }
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
            // 48000 bit/s HE-AAC at a 16000 Hz sampling rate in an MPEG-4 container.
            recorder.setAudioEncodingBitRate(48000);
            recorder.setAudioSamplingRate(16000);
            // Temp file with prefix "audio" and the counter as suffix, in the default temp
            // directory.
            currentFile = File.createTempFile("audio", String.valueOf(countAudio));
            recorder.setOutputFile(currentFile.getAbsolutePath());
            recorder.prepare();
        } catch (Throwable e) {
        }
    }

    /**
     * Catches any throwable so it can be called in any recorder state; start calls it before each
     * recording and stopRecord uses it to end one.
     */
    public static void release() {
        if (recorder != null) {
            try {
                recorder.stop();
                recorder.release();
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Stops at the first missing permission and requests the full array once; the context must be
     * an Activity for the cast.
     */
    private void verifyPermissions(Context context) {
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if (ActivityCompat.checkSelfPermission(context, PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, REQUEST_PERMISSIONS);
                break;
            }
        }
    }

    /**
     * Marks a pending history add, fills the ShowInfo extras, shows the full-page ad, saves the
     * row, then starts ShowInfo.
     */
    private void detect(String title, String artist, String spotifyurl, String youtubeurl, String lyricsurl,String imageurl,Context context){
        willbeadd=true;
        Intent intent = new Intent(context, ShowInfo.class);
        intent.putExtra("title", title);
        intent.putExtra("artist", artist);
        intent.putExtra("spotifyurl", spotifyurl);
        intent.putExtra("youtubeurl", youtubeurl);
        intent.putExtra("imageurl", imageurl);
        intent.putExtra("lyricsurl", lyricsurl);
        Main2Activity.showfullpagead();
        savehistory(title,artist,lyricsurl,youtubeurl,spotifyurl,imageurl);
        startActivity(intent);
    }
    /**
     * detectedmusic is a shared static that is overwritten in place with the latest result. The row
     * stored in Sqlite is a separate, new DBMusic.
     */
    private void savehistory(String title,String artist,String lyricsurl,String youtubeurl,String spotifyurl,String imageurl){
        detectedmusic.setTitle(title);
        detectedmusic.setArtist(artist);
        detectedmusic.setYoutube(youtubeurl);
        detectedmusic.setSpotify(spotifyurl);
        detectedmusic.setLyrics(lyricsurl);
        detectedmusic.setImage(imageurl);
        DBMusic history = new DBMusic();
        history.setTitle(title);
        history.setArtist(artist);
        history.setSpotify(spotifyurl);
        history.setYoutube(youtubeurl);
        history.setLyrics(lyricsurl);
        history.setImage(imageurl);
        Sqlite s = new Sqlite(getContext());
        s.add(history);
    }
    /**
     * Returns whatever Sqlite.getall returns; onCreateView handles null and empty lists.
     */
    private List<DBMusic> showhistory(){
        Sqlite s = new Sqlite(getContext());
        return s.getall();
    }
    /**
     * Posts to the UI thread so the worker thread and network callbacks can call it; getActivity
     * must be non-null, so the fragment must still be attached.
     */
    private void errorindetect(final Context context){
        getActivity().runOnUiThread(new Runnable(){
        public void run(){
                // Resets only while cancel is visible, meaning a listen is shown as in progress;
                // otherwise it does nothing.
                if (cancel.getVisibility() == View.VISIBLE) {
                    Toast.makeText(context, "Oops Can not detect music", Toast.LENGTH_SHORT).show();
                    listen.setVisibility(View.GONE);
                    listenbtn.setVisibility(View.VISIBLE);
                    cancel.setVisibility(View.GONE);
                    statetext.setVisibility(View.VISIBLE);
                    Main2Activity.showmenu();
                }
            }
            });
    }
    @Override
    public void onItemClick(View view,int position){

    }
    /**
     * Appends one row to the shared list and clears the pending flag; the history view must
     * already exist so adapter is set.
     */
    public static void addonedatatorecycler(DBMusic history){
        adapter.AddMusic(history);
        willbeadd=false;
    }
}
