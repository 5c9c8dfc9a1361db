/*
 * Lists ModelTone titles and marks each tone whose isSelect is true with a drawable to the right
 * of its text. A tap passes the row's current adapter position to ToneActivity.setTone. The
 * activity given to the constructor must therefore be a ToneActivity, or the cast in the click
 * handler throws.
 */
package com.valrolin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolin.R;
import com.valrolin.activity.ToneActivity;
import com.valrolin.model.ModelTone;

import java.util.ArrayList;
import java.util.List;

public class AdapterTone  extends RecyclerView.Adapter<AdapterTone.ViewHolder> {


    /**
     * This is the same list object the caller passed in, and the isSelect flag on its items drives
     * the marks shown at bind time.
     */
    private List<ModelTone> toneList = new ArrayList<>();

    private Activity mActivity;

    public AdapterTone(Activity activity, List<ModelTone> list) {
        this.mActivity = activity;
        toneList = list;
    }


    /**
     * ViewHolder class
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public LinearLayout lMain;

        public ViewHolder(View view) {
            super(view);
            tvTitle =  view.findViewById(R.id.tvTitle);
            lMain = view.findViewById(R.id.lMain);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tone, parent, false);
        return new ViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final ModelTone tone = toneList.get(position);
        holder.tvTitle.setText(tone.getTitle());

        // Both branches set the drawables because rows are recycled; without clearing, a row
        // reused for an unselected tone would keep the old mark. The arguments are left, top,
        // right, bottom, so the mark sits on the right.
        if (tone.isSelect()) {
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.offselect , 0 );
        } else {
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,  0 , 0 );

        }

        holder.lMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ToneActivity) mActivity).setTone(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (toneList != null) ? toneList.size() : 0;
    }
}
