/*
 * Builds the two pages of a lock screen that a service shows. Page 0 holds a clock, the current
 * conditions, an unlock bar and a settings menu; page 1 holds detailed current readings with
 * hourly and daily lists. The constructor stores the weather data and callbacks, subscribes to
 * three setting publishers and registers a minute-tick receiver. instantiateItem inflates each
 * page and fills it from the weather entity and the string settings read at that moment. The clock
 * views captured while filling page 0 are shared with the tick receiver, and the settings dialog
 * starts or stops the lock-screen service and schedules or cancels three daily notification
 * alarms.
 */
package cyvolin.isoftweather.forecast.adapters;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;

import cyvolin.isoftweather.forecast.database.PreferenceHelper;
import cyvolin.isoftweather.forecast.models.Weather.Currently;
import cyvolin.isoftweather.forecast.models.Weather.DataDay;
import cyvolin.isoftweather.forecast.models.Weather.DataHour;
import cyvolin.isoftweather.forecast.models.Weather.WeatherEntity;
import cyvolin.isoftweather.forecast.service.AlarmService;
import cyvolin.isoftweather.forecast.service.ServiceLockScreen;
import cyvolin.isoftweather.forecast.utility.DebugLog;
import cyvolin.isoftweather.forecast.utility.UtilsLib;
import cyvolin.isoftweather.forecast.utils.NotificationUtils;
import cyvolin.isoftweather.forecast.utils.Utils;
import cyvolin.isoftweather.forecast.weather.Const;
import cyvolin.isoftweather.forecast.weather.OnMenuClickListener;
import cyvolin.isoftweather.forecast.weather.OnMenuTouchListener;
import cyvolin.isoftweather.forecast.weather.OnTouchEventLockScreen;
import cyvolin.isoftweather.forecast.weather.UnlockBar;
import cyvolin.isoftweather.forecast.weather.observer.distance.UpdateDistance;
import cyvolin.isoftweather.forecast.weather.observer.formattime.UpdateTime;
import cyvolin.isoftweather.forecast.weather.observer.temp.UpdateTemperature;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import vintageappstudio.ajkamausamkijankari.R;

public class AdapterLockScreen extends PagerAdapter implements UpdateTemperature, UpdateDistance, UpdateTime, OnMenuTouchListener {



    /**
     * The Service passed to the constructor; it is used for inflation, preferences, the clock
     * receiver, starting and stopping services, and alarms.
     */
    private Context                  context;
    /**
     * Source of every weather value shown; may be null, in which case the details page is left
     * unfilled and the home page only gets its controls wired.
     */
    private WeatherEntity            weatherEntity;
    private OnMenuClickListener      onMenuClickListener;
    /**
     * Address text shown on both pages, on the home page's address view and on the details page's
     * name view.
     */
    private String                   textLocation;
    private NotificationUtils        notificationUtils;
    /**
     * The pager this adapter fills; it is only used to stop the pager from intercepting a touch
     * gesture in onTouch.
     */
    private ViewPager                viewPager;
    /**
     * Clock views captured from page 0 by updateUILockHome; they stay null until that page is
     * built, and until then setTimeClock does nothing.
     */
    private TextView                 tvTimeCLock;
    private TextView                 tvTimeType;
    /**
     * Told when an ad opens, through AdOpenedListener and AdOpenedListenerAlt.
     */
    private OpenListener             onOpenListener;
    /**
     * Receives the unlock bar's unlock and touch events from page 0.
     */
    private OnTouchEventLockScreen   onTouchEventLockScreen;

