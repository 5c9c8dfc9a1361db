/*
 * Shows a list of Responses rows, each with a name and phone number, and marks rows whose time has
 * not yet passed. For each bound row, the stored time string and the current time are parsed and
 * compared, both in the pattern yyyy-MM-dd HH:mm:ss Z. A row whose time is now or later gets a red
 * background and an ETA line on a 12-hour clock. Other rows are white with the ETA hidden. Tapping
 * a row hands its phone number to the hosting HomeActivity, so the activity passed in must be one.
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
import com.valrolin.activity.HomeActivity;
import com.valrolin.model.Responses;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AdapterActiveUser extends RecyclerView.Adapter<AdapterActiveUser.ViewHolder> {


    /**
     * The constructor stores the caller's list by reference, so the caller owns it and must notify
     * the adapter after changing it; getItemCount treats null as empty.
     */
    private List<Responses> historyList = new ArrayList<>();

    private Activity mActivity;

    public AdapterActiveUser(Activity activity, List<Responses> list) {
        this.mActivity = activity;
        historyList = list;
    }


    /**
     * ViewHolder class
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvUserName;
        public TextView tvPhoneNumber;
        public TextView tvETA;
        public LinearLayout lMain;
        public LinearLayout lETA;

        public ViewHolder(View view) {
            super(view);
            tvUserName = view.findViewById(R.id.tvUserName);
            tvPhoneNumber = view.findViewById(R.id.tvPhoneNumber);
            tvETA = view.findViewById(R.id.tvETA);
            lMain = view.findViewById(R.id.lMain);
            lETA = view.findViewById(R.id.lETA);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_user, parent, false);
        return new ViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (!historyList.isEmpty() && historyList.size() > 0) {
            final Responses modelHistory = historyList.get(position);
            holder.tvUserName.setText(modelHistory.getUname());
            holder.tvPhoneNumber.setText(modelHistory.getPhonenumber());

            // getCurrentDate formats now in the same pattern that DateCompair parses, so both
            // sides match. Example: a stored time one minute ahead of now compares above zero and
            // the row turns red, while one minute behind gives a white row.
            if (DateCompair(modelHistory.getTime(), getCurrentDate())) {
                holder.lMain.setBackgroundResource(R.color.red);
                holder.lETA.setVisibility(View.VISIBLE);
                holder.tvETA.setText("ETA: " + getTime(modelHistory.getTime()));
            } else {
                holder.lMain.setBackgroundResource(R.color.white);
                holder.lETA.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind, so a recycled row always reports the phone
            // number it was bound to last.
            holder.lMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) mActivity).setOnClick(modelHistory.getPhonenumber());
                }
            });
        }
    }

    /**
     * Returns true only when startdate is at or after datetime. If either string fails to parse,
     * the exception is logged and false is returned, so a malformed time shows as a plain white
     * row.
     */
    private boolean DateCompair(String startdate, String datetime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        boolean valid = false;
        try {
            //Dates to compare
            Date start = simpleDateFormat.parse(startdate);
            Date current = simpleDateFormat.parse(datetime);

            if (start.compareTo(current) >= 0) {
                valid = true;
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return valid;

    }

    /**
     * Parses the stored time and reformats it on a 12-hour clock with AM/PM in the device's
     * default time zone, so 14:05:09 becomes 02:05:09 PM. A parse failure yields an empty string,
     * leaving only "ETA: ".
     */
    private String getTime(String startdate) {
        String time = "";
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm:ss a");
        try {
            cal.setTime(simpleDateFormat.parse(startdate));
            time = outputFormat.format(cal.getTime());
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return time;

    }

    public String getCurrentDate() {
        String formattedDate = "";
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        formattedDate = simpleDateFormat.format(cal.getTime());

        return formattedDate;
    }

    @Override
    public int getItemCount() {
        return (historyList != null) ? historyList.size() : 0;
    }
}
