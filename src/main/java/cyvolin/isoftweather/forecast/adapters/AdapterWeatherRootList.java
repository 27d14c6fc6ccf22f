/*
 * Fills the rows of a weather list from either hourly or daily forecast objects, chosen by the tag
 * string passed to the constructor. getCount and getItem read from the day list when the tag
 * equals the day-fragment constant and from the hourly list otherwise, and getView binds the
 * matching DataHour or DataDay into a reused row. Three constructor flags set the units and hour
 * format for every row: either raw values or values passed through Utils converters, each with its
 * unit text. Icons, wind direction and date strings all come from Utils, using the stored time
 * zone.
 */
package cyvolin.isoftweather.forecast.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cyvolin.isoftweather.forecast.models.Weather.DataDay;
import cyvolin.isoftweather.forecast.models.Weather.DataHour;
import cyvolin.isoftweather.forecast.utils.Utils;
import cyvolin.isoftweather.forecast.weather.Const;

import java.text.DecimalFormat;
import java.util.ArrayList;

import vintageappstudio.ajkamausamkijankari.R;

public class AdapterWeatherRootList extends BaseAdapter {

    /**
     * Holds the views of one inflated row, so getView calls findViewById only once per row and
     * reaches the views through the row's tag when the row is reused.
     */
    public class Viewholder {
        TextView tvTimeHour;
        ImageView ivWeather;
        TextView tvMaxTemperature, tvMinTemperature;
        TextView tvTemperature;
        TextView tvTypeTemperature;
        TextView tvHumidity;
        TextView tvDewPoit;
        TextView tvWillChill;
        TextView tvWindSpeed, tvPrecipitation;
        LinearLayout llTemperature;
        LinearLayout llMinMaxTemperature;
        TextView tvCloudCover;
        TextView tvWindDect, tvPressure;
        TextView tvDay;
        ViewGroup viewGroup;
    }

    private LinearLayout adView;
    private Context mContext;
    /**
     * Both lists hold Object so one adapter serves both modes. getView casts entries to DataHour
     * or DataDay, so the list picked by the tag must hold only that type or a ClassCastException
     * follows.
     */
    private ArrayList<Object> arrHourly, arrDay;
    /**
     * sTAG is set only in the constructor, so a recycled row always comes from the same branch of
     * getView and the visibility settings it made still apply.
     */
    private String mTimeZone, sTAG;
    /**
     * When isCheck is set, raw temperatures are labelled F; otherwise they go through
     * Utils.convertFtoC and are labelled C. isDistance switches precipitation and wind to mm and
     * km/h, and isTimeFormat appends Utils.formatTimeHour after the hour text.
     */
    private boolean isCheck, isDistance, isTimeFormat;

    public AdapterWeatherRootList(Context context, ArrayList<Object> arrHourly,
                                  ArrayList<Object> arrDay, String mTimeZone,
                                  String sTAG, boolean isCheck, boolean isDistance,
                                  boolean isTimeFormat) {
        this.mContext = context;
        this.arrHourly = arrHourly;
        this.arrDay = arrDay;
        this.mTimeZone = mTimeZone;
        this.sTAG = sTAG;
        this.isCheck = isCheck;
        this.isDistance = isDistance;
        this.isTimeFormat = isTimeFormat;
    }

    @Override
    public int getCount() {
        // sTAG must be non-null because equals is called on it. Any tag other than the day
        // constant falls back to the hourly list.
        if (sTAG.equals(Const.TAG_WeatherListDayFragment))
            return arrDay.size();
        else
            return arrHourly.size();
    }