    /**
     * Everything is wired here, before any page exists. The receiver registered for
     * ACTION_TIME_TICK stays active until unregisterReceiverClock is called, and the three
     * observers stay registered until destroyItem runs.
     */
    public AdapterLockScreen(Service context, WeatherEntity weatherEntity,
                             String address, OnMenuClickListener onMenuClickListener, OpenListener onOpenListener,
                             OnTouchEventLockScreen onTouchEventLockScreen, NotificationUtils notificationUtils, ViewPager viewPager) {
        this.context = context;
        this.weatherEntity = weatherEntity;
        this.onMenuClickListener = onMenuClickListener;
        this.onOpenListener = onOpenListener;
        this.onTouchEventLockScreen = onTouchEventLockScreen;
        this.textLocation = address;
        Const.publisherTemPerature.registerObserver(this);
        Const.publisherDistance.registerObserver(this);
        Const.publisherTimeFormat.registerObserver(this);
        this.notificationUtils = notificationUtils;
        this.viewPager = viewPager;
        this.context.registerReceiver(receiverClock, new IntentFilter(Intent.ACTION_TIME_TICK));
        initNativeLockScreenLeft();
        initBannerLockScreen();

    }

    /**
     * The owner must call this to release the tick receiver registered in the constructor. Any
     * exception, for example when the receiver is no longer registered, is logged instead of
     * thrown, so a repeated call is harmless.
     */
    public void unregisterReceiverClock(){
        try{
            context.unregisterReceiver(receiverClock);
        }catch (Exception e){
            DebugLog.loge(e);
        }

    }

