/*
 * Shows the daily forecast in a RecyclerView, one row per day with the weekday name, a small icon
 * and the minimum and maximum temperature. isCheck chooses raw temperatures or values passed
 * through Utils.convertFtoC. In both cases a rounded value from 0 to 9 gets a leading zero so
 * single digits line up. Tapping a row notifies the optional OnMenuClickListener with a false
 * flag.
 */
package cyvolin.isoftweather.forecast.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cyvolin.isoftweather.forecast.models.Weather.DataDay;
import cyvolin.isoftweather.forecast.utils.Utils;
import cyvolin.isoftweather.forecast.weather.OnMenuClickListener;
import cyvolin.isoftweather.forecast.weather.OnMenuTouchListener;

import java.util.ArrayList;

import vintageappstudio.ajkamausamkijankari.R;

public class AdapterWeatherDay extends RecyclerView.Adapter<AdapterWeatherDay.ViewHolder> {

    private ArrayList<DataDay> arrDataDay;
    private String mTimeZone;
    /**
     * True shows raw temperatures; false shows values converted with Utils.convertFtoC.
     */
    private boolean isCheck;
    protected Context mContext;

    OnMenuClickListener onMenuClickListener;
    private OnMenuTouchListener onMenuTouchListener;

    public AdapterWeatherDay(Context context, ArrayList<DataDay> arrDataDay, String timeZone, boolean isCheck,
                             OnMenuClickListener onMenuClickListener, OnMenuTouchListener onMenuTouchListener) {
        this.mContext = context;
        this.arrDataDay = arrDataDay;
        this.mTimeZone = timeZone;
        this.isCheck = isCheck;

        this.onMenuClickListener = onMenuClickListener;
        this.onMenuTouchListener = onMenuTouchListener;
    }

    @Override
    public AdapterWeatherDay.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        DataDay dataDay = arrDataDay.get(position);
        holder.tvDay.setText(Utils.getDayOfWeekString(dataDay.getTime(), mTimeZone, mContext));
        holder.ivIcon.setImageResource(Utils.getIconWeatherMin(dataDay.getIcon()));

        // Rounded raw and converted values are both computed up front; each branch tests the
        // rounded value it will actually display.
        long tempMax = Math.round(dataDay.getTemperatureMax());
        long tempMin = Math.round(dataDay.getTemperatureMin());
        long tempMaxConverted = Math.round(Utils.convertFtoC(dataDay.getTemperatureMax()));
        long tempMinConverted = Math.round(Utils.convertFtoC(dataDay.getTemperatureMin()));

        if (isCheck) {
            // The leading zero applies only to rounded values from 0 to 9: 7.4 rounds to 7 and
            // shows "07", 12 shows "12", and -3 shows "-3" with no padding.
            if (tempMin < 10 && tempMin >= 0) {
                holder.tvMinTemperature.setText("0" + Math.round(dataDay.getTemperatureMin()));
            } else {
                holder.tvMinTemperature.setText("" + Math.round(dataDay.getTemperatureMin()));
            }

            if (tempMax < 10 && tempMax >= 0) {
                holder.tvMaxTemperature.setText("0" + Math.round(dataDay.getTemperatureMax()));
            } else {
                holder.tvMaxTemperature.setText("" + Math.round(dataDay.getTemperatureMax()));
            }

        } else {
            // Same padding on converted values: a converted 4.6 rounds to 5 and shows "05", while
            // a negative result is printed as is.
            if (tempMaxConverted < 10 && tempMaxConverted >= 0) {
                holder.tvMaxTemperature.setText("0" + Math.round(Utils.convertFtoC(dataDay.getTemperatureMax())));
            } else {
                holder.tvMaxTemperature.setText("" + Math.round(Utils.convertFtoC(dataDay.getTemperatureMax())));
            }

            if (tempMinConverted < 10 && tempMinConverted >= 0) {
                holder.tvMinTemperature.setText("0" + Math.round(Utils.convertFtoC(dataDay.getTemperatureMin())));
            } else {
                holder.tvMinTemperature.setText("" + Math.round(Utils.convertFtoC(dataDay.getTemperatureMin())));
            }
        }

        holder.llDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click listener may be null, in which case taps do nothing.
                if (onMenuClickListener != null) {
                    onMenuClickListener.onClick(view, false);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrDataDay.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvDay;
        public TextView tvMinTemperature;
        public TextView tvMaxTemperature;
        public ImageView ivIcon;
        public RelativeLayout llDay;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.tvDayItem);
            tvMinTemperature = itemView.findViewById(R.id.tvMinTemperature);
            tvMaxTemperature = itemView.findViewById(R.id.tvMaxTemperature);
            ivIcon = itemView.findViewById(R.id.ivIconDay);
            llDay = itemView.findViewById(R.id.rl_day);
        }
    }
}
