/*
 * Supplies the pages of a home-screen widget's flipper, one page per address, each filled from the
 * shared current weather in Const with clock, date, temperature and weather images. The
 * constructor reads the widget id, loads the address list and starts a once-a-minute clock
 * receiver, while onCreate and onDestroy join and leave the shared temperature and time-format
 * publishers. Those callbacks and the clock edit the last built page held in remoteViews, then ask
 * the widget manager to reload this widget's collection, which makes the host call getViewAt
 * again. Preferences choose Fahrenheit or Celsius and 12- or 24-hour time.
 */
package cyvolin.isoftweather.forecast.widgets;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.google.gson.reflect.TypeToken;

import cyvolin.isoftweather.forecast.database.Preference;
import cyvolin.isoftweather.forecast.database.PreferenceHelper;
import cyvolin.isoftweather.forecast.models.Location.Address;
import cyvolin.isoftweather.forecast.utils.Utils;
import cyvolin.isoftweather.forecast.weather.Const;
import cyvolin.isoftweather.forecast.weather.observer.formattime.UpdateTime;
import cyvolin.isoftweather.forecast.weather.observer.temp.UpdateTemperature;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vintageappstudio.ajkamausamkijankari.R;

public class ViewsFactory implements RemoteViewsService.RemoteViewsFactory,
        UpdateTemperature, UpdateTime {
    /**
     * Application context from WidgetService, used for preferences, the widget manager and the
     * clock receiver's registration.
     */
    private Context context;
    /**
     * Current location first when enabled, then saved addresses; its size is the page count.
     */
    private List<Address> listAddress = new ArrayList<>();
    /**
     * Most recently built page; the clock and observer callbacks edit this one object, and it is
     * null until the first getViewAt.
     */
    private RemoteViews remoteViews;
    /**
     * Stays INVALID_APPWIDGET_ID when the intent carries no id.
     */
    private int appWidgetId;

    public ViewsFactory(Context context, Intent intent) {
        this.context = context;
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        getListAddressFromDatabase();
        // ACTION_TIME_TICK arrives once a minute while registered; onDestroy unregisters it.
        context.registerReceiver(receiverClock, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    /**
     * Get address
     */
    private void getListAddressFromDatabase() {
        // Cleared first so repeated loads replace the list instead of appending to it.
        listAddress.clear();
        Address address = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS",
                new TypeToken<Address>() {
                }.getType(), context);
        // Adding the current-location address before the saved ones keeps it the first page.
        if (PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", context))
            listAddress.add(address);
        if (Preference.getAndress(context) != null)
            listAddress.addAll(Preference.getAndress(context));
    }

    /**
     * is status to time format
     */
    public boolean isStatusTimeFormat() {
        // parseBoolean is true only for "true" in any letter case; a missing or other value means
        // 24-hour.
        return Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT", context));
    }

    /**
     * Initialized as a field, so it already exists when the constructor body registers it.
     */
    private BroadcastReceiver receiverClock = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setTimeClock();
        }
    };

    /**
     * Update widget weather
     */
    private void updateWidget() {
        // Refreshes every instance of this widget provider, not just appWidgetId; the host then
        // calls onDataSetChanged and getViewAt again.
        AppWidgetManager appManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appManager.getAppWidgetIds(new ComponentName(context,
                WidgetsProvider.class));
        appManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.adapter_view_flipper);
    }

    @Override
    public void onCreate() {
        // Must pair with the removals in onDestroy, or the shared publishers keep calling a
        // destroyed factory.
        Const.publisherTemPerature.registerObserver(this);
        Const.publisherTimeFormat.registerObserver(this);
    }

    @Override
    public void onDataSetChanged() {
    }

    @Override
    public void onDestroy() {
        Const.publisherTemPerature.removeObserver(this);
        Const.publisherTimeFormat.removeObserver(this);
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // any exception is swallowed so teardown still finishes.
        try {
            context.unregisterReceiver(receiverClock);
        } catch (Exception ex) {
        }
    }

    @Override
    public int getCount() {
        return listAddress.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Each call makes a new page, and position does not choose its content: every page shows
        // the shared Const.weatherEntity.
        remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.item_view_widget);
        String timeFormatHour = Utils.formatTimeHourWidgets(System.currentTimeMillis());
        // Abbreviated weekday, day of month and full month name, in the device's default locale.
        SimpleDateFormat simpleDateFormar = new SimpleDateFormat("EEE, d MMMM");
        String date = simpleDateFormar.format(Calendar.getInstance().getTime());
        boolean typeTemperature = Boolean.parseBoolean(PreferenceHelper.getStringKey
                ("KEY_TEMPERATURE", context));
        boolean typeTime = Boolean.parseBoolean(PreferenceHelper.getStringKey
                ("KEY_TIME_FORMAT", context));
        // 12-hour: 14:05 shows "02:05" plus the label from Utils; 24-hour: 14:05 shows "14:05" and
        // 9:05 shows "9:05", with the label hidden.
        if (typeTime) {
            SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("hh:mm");
            remoteViews.setTextViewText(R.id.tv_date_time, simpleDateFormatTime.
                    format(Calendar.getInstance().getTime()));
            remoteViews.setViewVisibility(R.id.tv_type_time_widget, View.VISIBLE);
            remoteViews.setTextViewText(R.id.tv_type_time_widget, timeFormatHour);

        } else {
            SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("H:mm");
            remoteViews.setTextViewText(R.id.tv_date_time, simpleDateFormatTime.
                    format(Calendar.getInstance().getTime()));
            remoteViews.setViewVisibility(R.id.tv_type_time_widget, View.GONE);
        }
        remoteViews.setTextViewText(R.id.tv_day_widgets, date);
        // Without weather data the page keeps only time and date and gets no click fill-in intent.
        if (Const.weatherEntity != null) {
            // Fill-in extras are merged into the collection's pending intent template when the
            // page is tapped.
            Intent intent = new Intent();
            intent.putExtra("KEY_LOCATION_WIDGET", Const.weatherEntity.getAddressFormatted());
            intent.putExtra("KEY_HAS_WIDGET", true);
            remoteViews.setOnClickFillInIntent(R.id.ll_widgets, intent);
            remoteViews.setTextViewText(R.id.tv_address_widgets_2,
                    Const.weatherEntity.getAddressFormatted());
            if (Const.weatherEntity.getCurrently() != null) {
                remoteViews.setTextViewText(R.id.tv_summary_widget,
                        Utils.getTextWeather(Const.weatherEntity.getCurrently().
                                getSummary(), context));
                // True shows the stored value rounded, so 71.5 becomes "72"; false passes it
                // through Utils.convertFtoC before rounding.
                if (typeTemperature) {
                    remoteViews.setTextViewText(R.id.tv_temperature,
                            Math.round(Const.weatherEntity.getCurrently().getTemperature()) + "");
                    remoteViews.setTextViewText(R.id.tv_type_temperature_widget, "O F");
                } else {
                    remoteViews.setTextViewText(R.id.tv_temperature,
                            Math.round(Utils.convertFtoC(Const.weatherEntity.
                                    getCurrently().getTemperature())) + "");
                    remoteViews.setTextViewText(R.id.tv_type_temperature_widget, "O C");
                }
                remoteViews.setImageViewResource(R.id.iv_background_widgets,
                        Utils.getBackGroundWidgetsWeather(Const.weatherEntity.
                                getCurrently().getIcon()));
                remoteViews.setImageViewResource(R.id.iv_weather_status_widgets,
                        Utils.getIconWeatherMin(Const.weatherEntity.
                                getCurrently().getIcon()));
            } else {
                // No current conditions: dashes for the text, and the images Utils picks for an
                // empty icon name.
                remoteViews.setTextViewText(R.id.tv_summary_widget, "--");
                remoteViews.setTextViewText(R.id.tv_temperature, "--");
                remoteViews.setImageViewResource(R.id.iv_background_widgets,
                        Utils.getBackGroundWidgetsWeather(""));
                remoteViews.setImageViewResource(R.id.iv_weather_status_widgets,
                        Utils.getIconWeatherMin(""));
            }
        }
        // Reloads addresses after building, so a change in saved addresses reaches getCount on the
        // next pass.
        getListAddressFromDatabase();
        return remoteViews;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null before the first page is built, which makes the host show its default loading view.
        return remoteViews;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when the address list reorders.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Send observer to update temperature
     */
    @Override
    public void updateTemperature() {
        // Rewrites only the temperature views of remoteViews, then reloads this widget alone, by
        // appWidgetId.
        AppWidgetManager appManager = AppWidgetManager.getInstance(context);
        boolean status = Boolean.parseBoolean(PreferenceHelper.getStringKey
                ("KEY_TEMPERATURE", context));
        // Edits only the last built page, and only when it shows current weather; a page without
        // it shows "--" in either unit.
        if (remoteViews != null && Const.weatherEntity != null && Const.weatherEntity.getCurrently() != null) {
            if (status) {
                remoteViews.setTextViewText(R.id.tv_temperature,
                        Math.round(Const.weatherEntity.getCurrently().getTemperature()) + "");
                remoteViews.setTextViewText(R.id.tv_type_temperature_widget, "O F");
            } else {
                remoteViews.setTextViewText(R.id.tv_temperature,
                        Math.round(Utils.convertFtoC(Const.weatherEntity.getCurrently()
                                .getTemperature())) + "");
                remoteViews.setTextViewText(R.id.tv_type_temperature_widget, "O C");
            }
            appManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.adapter_view_flipper);
        }
    }

    @Override
    public void updateTimeFormat() {
        // Unlike setTimeClock, this reloads the widget even when no page has been built yet.
        AppWidgetManager appManager = AppWidgetManager.getInstance(context);
        boolean status = Boolean.parseBoolean(PreferenceHelper.getStringKey
                ("KEY_TIME_FORMAT", context));
        if (remoteViews != null) {
            if (status) {
                String timeFormatHour = Utils.formatTimeHourWidgets(System.currentTimeMillis());
                remoteViews.setTextViewText(R.id.tv_date_time, new SimpleDateFormat("hh:mm")
                        .format(Calendar.getInstance().getTime()));
                remoteViews.setViewVisibility(R.id.tv_type_time_widget, View.VISIBLE);
                remoteViews.setTextViewText(R.id.tv_type_time_widget, timeFormatHour);
            } else {
                remoteViews.setTextViewText(R.id.tv_date_time, new SimpleDateFormat("H:mm")
                        .format(Calendar.getInstance().getTime()));
                remoteViews.setViewVisibility(R.id.tv_type_time_widget, View.GONE);
            }
        }
        appManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.adapter_view_flipper);
    }

    /**
     * Set time clock (minute)
     */
    private void setTimeClock() {
        // Runs from the minute receiver; same clock text as getViewAt, but on the last built page
        // only.
        AppWidgetManager appManager = AppWidgetManager.getInstance(context);
        boolean status = Boolean.parseBoolean(PreferenceHelper.getStringKey
                ("KEY_TIME_FORMAT", context));
        if (remoteViews != null) {
            if (status) {
                String timeFormatHour = Utils.formatTimeHourWidgets(System.currentTimeMillis());
                remoteViews.setTextViewText(R.id.tv_date_time, new SimpleDateFormat("hh:mm")
                        .format(Calendar.getInstance().getTime()));
                remoteViews.setViewVisibility(R.id.tv_type_time_widget, View.VISIBLE);
                remoteViews.setTextViewText(R.id.tv_type_time_widget, timeFormatHour);
            } else {
                remoteViews.setTextViewText(R.id.tv_date_time, new SimpleDateFormat("H:mm")
                        .format(Calendar.getInstance().getTime()));
                remoteViews.setViewVisibility(R.id.tv_type_time_widget, View.GONE);
            }
            appManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.adapter_view_flipper);
        }
    }
}