    @Override
    public Object getItem(int position) {

        if (sTAG.equals(Const.TAG_WeatherListDayFragment))
            return arrDay.get(position);
        else
            return arrHourly.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Viewholder viewholder = null;
        View rowView = convertView;
        // A null convertView means there is no row to recycle, so a fresh row is inflated and its
        // views are cached in a Viewholder stored as the tag. A recycled row already carries its
        // holder.
        if (rowView == null) {
            viewholder = new Viewholder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.item_list_details_wethear, null);
                viewholder.tvTimeHour = rowView.findViewById(R.id.tvTimeHour);
                viewholder.tvHumidity = rowView.findViewById(R.id.tvHumidity);
                viewholder.tvPrecipitation = rowView.findViewById(R.id.tvPrecipitation);
                viewholder.tvWindSpeed = rowView.findViewById(R.id.tvWidSpeed);
                viewholder.tvWillChill = rowView.findViewById(R.id.tvWillChill);
                viewholder.tvDewPoit = rowView.findViewById(R.id.tvDewPoint);
                viewholder.tvCloudCover = rowView.findViewById(R.id.tvCloudCover);
                viewholder.tvPressure = rowView.findViewById(R.id.tvPressure);
                viewholder.ivWeather = rowView.findViewById(R.id.ivWeather);
                viewholder.tvTemperature = rowView.findViewById(R.id.tvTemperature);
                viewholder.tvMinTemperature = rowView.findViewById(R.id.tvMinTemperature);
                viewholder.tvMaxTemperature = rowView.findViewById(R.id.tvMaxTemperature);
                viewholder.tvWindDect = rowView.findViewById(R.id.tvWindDrect);
                viewholder.tvDay = rowView.findViewById(R.id.tvDay);
                viewholder.tvTypeTemperature = rowView.findViewById(R.id.tvTypeTemperature);
                viewholder.llTemperature = rowView.findViewById(R.id.llTemperature);
                viewholder.llMinMaxTemperature = rowView.findViewById(R.id.llMinMaxTemperature);
                rowView.setTag(viewholder);
        }
        else viewholder = (Viewholder) rowView.getTag();

        // Hourly rows show the single temperature block and hide the day label and the min/max
        // block. Math.round returns a long, so 21.5 shows as 22 and -0.5 shows as 0.
        if (sTAG.equals(Const.TAG_WeartherListHourFragment)) {
            DataHour data = (DataHour) arrHourly.get(position);

            viewholder.tvDay.setVisibility(View.GONE);
            viewholder.llTemperature.setVisibility(View.VISIBLE);
            viewholder.llMinMaxTemperature.setVisibility(View.GONE);

            if (isCheck) {
                viewholder.tvDewPoit.setText(String.valueOf(Math.round(data.getDewPoint())));
                viewholder.tvWillChill.setText(String.valueOf(Math.round(data.getApparentTemperature())));
                viewholder.tvTemperature.setText(String.valueOf(Math.round(data.getTemperature())));
                viewholder.tvTypeTemperature.setText("F");
            } else {
                viewholder.tvDewPoit.setText(String.valueOf(Math.round(Utils.convertFtoC(data.getDewPoint()))));
                viewholder.tvWillChill.setText(String.valueOf(Math.round(Utils.convertFtoC(data.getApparentTemperature()))));
                viewholder.tvTemperature.setText(String.valueOf(Math.round(Utils.convertFtoC(data.getTemperature()))));
                viewholder.tvTypeTemperature.setText("C");

            }
            if (isDistance) {
                // DecimalFormat "#.######" keeps at most six fraction digits, drops trailing zeros
                // and prints no leading zero, so 2.0 shows as "2 mm" and 0.25 as ".25 mm". The
                // inch branch prints the raw double, for example "0.01 in".
                viewholder.tvPrecipitation.setText(new DecimalFormat("#.######").format(Utils.convertInToMillimet(data.getPrecipIntensity())) + " mm");
                viewholder.tvWindSpeed.setText(Math.round(Utils.convertMitoKm(data.getWindSpeed())) + " km/h");
            } else {
                viewholder.tvPrecipitation.setText((data.getPrecipIntensity()) + " in");
                viewholder.tvWindSpeed.setText(Math.round(data.getWindSpeed()) + " mi/h");
            }
            if (isTimeFormat)
                viewholder.tvTimeHour.setText(Utils.getHourAndMutineFormat(data.getTime(), mTimeZone) + " " + Utils.formatTimeHour(data.getTime(), mTimeZone));
            else
                viewholder.tvTimeHour.setText(Utils.getHourAndMutine(data.getTime(), mTimeZone));

            // Cloud cover and humidity are fractions scaled to whole percent, so 0.374 becomes
            // round(37.4) = 37 and shows as "37 %".
            viewholder.tvCloudCover.setText(Math.round(data.getCloudCover() * 100) + " %");
            viewholder.tvHumidity.setText(Math.round(data.getHumidity() * 100) + " %");
            viewholder.tvPressure.setText(Math.round(data.getPressure()) + "mbar");
            Log.e("Data hour icon is ", data.getIcon());
            viewholder.ivWeather.setImageResource(Utils.getIconWeatherDay(data.getIcon()));
            viewholder.tvWindDect.setText(Utils.windDirectionFromDegress(data.getWindBearing(), mContext));
        }

