/*
 * Lists ModelDays titles as tappable rows and reports the tapped row index to a
 * BottomSheetDaysItemClick listener. Each bind sets the title, the divider visibility and a fresh
 * click handler. Because the listener receives only a position, it must index the same list this
 * adapter shows.
 */
package com.valrolin.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrolin.R;
import com.valrolin.interfaces.BottomSheetDaysItemClick;
import com.valrolin.model.ModelDays;

import java.util.ArrayList;
import java.util.List;

public class AdapterRespond extends RecyclerView.Adapter<AdapterRespond.ContactsViewHolder> {

    /**
     * The constructor stores the list passed in directly, so the caller owns it and must notify
     * the adapter after changing it.
     */
    private List<ModelDays> daysList = new ArrayList<>();
    private Activity mActivity;
    private BottomSheetDaysItemClick listner;

    public AdapterRespond(Activity mActivity, List<ModelDays> daysList, BottomSheetDaysItemClick listner) {
        this.daysList = daysList;
        this.mActivity = mActivity;
        this.listner = listner;
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_respond, parent, false);
        return new ContactsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ContactsViewHolder holder, final int position) {
        final ModelDays days = daysList.get(position);
        holder.tvName.setText(days.getTitle());
        // view1 is hidden only on the final position; a recycled row shows it again.
        if (position == getItemCount() - 1){
            holder.view1.setVisibility(View.GONE);
        } else {
            holder.view1.setVisibility(View.VISIBLE);
        }

        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time rather than using the bound position, so
                // after inserts or removals the listener gets the row's current index. It is
                // RecyclerView.NO_POSITION (-1) while the row is being removed.
                listner.onDaySelect(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return daysList.size();
    }

    class ContactsViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private View view1;

        private ContactsViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            view1 = itemView.findViewById(R.id.view1);
        }
    }
}
