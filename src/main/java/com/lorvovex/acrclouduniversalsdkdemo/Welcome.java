/*
 * Splash screen that runs a color animation while deciding where the app goes next. If a VIP end
 * date is saved, it asks the backend for the current date and sets the shared public_var.isvip
 * flag from that response. Ads are initialized when isvip is false at that point, and the
 * notification channel used by NotificationService is created. Then it either opens Main2Activity
 * after three seconds or, until the user has accepted the policy, fetches the policy text and
 * shows it in a dialog whose accept button stores the choice and opens Main2Activity.
 */
package com.lorvovex.acrclouduniversalsdkdemo;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Welcome extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        SharedPreferences sharedPreferences = getSharedPreferences("paymentdb", Context.MODE_PRIVATE);
        // The stored end date must use the yyyy/MM/dd form parsed below, or parsing fails and
        // isvip is left unchanged.
        final String endvipdatestr = sharedPreferences.getString("vipenddate", null);
        if (endvipdatestr != null) {

            RequestQueue queue = Volley.newRequestQueue(this);
            // Clearing the cache makes the date come from the server, not from an earlier stored
            // response.
            queue.getCache().clear();
            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, "https://backend.example/date.php",
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                            Date nowdate = new Date();
                            Date enddate = new Date();
                            try {
                                // The current date is taken from the server response rather than
                                // the device clock.
                                nowdate = sdf.parse(response);
                                enddate = sdf.parse(endvipdatestr);
                                // before is strict, so on the end date itself isvip becomes false.
                                public_var.isvip = nowdate.before(enddate);
                            } catch (ParseException e) {
                                // A response or saved date that doesn't parse leaves isvip at its
                                // previous value, false by default.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            queue.add(stringRequest);
        }
        if (!public_var.isvip) {
            // The empty completion listener means nothing here waits for ad setup to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
        }
        final LinearLayout linearLayout = findViewById(R.id.line1);
        int colorFrom = getResources().getColor(R.color.loading_design_red_1);
        int colorTo = getResources().getColor(R.color.loading_design_green_1);
        int colorTo2 = getResources().getColor(R.color.loading_design_yellow_1);
        int colorTo3 = getResources().getColor(R.color.loading_design_blue_1);
        // ArgbEvaluator blends each color channel through the four colors in order, red to green
        // to yellow to blue, across the whole duration.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo, colorTo2, colorTo3);
        colorAnimation.setDuration(3000); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Each frame sets both gradient stops to the same animated value, so the
                // background is a solid fill of the current color.
                GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.loading);
                gradientDrawable.setColors(new int[]{(int) animator.getAnimatedValue(), (int) animator.getAnimatedValue()});
                linearLayout.setBackground(gradientDrawable);
            }
        });
        colorAnimation.start();
        // Channels exist only from API 26; creating one whose id already exists does not add a
        // second, so running this on every launch is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("MusicSearch", "MusicSearch", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        SharedPreferences accepted = getSharedPreferences("useappdb", MODE_PRIVATE);
        // Until the accept flag is stored, every launch fetches and shows the policy instead of
        // moving straight on.
        if (!accepted.getBoolean("accept", false)) {

            final RequestQueue queue = Volley.newRequestQueue(this);
            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, "https://backend.example/musicpolicy.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // This queue serves only the policy request, so it is stopped once
                            // that request has an answer.
                            queue.stop();
                            showPPDialog(Welcome.this, response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // When the policy can't be fetched, the user still reaches Main2Activity after
                    // the usual three seconds, but no accept flag is stored, so the next launch
                    // tries again.
                    queue.stop();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Welcome.this, Main2Activity.class);
                            // These flags start Main2Activity in a new task and clear the old one,
                            // so Back does not return to the splash.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }, 3000);
                }
            });
            queue.getCache().clear();
            queue.add(stringRequest);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Welcome.this, Main2Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }, 3000);
        }

    }

    public void showPPDialog(final Context context, String text) {
        final Dialog dialog = new Dialog(context);
        // Centres the dialog and makes it full width with a height that fits its content; the
        // attributes are edited in place and then written back to the window.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With cancel turned off, Back or an outside tap can't close the dialog, so the accept
        // button is the only way on.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_privacypolicy);
        TextView policy = dialog.findViewById(R.id.privacypolicy);
        policy.setText(text);
        Button rate = dialog.findViewById(R.id.rate);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor use = context.getSharedPreferences("useappdb", MODE_PRIVATE).edit();
                use.putBoolean("accept", true);
                // apply stores the flag in the background; once stored, later launches skip the
                // policy.
                use.apply();
                dialog.dismiss();
                // The delay after accepting is 1500 ms, half the splash wait.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent intent = new Intent(Welcome.this, Main2Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }, 1500);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }
}