        // Daily rows show the day-of-week label and the min/max block instead of the single
        // temperature. Here tvWillChill shows the day's maximum apparent temperature.
        if (sTAG.equals(Const.TAG_WeatherListDayFragment)) {
            DataDay data = (DataDay) arrDay.get(position);
            viewholder.tvDay.setVisibility(View.VISIBLE);
            viewholder.llTemperature.setVisibility(View.GONE);
            viewholder.llMinMaxTemperature.setVisibility(View.VISIBLE);

            if (isCheck) {
                viewholder.tvWillChill.setText(String.valueOf(Math.round(data.getApparentTemperatureMax())));
                viewholder.tvDewPoit.setText(String.valueOf(Math.round(data.getDewPoint())));
                viewholder.tvMaxTemperature.setText(String.valueOf(Math.round(data.getTemperatureMax())));
                viewholder.tvMinTemperature.setText(String.valueOf(Math.round(data.getTemperatureMin())));
            } else {
                viewholder.tvWillChill.setText(String.valueOf(Math.round(Utils.convertFtoC(data.getApparentTemperatureMax()))));
                viewholder.tvDewPoit.setText(String.valueOf(Math.round(Utils.convertFtoC(data.getDewPoint()))));
                viewholder.tvMaxTemperature.setText(String.valueOf(Math.round(Utils.convertFtoC(data.getTemperatureMax()))));
                viewholder.tvMinTemperature.setText(String.valueOf(Math.round(Utils.convertFtoC(data.getTemperatureMin()))));
            }
            if (isDistance) {
                viewholder.tvPrecipitation.setText(new DecimalFormat("#.######").format(Utils.convertInToMillimet(data.getPrecipIntensity())) + " mm");
                viewholder.tvWindSpeed.setText(Math.round(Utils.convertMitoKm(data.getWindSpeed())) + " km/h");
            } else {
                viewholder.tvPrecipitation.setText(data.getPrecipIntensity() + " in");
                viewholder.tvWindSpeed.setText(Math.round(data.getWindSpeed()) + " mi/h");
            }
            viewholder.tvCloudCover.setText(Math.round(data.getCloudCover() * 100) + " %");
            // The day label is prefixed with " - ". In this branch tvTimeHour holds the day and
            // month rather than an hour.
            viewholder.tvDay.setText(" - " + Utils.getDayOfWeekString(data.getTime(), mTimeZone, mContext));
            viewholder.tvTimeHour.setText(Utils.getDayAndMonth(data.getTime(), mTimeZone));

            viewholder.tvHumidity.setText(Math.round(data.getHumidity() * 100) + " %");
            viewholder.tvPressure.setText(Math.round(data.getPressure()) + "mbar");
            viewholder.tvTemperature.setVisibility(View.GONE);
            viewholder.ivWeather.setImageResource(Utils.getIconWeatherDay(data.getIcon()));
            viewholder.tvWindDect.setText(Utils.windDirectionFromDegress(data.getWindBearing(), mContext));
        }
        return rowView;
    }

    /**
     * Declaring two view types makes the ListView keep a separate recycle pool for each, so it
     * never hands a row of one type to a position of the other.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 goes to each position for which Utils.isNativeAds is true, given the position and
        // the item count. Every other position is type 0.
        return Utils.isNativeAds(position, getCount()) ? 1 : 0;
    }
}
