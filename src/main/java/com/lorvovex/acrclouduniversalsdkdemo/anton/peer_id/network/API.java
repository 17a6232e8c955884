/*
 * Sends a recording to the recognition service with OkHttp and turns the JSON reply into a
 * ResultTrack with Gson. One shared instance holds one OkHttpClient, so all calls go through its
 * single dispatcher. Tests inspect that dispatcher to wait until no call is running. The network
 * work runs on OkHttp's threads. Every outcome is handed to the callback through the main looper,
 * so callers may touch views directly.
 */
package com.lorvovex.acrclouduniversalsdkdemo.anton.peer_id.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the recognition service: uploads a recording and hands back the song it holds.
 */
public class API {
    private static final String URL = "https://api.audd.io/";
    private static final String API_TOKEN = "YOUR_AUDD_API_TOKEN";
    private static API instance;
    /**
     * Host.settle reads this field by name through reflection, so renaming it breaks those tests.
     */
    private final OkHttpClient client = new OkHttpClient();

    public interface OnPostsReceived {
        void onReceived(ResultTrack result);
    }

    /**
     * The service's answer; "result" is null or missing when nothing matched or on an error.
     */
    private static class Answer {
        /**
         * Gson fills this from the reply's "result" key; every other key of the reply is ignored.
         */
        ResultTrack result;
    }

    public static API getInstance() {
        if (instance == null) {
            instance = new API();
        }
        return instance;
    }

    /**
     * Posts the recording as multipart form data off the main thread, then calls back on the main
     * thread with the song, or with null when nothing matched or the call failed. A recording that
     * is not music (singing or humming) goes to the service's humming method.
     */
    public void recognizeVoice(File file, boolean music, final OnPostsReceived callback) {
        // The token travels as a form field beside the file part named "file", and the file is
        // always labelled audio/mp4.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("api_token", API_TOKEN)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("audio/mp4"), file))
                .build();
        // music true posts to the base URL; false appends recognizeWithOffset/ to it.
        Request request = new Request.Builder().url(music ? URL : URL + "recognizeWithOffset/").post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reaches the callback as null, the same value as no match, so
                // callers can't tell the two apart.
                deliver(callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResultTrack result = null;
                try {
                    // A body that isn't JSON, or JSON that parses to null, throws here and is
                    // caught; JSON without "result" just leaves result null.
                    result = new Gson().fromJson(response.body().string(), Answer.class).result;
                } catch (Exception e) {
                    // Not an answer of the service: nothing was recognised.
                }
                // Reached whether or not parsing threw, since the catch swallows the exception, so
                // the response is always closed before delivery.
                response.close();
                deliver(callback, result);
            }
        });
    }

    private void deliver(final OnPostsReceived callback, final ResultTrack result) {
        // Posting to the main looper runs the callback on the UI thread after the work already
        // queued there; tests make it run by idling that looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onReceived(result);
            }
        });
    }
}
