/*
 * Shows the hourly forecast in a RecyclerView, one row per hour with an icon, a temperature and a
 * time label in the location's timezone. isCheckTemperature picks raw or converted temperatures,
 * and isFormatHour picks which time format the label uses. Each row passes every touch event to
 * the OnMenuTouchListener with its position, and then a tap to the optional OnMenuClickListener.
 */
package cyvolin.isoftweather.forecast.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cyvolin.isoftweather.forecast.models.Weather.DataHour;
import cyvolin.isoftweather.forecast.utils.Utils;
import cyvolin.isoftweather.forecast.weather.OnMenuClickListener;
import cyvolin.isoftweather.forecast.weather.OnMenuTouchListener;

import java.util.ArrayList;

import vintageappstudio.ajkamausamkijankari.R;

public class AdapterWeatherHour extends RecyclerView.Adapter<AdapterWeatherHour.ViewHolder> {

    private ArrayList<DataHour> arrData;
    private String mTimeZone;
    /**
     * True shows temperatures as delivered; false passes them through Utils.convertFtoC before
     * rounding.
     */
    private boolean isCheckTemperature;
    /**
     * True builds the label from Utils.getHourAndMutineFormat plus Utils.formatTimeHour; false
     * uses Utils.getHourAndMutine alone.
     */
    private boolean isFormatHour;
    protected Context mContext;

    private OnMenuClickListener onMenuClickListener;
    private OnMenuTouchListener onMenuTouchListener;

    public AdapterWeatherHour(Context context, ArrayList<DataHour> arrData, String mTimeZone,
                              boolean isCheckTemperature, boolean isFormatHour,
                              OnMenuClickListener onMenuClickListener, OnMenuTouchListener onMenuTouchListener) {
        this.mContext = context;
        this.mTimeZone = mTimeZone;
        this.arrData = arrData;
        this.isFormatHour = isFormatHour;
        this.isCheckTemperature = isCheckTemperature;

        this.onMenuClickListener = onMenuClickListener;
        this.onMenuTouchListener = onMenuTouchListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hour_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        DataHour dataHour = arrData.get(position);
        holder.ivIconHourly.setImageResource(Utils.getIconWeatherMin(dataHour.getIcon()));

        if (isCheckTemperature) {
            // Unlike the daily rows, hourly temperatures get no leading zero: 7 shows as "7".
            holder.tvTemperature.setText(String.valueOf(Math.round(dataHour.getTemperature())));
        } else {
            holder.tvTemperature.setText(String.valueOf(Math.round(Utils.convertFtoC(dataHour.getTemperature()))));
        }

        if (isFormatHour) {
            // The two parts are joined with a single space.
            holder.tvHour.setText(Utils.getHourAndMutineFormat(dataHour.getTime(), mTimeZone) + " "
                    + Utils.formatTimeHour(dataHour.getTime(), mTimeZone));
        } else {
            holder.tvHour.setText(Utils.getHourAndMutine(dataHour.getTime(), mTimeZone));
        }


        holder.llHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click listener may be null, in which case taps are ignored.
                if (onMenuClickListener != null) {
                    onMenuClickListener.onClick(view, false);
                }
            }
        });

        // The touch listener is called without a null check, so it must be supplied. Returning
        // false leaves the event unconsumed, so the row's click handler still receives the tap
        // afterward.
        holder.llHour.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onMenuTouchListener.onTouch(view, position);
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvHour;
        public TextView tvTemperature;
        public ImageView ivIconHourly;
        private LinearLayout llHour;

        public ViewHolder(View itemView) {
            super(itemView);
            tvHour = itemView.findViewById(R.id.tvHourItem);
            tvTemperature = itemView.findViewById(R.id.tvTemperature);
            ivIconHourly = itemView.findViewById(R.id.ivIconHourly);
            llHour = itemView.findViewById(R.id.ll_hour);
        }
    }
}
