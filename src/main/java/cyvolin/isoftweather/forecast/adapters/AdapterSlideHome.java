/*
 * Builds a two-page pager of current conditions from one WeatherEntity. Page 0 shows the icon,
 * humidity, precipitation intensity, apparent temperature and sunrise; any other page shows the
 * icon, dew point, visibility, pressure and sunset. Each instantiateItem inflates a fresh layout,
 * fills it, adds it to the container and returns the view itself as the page key, and destroyItem
 * removes it again. Two flags choose units: isStatusTemperature keeps raw temperatures or passes
 * them through Utils.convertFtoC, and isStatusDistance shows visibility in km or mi.
 */
package cyvolin.isoftweather.forecast.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import cyvolin.isoftweather.forecast.models.Weather.Currently;
import cyvolin.isoftweather.forecast.models.Weather.WeatherEntity;
import cyvolin.isoftweather.forecast.utils.Utils;

import vintageappstudio.ajkamausamkijankari.R;

public class AdapterSlideHome extends PagerAdapter {

    /**
     * Reread from weatherEntity on every instantiateItem, so each page shows the entity's current
     * block at the time it is built.
     */
    private Currently currently;
    private LayoutInflater inflater;
    /**
     * True shows visibility converted with Utils.convertMitoKm and rounded, in km; false shows the
     * raw value in mi.
     */
    private boolean isStatusDistance;
    /**
     * True shows temperatures as delivered; false passes them through Utils.convertFtoC before
     * rounding.
     */
    private boolean isStatusTemperature;
    /**
     * Fixed at two pages and never changed, so getCount always returns 2.
     */
    private int numberPage = 2;
    private String timezone;
    private WeatherEntity weatherEntity;
    private Context context;

    public class ViewHolder {
        ImageView ivWeather;
        TextView tvDewPoint;
        TextView tvHumidity;
        TextView tvPrecipitation;
        TextView tvPressure;
        TextView tvSunrise;
        TextView tvSunset;
        TextView tvVisibility;
        TextView tvWindChill;
    }

    public AdapterSlideHome(Context context, WeatherEntity weatherEntity, boolean isStatusTemperature, boolean isStatusDistance, String timezone) {
        this.weatherEntity = weatherEntity;
        this.isStatusDistance = isStatusDistance;
        this.isStatusTemperature = isStatusTemperature;
        this.timezone = timezone;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.numberPage;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the inflated view itself as the page object.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View myImageLayout;
        ViewHolder holder;
        currently = weatherEntity.getCurrently();
        // Position 0 gets the left layout; every other position falls through to the right layout.
        if (position == 0) {
            holder = new ViewHolder();
            myImageLayout = inflater.inflate(R.layout.item_home_left, container, false);
            holder.ivWeather = myImageLayout.findViewById(R.id.iv_Weather_Left);
            holder.tvHumidity = myImageLayout.findViewById(R.id.tvHumidity);
            holder.tvPrecipitation = myImageLayout.findViewById(R.id.tvPrecipitation);
            holder.tvWindChill = myImageLayout.findViewById(R.id.tvWill);
            holder.tvSunrise = myImageLayout.findViewById(R.id.tvSunrise);
            holder.ivWeather.setImageResource(Utils.getIconWeatherDay(currently.getIcon()));
            // Humidity is a fraction scaled to a percent and rounded, e.g. 0.634 gives 63.4, shown
            // as "63%".
            holder.tvHumidity.setText(Math.round(currently.getHumidity() * 100.0d) + "%");
            // Precipitation intensity is shown unrounded with an "in" suffix, whatever the unit
            // flags say.
            holder.tvPrecipitation.setText(currently.getPrecipIntensity() + " in");
            // Sunrise comes from the first daily entry, so the daily data must hold at least one
            // day or this throws.
            holder.tvSunrise.setText("" + Utils.getHourAndMutine(weatherEntity.getDaily().getData().get(0).getSunriseTime(), this.timezone));
            if (this.isStatusTemperature) {
                holder.tvWindChill.setText("" + Math.round(currently.getApparentTemperature()));
            } else {
                holder.tvWindChill.setText("" + Math.round(Utils.convertFtoC(currently.getApparentTemperature())));
            }
            container.addView(myImageLayout);
            return myImageLayout;
        }
        holder = new ViewHolder();
        myImageLayout = inflater.inflate(R.layout.item_home_right, container, false);
        holder.ivWeather = myImageLayout.findViewById(R.id.iv_Weather);
        holder.tvDewPoint = myImageLayout.findViewById(R.id.tvDewPoint);
        holder.tvVisibility = myImageLayout.findViewById(R.id.tvCloudCover);
        holder.tvPressure = myImageLayout.findViewById(R.id.tvPressure);
        holder.tvSunset = myImageLayout.findViewById(R.id.tvSunset);
        holder.ivWeather.setImageResource(Utils.getIconWeatherDay(currently.getIcon()));
        // Pressure is rounded and always labelled mbar, independent of the unit flags.
        holder.tvPressure.setText(Math.round(currently.getPressure()) + " mbar");
        // Sunset likewise reads the first daily entry and is formatted in the location's timezone.
        holder.tvSunset.setText("" + Utils.getHourAndMutine(weatherEntity.getDaily().getData().get(0).getSunsetTime(), this.timezone));
        if (this.isStatusTemperature) {
            holder.tvDewPoint.setText("" + Math.round(currently.getDewPoint()));
        } else {
            holder.tvDewPoint.setText("" + Math.round(Utils.convertFtoC(currently.getDewPoint())));
        }
        if (this.isStatusDistance) {
            // Only the km branch rounds; the mi branch prints the raw value, e.g. 6.2 stays "6.2
            // mi".
            holder.tvVisibility.setText(Math.round(Utils.convertMitoKm(currently.getVisibility())) + " km");
        } else {
            holder.tvVisibility.setText(currently.getVisibility() + " mi");
        }
        container.addView(myImageLayout);
        return myImageLayout;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
