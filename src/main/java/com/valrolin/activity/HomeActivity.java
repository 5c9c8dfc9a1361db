/*
 * Main screen that lists who is checked in at the user's location and lets the user check in,
 * check out, pick a respond delay or place a call. usersCheckIn is the shared server path: it
 * sends the user id, a status word and the location id from K, then refills userList and the count
 * from the reply. While the screen is resumed, a Handler polls with status "timer" every 10
 * seconds and a receiver for "FilterBrodcast" triggers extra polls. Both are started in onResume
 * and torn down in onPause, so the two methods must stay paired. Picking a delay in the bottom
 * sheet posts a future time through userRespond, which polls again on success, and setOnClick runs
 * the CALL_PHONE permission flow before dialing.
 */
package com.valrolin.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrolin.R;
import com.valrolin.adapter.AdapterActiveUser;
import com.valrolin.adapter.AdapterRespond;
import com.valrolin.interfaces.ApiClient;
import com.valrolin.interfaces.ApiInterface;
import com.valrolin.interfaces.BottomSheetDaysItemClick;
import com.valrolin.model.ModelCheckin;
import com.valrolin.model.ModelDays;
import com.valrolin.model.ModelResponseCheckIn;
import com.valrolin.model.ModelResponseForgotPassword;
import com.valrolin.model.ModelSendCheckIn;
import com.valrolin.model.ModelSendUsersRespond;
import com.valrolin.model.Responses;
import com.valrolin.storage.SharedPreferenceUtil;
import com.valrolin.utility.BottomDialog;
import com.valrolin.utility.K;
import com.valrolin.utility.Utility;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity
        implements View.OnClickListener, BottomSheetDaysItemClick {

    private Activity activity = this;
    private TextView tvCheckIn, tvCheckOut, tvNumber, tvRespond;
    private RecyclerView rvUser;
    /**
     * The adapter receives this same list object, and usersCheckIn refills it in place before
     * calling notifyDataSetChanged.
     */
    private List<Responses> userList = new ArrayList<>();
    /**
     * Filled once by initList; the position the bottom sheet reports indexes straight into this
     * list.
     */
    private List<ModelDays> timeList = new ArrayList<>();

    private AdapterActiveUser adapter;
    private BottomDialog bottomDialog;
    /**
     * Null whenever no tone is loaded; stop() releases it and resets it to null.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Request code for the return from the app-settings screen, checked in onActivityResult.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    private boolean sentToSettings = false;
    /**
     * Request code for the runtime permission dialog, checked in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 99;
    /**
     * Keeps the last number given to setOnClick so the asynchronous permission callbacks can still
     * dial it.
     */
    private String number;
    private ImageView ivSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        init();
        initList();
    }

    private void initList() {
        // Each entry pairs a label with the minute offset that onDaySelect reads back through
        // getMiniute.
        timeList.add(new ModelDays(1, "2 Minute", 2));
        timeList.add(new ModelDays(2, "5 Minute", 5));
        timeList.add(new ModelDays(3, "10 Minute", 10));
        timeList.add(new ModelDays(4, "15 Minute", 15));
        timeList.add(new ModelDays(5, "20 Minute", 20));
    }

    private void init() {
        bottomDialog = new BottomDialog(activity);

        tvCheckIn = findViewById(R.id.tvCheckIn);
        tvNumber = findViewById(R.id.tvNumber);
        tvCheckOut = findViewById(R.id.tvCheckOut);
        rvUser = findViewById(R.id.rvUser);


        // The list's size changes do not resize the RecyclerView itself, so layout can skip
        // remeasuring it.
        rvUser.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rvUser.setLayoutManager(layoutManager);
        rvUser.setItemAnimator(new DefaultItemAnimator());

        adapter = new AdapterActiveUser(activity, userList);
        rvUser.setAdapter(adapter);

        tvCheckIn.setOnClickListener(this);
        tvCheckOut.setOnClickListener(this);
        findViewById(R.id.ivSetting).setOnClickListener(this);
        findViewById(R.id.tvRespond).setOnClickListener(this);
    }

    /**
     * Inflates a fresh sheet each time but reuses the one bottomDialog; because back and outside
     * taps are disabled, only btnCancel or a selection in onDaySelect closes it.
     */
    public void showDayDialog() {
        @SuppressLint("InflateParams")
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_day, null);

        RecyclerView rvDays = view.findViewById(R.id.list);
        rvDays.setLayoutManager(new LinearLayoutManager(activity));
        // Passing this as the click callback routes row taps to onDaySelect with the tapped
        // position.
        rvDays.setAdapter(new AdapterRespond(activity, timeList, this));

        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });


        bottomDialog.setCView(view);
        bottomDialog.setCancelable(false);
        bottomDialog.setCanceledOnTouchOutside(false);
        bottomDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.goPrevious(activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivSetting:
                startActivity(new Intent(activity, SettingsActivity.class));
                Utility.goNext(activity);
                break;
            case R.id.tvCheckIn:
                // Check-in and check-out show progress, and on status "1" usersCheckIn also plays
                // the chosen tone.
                usersCheckIn("checkin", true);
                break;
            case R.id.tvCheckOut:
                usersCheckIn("checkout", true);
                break;
            case R.id.tvRespond:
                showDayDialog();
                break;
        }
    }

    //<editor-fold desc=" broadcast timer recursive"/>
    @Override
    protected void onResume() {
        super.onResume();
        // Polls at once without a progress indicator before the repeating loop starts.
        usersCheckIn("timer", false);
        // Clearing any pending run first keeps a single polling chain even if onResume runs twice.
        handler.removeCallbacks(runnable);
        // The action string must match the sender's exactly; onPause unregisters this receiver.
        registerReceiver(receiver, new IntentFilter("FilterBrodcast"));
        // post runs the runnable on the next loop turn, which polls and schedules the following
        // run.
        handler.post(runnable);

    }

    /**
     * Broadcast-triggered polls show a progress indicator, unlike the silent timer ticks.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            usersCheckIn("timer", true);
        }
    };

    /**
     * Created with the activity on the main thread, so the runnable and its polls run on the UI
     * thread.
     */
    Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            usersCheckIn("timer", false);
            // Reschedules itself 10000 ms after each run, so polls come about every 10 seconds
            // until onPause removes the callback.
            handler.postDelayed(runnable, 10000);
        }
    };

    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on onResume having registered it.
        unregisterReceiver(receiver);
    }
    //</editor-fold>


    public void usersCheckIn(String status, boolean showProgress) {
        // status is "checkin", "checkout" or "timer"; showProgress only controls whether the
        // indicator is shown, while the reply handling is the same for all three.
        if (Utility.isOnline(activity)) {
            if (showProgress)
                Utility.showProgess(activity);

            ModelSendCheckIn params = new ModelSendCheckIn(K.getUserID(), status, K.getLocationId());
            Log.e("~~PARAM", new Gson().toJson(params));
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<ModelResponseCheckIn> call = apiService.usersCheckIn(params);
            call.enqueue(new Callback<ModelResponseCheckIn>() {
                @Override
                public void onResponse(Call<ModelResponseCheckIn> call, Response<ModelResponseCheckIn> response) {
                    Utility.hideProgess();
                    if (response.isSuccessful()) {
                        Log.e("~~onResponse: ", new Gson().toJson(response));
                        ModelResponseCheckIn model = response.body();
                        if (model.getStatus().equals("1")) {
                            // The tone plays only for user actions, so timer and broadcast polls
                            // stay silent.
                            if (status.equals("checkin") || status.equals("checkout"))
                                onPlayTone();
                            ModelCheckin data = model.getData();
                            // Clear then addAll replaces the contents, e.g. a reply with 3 users
                            // leaves exactly those 3 rows.
                            userList.clear();
                            userList.addAll(data.getResponse());
                            tvNumber.setText(data.getCount());
                            adapter.notifyDataSetChanged();
                        }
                    } else
                        Utility.showServerError();

                }

                @Override
                public void onFailure(Call<ModelResponseCheckIn> call, Throwable t) {
                    Log.e("~~onResponse: ", new Gson().toJson(t));
                    Utility.showTimeOutError();
                    Utility.hideProgess();
                }

            });
        } else
            Utility.showNetworkError();
    }

    public void userRespond(ModelSendUsersRespond param) {
        // Offline devices get only the network error; no request is sent.
        if (Utility.isOnline(activity)) {
            Log.e("~~PARAM", new Gson().toJson(param));
            Utility.showProgess(activity);
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<ModelResponseForgotPassword> call = apiService.usersRespond(param);
            call.enqueue(new Callback<ModelResponseForgotPassword>() {
                @Override
                public void onResponse(Call<ModelResponseForgotPassword> call, Response<ModelResponseForgotPassword> response) {
                    Log.e("~~onResponse: ", new Gson().toJson(response));
                    Utility.hideProgess();
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equals("1")) {
                            // After a successful respond, a poll with progress refreshes the list
                            // and count.
                            usersCheckIn("timer", true);
                        }
                    } else
                        Utility.showServerError();
                }

                @Override
                public void onFailure(Call<ModelResponseForgotPassword> call, Throwable t) {
                    Utility.showTimeOutError();
                    Utility.hideProgess();
                }

            });
        } else
            Utility.showNetworkError();
    }

    @Override
    public void onDaySelect(int position) {
        // The position comes from the sheet; e.g. position 1 is "5 Minute", so 10:58:30 becomes
        // 11:03:30, and Calendar carries any rollover into the hour or day.
        ModelDays model = timeList.get(position);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, model.getMiniute());
        Date currentDate = calendar.getTime();
        // Formats in the device's default time zone and locale, and Z appends a numeric offset
        // such as +0000.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(currentDate);

        ModelSendUsersRespond param = new ModelSendUsersRespond();
        // Integer.parseInt throws NumberFormatException if K's id is not numeric.
        param.setUserid(Integer.parseInt(K.getUserID()));
        param.setTime(date);
        userRespond(param);
        // The request is asynchronous, so the sheet closes without waiting for the reply.
        bottomDialog.dismiss();
    }

    /**
     * Saves the number first so onActivityResult or onRequestPermissionsResult can still dial it.
     * If the permission is already granted, it dials at once. Otherwise there are three paths: a
     * rationale dialog, a dialog that sends the user to app settings when K.getCallPermission() is
     * true, or a direct permission request.
     */
    public void setOnClick(String number) {
        this.number = number;
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Permission");
                builder.setMessage("This app requires call permission.");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The answer comes back through onRequestPermissionsResult under this
                        // request code.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });
                builder.show();
            } else if (K.getCallPermission()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Permission");
                builder.setMessage("This app requires call permission.");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();

                        sentToSettings = true;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        // Launching with REQUEST_PERMISSION_SETTING lets onActivityResult recheck
                        // the grant when the user returns.
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                        Toast.makeText(getBaseContext(), "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();

            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
            // Runs on every non-granted path right after a dialog is shown or a request is sent,
            // not after the user answers.
            SharedPreferenceUtil.putValue("isCallPermission", true);
        } else {
            makingCall(this.number);
        }
    }

    /**
     * ACTION_CALL dials without user confirmation and needs CALL_PHONE; each caller here reaches
     * it only after confirming the grant.
     */
    private void makingCall(String noToCall) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + noToCall));
        startActivity(callIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored and the permission is checked directly, because the settings
        // screen does not report a grant.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                makingCall(this.number);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so the length check guards
        // the index.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            makingCall(this.number);
    }

    private void onPlayTone() {
        // A value of 0 skips playback entirely.
        int toneId = K.getToneFileName();

        if (toneId != 0) {
            // Releasing any earlier player first keeps a single MediaPlayer alive when tones
            // overlap.
            stop();
            mMediaPlayer = MediaPlayer.create(this, toneId);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Releases the player as soon as the tone finishes playing.
                    stop();
                }
            });
            mMediaPlayer.start();
        }
    }

    /**
     * Safe to call repeatedly, because the field is nulled after release and later calls do
     * nothing.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

}
