/*
 * Lists a fixed set of alert tones, marks the one whose id matches the saved "toneId", and lets
 * setTone change the choice. setTone takes a list position, stores that tone's id and raw resource
 * as "toneId" and "toneFileName", and plays a preview. LoginActivity plays the same stored
 * resource after a successful sign-in, and logout keeps these two keys. Only one preview
 * MediaPlayer exists at a time, and it is released when playback ends or the screen is destroyed.
 */
package com.valrolin.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valrolin.R;
import com.valrolin.adapter.AdapterTone;
import com.valrolin.model.ModelTone;
import com.valrolin.storage.SharedPreferenceUtil;
import com.valrolin.utility.K;
import com.valrolin.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class ToneActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * toneList is what the adapter displays; it holds the same objects as toneL, copied in order.
     */
    private List<ModelTone> toneList = new ArrayList<>();
    private List<ModelTone> toneL = new ArrayList<>();
    private AdapterTone adapter;
    private RecyclerView rvTone;
    private Activity activity = this;
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tone);
        // initList runs first so the adapter is created with the filled and marked list.
        initList();
        init();
    }

    private void init() {
        rvTone = findViewById(R.id.rvTone);
        rvTone.setHasFixedSize(true);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(activity);
        rvTone.setLayoutManager(mLinearLayoutManager);
        rvTone.setItemAnimator(new DefaultItemAnimator());
        adapter = new AdapterTone(activity, toneList);
        rvTone.setAdapter(adapter);
        findViewById(R.id.btnOption).setOnClickListener(this);
    }

    private void initList() {
        // Ids 0 to 10 equal their list positions. "None" has resource 0, which onPlayTone treats
        // as silent.
        toneL.add(new ModelTone(0, "None", 0, false));
        toneL.add(new ModelTone(1, "Alarm bell", R.raw.bell, false));
        toneL.add(new ModelTone(2, "BellTree", R.raw.bell_tree, false));
        toneL.add(new ModelTone(3, "Decay", R.raw.decay, false));
        toneL.add(new ModelTone(4, "Emergency", R.raw.emergency, false));
        toneL.add(new ModelTone(5, "Fly", R.raw.fly, false));
        toneL.add(new ModelTone(6, "Office", R.raw.office, false));
        toneL.add(new ModelTone(7, "Pack", R.raw.pack, false));
        toneL.add(new ModelTone(8, "Siren1", R.raw.siren1, false));
        toneL.add(new ModelTone(9, "Siren2", R.raw.siren2, false));
        toneL.add(new ModelTone(10, "Universal", R.raw.universal, false));
        for (int i = 0; i < toneL.size(); i++) {
            ModelTone tone = toneL.get(i);
            // If the saved id matches no entry, nothing is marked as selected.
            if (K.getToneId() == tone.getId()) {
                tone.setSelect(true);
            }
            toneList.add(tone);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.goPrevious(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOption:
                onBackPressed();
                break;
        }
    }

    /**
     * Clears the first selected row, then marks the new one. For example, with 3 selected and
     * position 5 tapped: row 3 is cleared, row 5 is set, toneId becomes 5 and toneFileName becomes
     * R.raw.fly. Tapping the row that is already selected re-selects it and plays it again.
     */
    public void setTone(int position) {
        for (int i = 0; i < toneList.size(); i++) {
            if (toneList.get(i).isSelect()) {
                toneList.get(i).setSelect(false);
                adapter.notifyItemChanged(i);
                break;
            }
        }
        toneList.get(position).setSelect(true);
        adapter.notifyDataSetChanged();
        SharedPreferenceUtil.putValue("toneId", toneList.get(position).getId());
        SharedPreferenceUtil.putValue("toneFileName", toneList.get(position).getFileName());
        // Runs after both preferences are written, since onPlayTone reads the tone through
        // K.getToneFileName().
        onPlayTone();
    }

    /**
     * A resource value of 0 skips playback. stop() first releases the previous preview so previews
     * never overlap.
     */
    private void onPlayTone() {
        int toneId = K.getToneFileName();
        if (toneId != 0) {
            stop();
            mMediaPlayer = MediaPlayer.create(activity, toneId);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }

            });
            mMediaPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the preview so playback does not continue after the screen closes.
        stop();
    }

    /**
     * Setting the field to null makes later calls, from completion or onDestroy, do nothing.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