    /**
     * ACTION_TIME_TICK is delivered once a minute, so the clock on page 0 advances without a timer
     * of its own.
     */
    private BroadcastReceiver receiverClock = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            setTimeClock();
        }
    };

    /**
     * Writes the current device time into the two clock views. The KEY_TIME_FORMAT setting is
     * stored as a string, and Boolean.parseBoolean treats null or anything other than "true" as
     * false, which selects the 24-hour form. At 14:05 the 12-hour form shows "02:05" with the
     * locale's PM marker, while the 24-hour form shows "14:05" and clears the marker view.
     */
    private void setTimeClock(){
        if (null == tvTimeCLock) return;
        if (null == tvTimeType) return;
        try {
            if (Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT", context))) {
                String timeHour = UtilsLib.getDateTime(System.currentTimeMillis(),
                        "hh:mm");
                String amPm = UtilsLib.getDateTime(System.currentTimeMillis(),
                        "a");
                tvTimeCLock.setText(timeHour);
                tvTimeType.setText(amPm);
            } else {
                tvTimeCLock.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm"));
                tvTimeType.setText("");
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Called by the hour and day list adapters, which receive this adapter as their last
     * constructor argument. It asks the ViewPager not to intercept the current gesture, so a touch
     * inside a list stays with that list instead of turning the page.
     */
    @Override
    public void onTouch(View view, int action) {
        viewPager.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Implemented by the owner to learn that the user opened an ad.
     */
    public interface OpenListener{
        void clickAds();
    }


    @Override
    public int getCount() {
        // Fixed at two pages: position 0 is the clock and home page, and position 1 is the details
        // page.
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        View view = new View(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Viewholder viewholder;

        switch (position){
            case 0:
                // The banner layout is the one filled by updateUILockHome, so it carries the clock
                // and unlock bar that setTimeClock and the unlock callbacks depend on.
                view = inflater.inflate(R.layout.fragment_lock_screen_banner, null);
                viewGroup.addView(view, 0);
                viewholder = new Viewholder();
                updateUILockHome(view, viewholder);
                break;
            case 1:
                view = inflater.inflate(R.layout.fragment_lock_screen_home, null);
                viewGroup.addView(view, 1);
                viewholder = new Viewholder();
                updateUILockDetails(view, viewholder);
                break;
        }

        return view;
    }

    private void initNativeLockScreenLeft() {
    }

    private void initBannerLockScreen(){
    }

    /**
     * Fills the details page. The three settings are read once, so a changed unit or format only
     * shows after the page is instantiated again. The code reads the first entry of the daily
     * list, so it needs a non-empty daily list as well as non-null currently, daily and hourly
     * data.
     */
    private void updateUILockDetails(final View mRootView, Viewholder viewholder) {
        if (null == weatherEntity) return;

        // get value setting
        boolean unitsConfig = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", context));
        boolean unitDistance = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_DISTANCE", context));
        boolean typeHour = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT", context));

        viewholder.llAdViewLockTop = mRootView.findViewById(R.id.ll_native_adview_lock_top);
        viewholder.llAdViewLockBotton = mRootView.findViewById(R.id.ll_native_adview_lock_botton);
        viewholder.tvTemperrature = mRootView.findViewById(R.id.tv_temperature_lock_details);
        viewholder.tvTypeTemperrature = mRootView.findViewById(R.id.tv_type_temperature_details);
        viewholder.tvMaxTemperature = mRootView.findViewById(R.id.tv_temperature_max_lock_details);
        viewholder.tvMinTemperature = mRootView.findViewById(R.id.tv_temperature_min_lock_details);
        viewholder.tvWind = mRootView.findViewById(R.id.tv_wind_details);
        viewholder.tvSpeed = mRootView.findViewById(R.id.tv_wind_speed_details);
        viewholder.tvSummary = mRootView.findViewById(R.id.tv_summary_details);
        viewholder.ivPrecipType = mRootView.findViewById(R.id.iv_precip_type_lock_details);
        viewholder.recyclerViewDay = mRootView.findViewById(R.id.rv_day_lock_details);
        viewholder.recyclerViewHour = mRootView.findViewById(R.id.rv_hour_lock_details);
        viewholder.tvNameLock = mRootView.findViewById(R.id.tv_name_lock);
        viewholder.tvHumidityLock = mRootView.findViewById(R.id.tvHumidityLock);
        viewholder.tvPrecipitationLock = mRootView.findViewById(R.id.tvPrecipitationLock);
        viewholder.tvWindChillLock = mRootView.findViewById(R.id.tvWindChillLock);
        viewholder.tvSunriseLock = mRootView.findViewById(R.id.tvSunriseLock);
        viewholder.tvDewPointLock = mRootView.findViewById(R.id.tvDewPointLock);
        viewholder.tvCloudCoverLock = mRootView.findViewById(R.id.tvCloudCoverLock);
        viewholder.tvPressureLock = mRootView.findViewById(R.id.tvPressureLock);
        viewholder.tvSunsetLock = mRootView.findViewById(R.id.tvSunsetLock);
        viewholder.ivWeatherLock = mRootView.findViewById(R.id.iv_weather_details_lock);
        viewholder.ivShareLock = mRootView.findViewById(R.id.iv_share_details_lock);
        viewholder.ivRateLock = mRootView.findViewById(R.id.iv_rate_details_lock);



        Calendar calendar = Calendar.getInstance();
        Currently currently = weatherEntity.getCurrently();
        ArrayList<DataDay> dataDayArrayList = weatherEntity.getDaily().getData();
        ArrayList<DataHour> dataHourArrayList = weatherEntity.getHourly().getData();
        DataDay dataDay = weatherEntity.getDaily().getData().get(0);
        final String timeZone = weatherEntity.getTimezone();

        Utils.getDayOfWeekStringForDetailWeather(calendar.getTimeInMillis(), timeZone);

        viewholder.tvNameLock.setText(textLocation);
        viewholder.tvNameLock.setSelected(true);

        viewholder.ivShareLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMenuClickListener.onClick(view,true);
            }
        });
        viewholder.ivRateLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMenuClickListener.onClick(view, true);
            }
        });
        // Fractions are shown as whole percentages, so a cloud cover of 0.42 gives "42 %".
        // Humidity is handled the same way.
        viewholder.tvCloudCoverLock.setText(Math.round(currently.getCloudCover() * 100.0) + " %");
        viewholder.ivPrecipType.setImageResource(Utils.getIconWeatherDay(currently.getIcon()));
        viewholder.ivWeatherLock.setImageResource(Utils.getIconWeatherDay(currently.getIcon()));
        viewholder.tvHumidityLock.setText(Math.round(currently.getHumidity() * 100.0) + " %");
        viewholder.tvPressureLock.setText(Math.round(currently.getPressure()) + " mbar");
        viewholder.tvDewPointLock.setText(Math.round(currently.getDewPoint()) + "");
        viewholder.tvSummary.setText(Utils.getTextWeather(currently.getSummary(), context));
        viewholder.tvWind.setText(Utils.windDirectionFromDegress(currently.getWindBearing(),context));
        // In the 12-hour setting, each time is built from getHourAndMutineFormat followed by a
        // space and the suffix from formatTimeHour. In the 24-hour setting, getHourAndMutine alone
        // is used. Both forms use the weather entity's time zone, not the device's.
        if (typeHour) {
            String sunriseAmPm = Utils.formatTimeHour(dataDayArrayList.get(0).getSunriseTime(), timeZone);
            String sunsetAmPm = Utils.formatTimeHour(dataDayArrayList.get(0).getSunsetTime(), timeZone);
            viewholder.tvSunriseLock.setText(Utils.getHourAndMutineFormat(weatherEntity.getDaily().getData().get(0).getSunriseTime(), timeZone) + " " + sunriseAmPm);
            viewholder.tvSunsetLock.setText(Utils.getHourAndMutineFormat(weatherEntity.getDaily().getData().get(0).getSunsetTime(), timeZone) + " " + sunsetAmPm);
        } else {
            viewholder.tvSunriseLock.setText(Utils.getHourAndMutine(weatherEntity.getDaily().getData().get(0).getSunriseTime(),timeZone) + "");
            viewholder.tvSunsetLock.setText(Utils.getHourAndMutine(weatherEntity.getDaily().getData().get(0).getSunsetTime(),timeZone) + "");

        }
        // The raw values are in inches and miles per hour. They are converted only when the
        // distance setting is "true": precipitation becomes millimetres with up to six decimal
        // places, and wind speed becomes km/h rounded to a whole number.
        if (unitDistance) {
            DecimalFormat df = new DecimalFormat("#.######");
            viewholder.tvPrecipitationLock.setText(df.format(Utils.convertInToMillimet(currently
                    .getPrecipIntensity()))
                    + " mm");
            viewholder.tvSpeed.setText( Math.round((Utils.convertMitoKm(currently.getWindSpeed()))) + " km/h");
        } else {
            viewholder.tvPrecipitationLock.setText(currently.getPrecipIntensity()
                    + " in");
            viewholder.tvSpeed.setText( Math.round((currently.getWindSpeed())) + " mi/h");
        }
        // The raw temperatures are in Fahrenheit and are shown unchanged with the "f" label when
        // the setting is "true"; otherwise they are converted and labelled "c".
        if (unitsConfig) {
            viewholder.tvWindChillLock.setText(Math.round(currently.getApparentTemperature()) + "");
            viewholder.tvTypeTemperrature.setText("f");
            viewholder.tvTemperrature.setText(  Math.round((currently.getTemperature())) + "");
            viewholder.tvMinTemperature.setText( Math.round((dataDay.getTemperatureMin())) + "");
            viewholder.tvMaxTemperature.setText( Math.round( (dataDay.getTemperatureMax())) + "");
        } else {
            viewholder.tvWindChillLock.setText(Math.round(Utils.convertFtoC((currently.getApparentTemperature()))) + "");
            viewholder.tvTypeTemperrature.setText("c");
            // Only a rounded Celsius value from 1 to 9 gets a leading zero, so 5 shows as "05".
            // Zero, negative values and values of 10 or more are shown as they are.
            if ((Math.round(Utils.convertFtoC((currently.getTemperature()))) < 10) & (Math.round(Utils.convertFtoC((currently.getTemperature()))) > 0)) {
                viewholder.tvTemperrature.setText("0"+Math.round(Utils.convertFtoC((currently.getTemperature()))) + "");
            }
            else {
                viewholder.tvTemperrature.setText(Math.round(Utils.convertFtoC((currently.getTemperature()))) + "");
            }
            viewholder.tvMinTemperature.setText( Math.round(Utils.convertFtoC((dataDay.getTemperatureMin()))) + "");
            viewholder.tvMaxTemperature.setText( Math.round(Utils.convertFtoC((dataDay.getTemperatureMax()))) + "");
        }

        // The hour list scrolls horizontally and gets this adapter as its touch listener, so
        // onTouch can keep the pager from taking over the swipe.
        AdapterWeatherHour hourAdapter = new AdapterWeatherHour(context, dataHourArrayList, timeZone, unitsConfig, typeHour, null, this);
        viewholder.recyclerViewHour.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        viewholder.recyclerViewHour.setItemAnimator(new DefaultItemAnimator());
        viewholder.recyclerViewHour.setAdapter(hourAdapter);
        hourAdapter.notifyDataSetChanged();

        AdapterWeatherDay dayAdapter = new AdapterWeatherDay(context, dataDayArrayList, timeZone, unitsConfig, null, this);
        viewholder.recyclerViewDay.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        viewholder.recyclerViewDay.setItemAnimator(new DefaultItemAnimator());
        // With nested scrolling off, the vertical day list does not scroll on its own and moves
        // with the enclosing scrolling layout. On API 23 and above it is given a minimum height of
        // 600 pixels.
        viewholder.recyclerViewDay.setNestedScrollingEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            viewholder.recyclerViewDay.setMinimumHeight(600);
        }
        viewholder.recyclerViewDay.setAdapter(dayAdapter);
        dayAdapter.notifyDataSetChanged();

    }

    /**
     * Fills page 0. Controls are wired even when there is no weather data; the weather fields and
     * the hour list are filled only when weatherEntity is non-null.
     */
    private void updateUILockHome(View mRootView, final Viewholder viewholder) {
        // get value setting
        boolean unitsConfig = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", context));
        boolean unitDistance = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_DISTANCE", context));
        boolean typeHour = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT", context));

        viewholder.llLockScreenLeft = mRootView.findViewById(R.id.ll_native_lock_left);
        viewholder.tvSumaryLock = mRootView.findViewById(R.id.tv_summary_lock);
        viewholder.tvTypeTemperratureLock = mRootView.findViewById(R.id.tv_type_temperate_lock);
        viewholder.tvTimeHourLock = mRootView.findViewById(R.id.tv_time_hour_lock);
        viewholder.tvTypeTime = mRootView.findViewById(R.id.tv_type_time_lock_home);
        viewholder.tvTimeDayLock = mRootView.findViewById(R.id.tv_time_day_lock);
        viewholder.tvTempratureLock = mRootView.findViewById(R.id.tv_temperature_lock);
        viewholder.tvTempratureMaxLock = mRootView.findViewById(R.id.tv_temperature_max_lock);
        viewholder.tvTempratureMinLock = mRootView.findViewById(R.id.tv_temperature_min_lock);
        viewholder.tvWinSpeedLock = mRootView.findViewById(R.id.tv_wind_speed);
        viewholder.ivThumbnailLock = mRootView.findViewById(R.id.iv_thumbnail_weather);
        viewholder.rvHourWeatherLock = mRootView.findViewById(R.id.rv_hour_weather);
        viewholder.ivSettingLock = mRootView.findViewById(R.id.iv_setting_lock);
        viewholder.ivCameraLock = mRootView.findViewById(R.id.iv_camera_lock);
        viewholder.tvAddressLock = mRootView.findViewById(R.id.tv_address_lock);
        viewholder.ivUnLock = mRootView.findViewById(R.id.iv_unlock);
        // Storing these views in fields lets the minute-tick receiver update this page's clock
        // after it has been built.
        tvTimeCLock = viewholder.tvTimeHourLock;
        tvTimeType = viewholder.tvTypeTime;

        viewholder.ivUnLock.setAnimationImage();
        // A completed unlock gesture is passed straight to the owner's callback; this adapter does
        // not dismiss anything itself.
        viewholder.ivUnLock.setOnUnlockListener(new UnlockBar.OnUnlockListener() {
            @Override
            public void onUnlock() {
                onTouchEventLockScreen.onUnLock();
            }
        });

        viewholder.ivUnLock.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onTouchEventLockScreen.onTouch();
                // Returning false leaves the event unconsumed, so the unlock bar still handles the
                // drag after the owner has been told about the touch.
                return false;
            }
        });

        // The owner is told about the click before the settings dialog is built or shown.
        viewholder.ivSettingLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMenuClickListener.onClick(view, true);
                showMenuSettings(viewholder, view);
            }
        });

        viewholder.ivCameraLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMenuClickListener.onClick(view, true);
            }
        });
        if (weatherEntity != null) {
            Currently currently = weatherEntity.getCurrently();
            DataDay dataDay = weatherEntity.getDaily().getData().get(0);
            final String timeZone = weatherEntity.getTimezone();

            viewholder.ivUnLock.setContentDescription("Gif");

            viewholder.tvAddressLock.setText(textLocation);
            // The date comes from the device clock and default time zone in the form day name, a
            // dot, then month/day/year. It is not taken from the weather data.
            viewholder.tvTimeDayLock.setText(new SimpleDateFormat("EEE.MM/dd/yyyy").format(Calendar.getInstance().getTime()));
            viewholder.tvSumaryLock.setText(Utils.getTextWeather(currently.getSummary(),context));
            viewholder.ivThumbnailLock.setImageResource(Utils.getIconWeatherDay(currently.getIcon()));

            // Shows the time right away rather than waiting for the first minute tick.
            setTimeClock();

            if (unitDistance) {
                viewholder.tvWinSpeedLock.setText(Math.round((Utils.convertMitoKm(currently.getWindSpeed()))) + " km/h");
            } else {
                viewholder.tvWinSpeedLock.setText(Math.round((currently.getWindSpeed())) + " mi/h");
            }
            if (unitsConfig) {
                viewholder.tvTempratureLock.setText(Math.round((currently.getTemperature())) + "");
                viewholder.tvTempratureMinLock.setText(context.getString(R.string.max_temperature) + Math.round((dataDay.getTemperatureMax())) + "");
                viewholder.tvTempratureMaxLock.setText(context.getString(R.string.min_temperature) + Math.round((dataDay.getTemperatureMin())) + "");
                viewholder.tvTypeTemperratureLock.setText("f");
            } else {
                viewholder.tvTypeTemperratureLock.setText("c");
                // This uses the same rule as the details page: a rounded Celsius value from 1 to 9
                // is shown with a leading zero.
                if((Math.round(Utils.convertFtoC((currently.getTemperature()))) < 10) & (Math.round(Utils.convertFtoC((currently.getTemperature()))) > 0))
                {
                    viewholder.tvTempratureLock.setText("0"+Math.round(Utils.convertFtoC(currently.getTemperature())) + "");
                }
                else
                {
                    viewholder.tvTempratureLock.setText(Math.round(Utils.convertFtoC(currently.getTemperature())) + "");
                }
                viewholder.tvTempratureMinLock.setText(context.getString(R.string.max_temperature) + Math.round(Utils.convertFtoC((dataDay.getTemperatureMax()))) + "");
                viewholder.tvTempratureMaxLock.setText(context.getString(R.string.min_temperature) + Math.round(Utils.convertFtoC((dataDay.getTemperatureMin()))) + "");

            }


            ArrayList<DataHour> dataHourArrayList = weatherEntity.getHourly().getData();
            AdapterWeatherHour hourAdapter = new AdapterWeatherHour(context, dataHourArrayList, timeZone, unitsConfig, typeHour, null, this);
            viewholder.rvHourWeatherLock.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            viewholder.rvHourWeatherLock.setItemAnimator(new DefaultItemAnimator());
            viewholder.rvHourWeatherLock.setAdapter(hourAdapter);
            hourAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The dialog is built once per page holder and reused on later taps. TYPE_SYSTEM_ALERT gives
     * it a window of its own, because the context is a Service with no activity window. Each time
     * it is shown, the toggles are read again from preferences and new change listeners are
     * attached.
     */
    private void showMenuSettings(final Viewholder viewholder, final View v) {
        if (null == viewholder.dialog) {
            viewholder.dialog = new Dialog(context);
            viewholder.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_rename, null);
            viewholder.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            viewholder.dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            viewholder.dialog.setContentView(view);
            viewholder.dialog.setCancelable(true);
            Utils.setAutoWidthHeight(context, view, 90, WindowManager.LayoutParams.MATCH_PARENT);
        }

        ToggleButton tgLockSreen = viewholder.dialog.findViewById(R.id.tg_lock_screen_menu);
        ToggleButton tgNotifiSreen = viewholder.dialog.findViewById(R.id.tg_notifi_screen_menu);
        TextView tvDone = viewholder.dialog.findViewById(R.id.tvDoneLock);

        // The notification setting is stored as the string "true" or "false", while the
        // lock-screen setting is a real boolean. Each toggle must be read and saved through its
        // matching helper.
        tgNotifiSreen.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", context)));
        tgLockSreen.setChecked(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context));
        // When system notifications are off, the notification toggle is made unclickable, so the
        // user cannot change it.
        if (notificationUtils.isNotificationEnabled()) {
            tgNotifiSreen.setClickable(true);
        } else {
            tgNotifiSreen.setClickable(false);
        }

        tgLockSreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The service is started or stopped first, and then the choice is saved, so the
                // preference follows the most recent toggle state.
                if (b) {
                    startLockScreenOn();
                    PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, context);
                } else {
                    stopLockScreenOff();
                    PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", false, context);
                }
            }
        });
        tgNotifiSreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // When system notifications are disabled, only a toast is shown; no alarm is
                // scheduled or cancelled and nothing is saved.
                if (!notificationUtils.isNotificationEnabled()) {
                    Toast.makeText(context, R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
                } else {
                    if (b) {
                        startNotification();
                        PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "true", context);
                    } else {
                        cancelNotification();
                        PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "false", context);
                    }
                }
            }
        });

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The owner is told with false here, unlike the true sent by the icon clicks.
                // After the dialog is dismissed, a broadcast is sent so listeners can react to the
                // new settings.
                onMenuClickListener.onClick(view, false);
                viewholder.dialog.dismiss();
                sendBroadcastNotifi();
            }
        });
        viewholder.dialog.show();
    }

    /**
     * Starting ServiceLockScreen again while it is running delivers another start command to the
     * running service rather than creating a second copy.
     */
    private void startLockScreenOn() {
        context.startService(new Intent(context, ServiceLockScreen.class));
    }

    private void stopLockScreenOff() {
        context.stopService(new Intent(context, ServiceLockScreen.class));
    }

    private void sendBroadcastNotifi() {
        // Implicit broadcast with a fixed action string; only receivers that registered for this
        // exact action get it.
        Intent intent = new Intent("com.dailyforecast.weather.unlock");
        context.sendBroadcast(intent);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        Const.publisherTemPerature.removeObserver(this);
        Const.publisherDistance.removeObserver(this);
        Const.publisherTimeFormat.removeObserver(this);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as its key object.
        return view == ((View) object);
    }

    @Override
    public void updateTemperature() {

    }

    @Override
    public void updateDistance() {

    }

    @Override
    public void updateTimeFormat() {

    }

    /**
     * Sends any click to the owner's menu callback with true, the same as the icon listeners on
     * both pages.
     */
    class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onMenuClickListener.onClick(view, true);
        }
    }

    // notification
    private void startNotification() {
        // Schedules three daily alarms at 06:00, 12:00 and 18:00, with request codes 111, 112 and
        // 113. Distinct codes keep them as three separate PendingIntents even though they share
        // the same AlarmService intent.
        startANotif(111, 6, 0, 0);
        startANotif(112, 12, 0, 0);
        startANotif(113, 18, 0, 0);
    }

    private void startANotif(int requestCode, int hour, int minute, int second) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same code and intent.
        // Calling this again for a code therefore reschedules that one alarm instead of adding a
        // second.
        PendingIntent pi = PendingIntent.getService(context, requestCode, new Intent(context, AlarmService.class), PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
        // The time is set on today's date and milliseconds are left as they are. If that hour has
        // already passed, the first trigger is tomorrow's, and the alarm then repeats every 24
        // hours.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        // At 14:30, the 12:00 alarm is set for today at 12:00, which is already past, so it moves
        // to tomorrow; the 18:00 alarm stays today. Milliseconds come from the current time.
        if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1);
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
    }

    /**
     * This must use the same request codes and AlarmService target as startANotif so each cancel
     * matches one of the three scheduled alarms.
     */
    private void cancelNotification() {
        Intent intent = new Intent(context, AlarmService.class);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pd = PendingIntent.getService(context, 111, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(pd);
        PendingIntent pd1 = PendingIntent.getService(context, 112, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(pd1);
        PendingIntent pd2 = PendingIntent.getService(context, 113, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(pd2);
    }

    /**
     * When an ad opens, the owner is told through OpenListener.clickAds after the default handling
     * runs.
     */
    class AdOpenedListener extends AdListener {
        @Override
        public void onAdOpened() {
            super.onAdOpened();
            onOpenListener.clickAds();

        }
    }

    /**
     * Adds nothing beyond the AdListener defaults for load success and failure.
     */
    class AdLoadListener extends AdListener {

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);

        }
    }

    /**
     * Behaves the same as AdOpenedListener and forwards every ad open to clickAds.
     */
    class AdOpenedListenerAlt extends AdListener {
        @Override
        public void onAdOpened() {
            super.onAdOpened();
            onOpenListener.clickAds();

        }
    }

    class AdLoadListenerAlt extends AdListener {

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);

        }
    }

    /**
     * One holder is created per instantiated page, and each page fills only its own subset of
     * these views. The dialog field keeps the settings dialog with that holder, so it is built
     * once per page and reused.
     */
    private class Viewholder{
        LinearLayout llAdViewLockTop, llAdViewLockBotton, llLockScreenLeft;
        RecyclerView recyclerViewHour, recyclerViewDay, rvHourWeatherLock;
        TextView tvTemperrature, tvWind, tvTypeTemperrature, tvSpeed, tvSummary, tvTypeTimeDetails, tvMinTemperature, tvMaxTemperature, tvNameLock, tvHumidityLock, tvWindSpeed, tvSunsetLock, tvDate, tvHour, tvSumaryLock, tvTypeTemperratureLock, tvTypeTime, tvTimeHourLock, tvTimeDayLock, tvTempratureLock, tvTempratureMaxLock, tvTempratureMinLock, tvWinSpeedLock, tvAddressLock,tvPrecipitationLock, tvWindChillLock, tvSunriseLock, tvDewPointLock, tvCloudCoverLock, tvPressureLock;
        ImageView ivPrecipType, ivWeatherLock, ivShareLock, ivRateLock, ivThumbnailLock, ivSettingLock, ivCameraLock;
        UnlockBar ivUnLock;
        private Dialog dialog;

    }

}
