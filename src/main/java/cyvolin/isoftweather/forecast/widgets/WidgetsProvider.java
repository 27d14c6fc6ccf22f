/*
 * Runs a home-screen weather widget that pages through the user's saved locations with next,
 * previous and refresh buttons. The location list is rebuilt from preferences on each update,
 * click and fetch, while the selected index lives in the static Const.positionLocation and the
 * latest weather in the shared Const.weatherEntity. request() starts a fetch for one index with
 * this provider as the callback. onSuccess stores the result and marks the flipper's
 * WidgetService-backed adapter data as changed; failures or no network store an entry with no
 * current conditions instead. Button clicks come back as broadcasts to this class and are handled
 * in onReceive.
 */
package cyvolin.isoftweather.forecast.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import cyvolin.isoftweather.forecast.activities.Activity_Setting;
import cyvolin.isoftweather.forecast.database.Preference;
import cyvolin.isoftweather.forecast.database.PreferenceHelper;
import cyvolin.isoftweather.forecast.models.Location.Address;
import cyvolin.isoftweather.forecast.models.Weather.WeatherEntity;
import cyvolin.isoftweather.forecast.network.GetWeatherDataHelper;
import cyvolin.isoftweather.forecast.network.RequestCallback;
import cyvolin.isoftweather.forecast.network.TaskType;
import cyvolin.isoftweather.forecast.utility.UtilsLib;
import cyvolin.isoftweather.forecast.utils.Utils;
import cyvolin.isoftweather.forecast.weather.Const;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import vintageappstudio.ajkamausamkijankari.R;

public class WidgetsProvider extends AppWidgetProvider implements RequestCallback, Response.ErrorListener {

    /**
     * Address chosen by the last request(); only its formatted text is kept, in addressFormatted,
     * for the fetch callbacks.
     */
    private Address mAddress;
    private String addressFormatted;
    /**
     * Rebuilt from preferences by getListAddressFromApp before each use, so an index is always
     * read against the latest saved list.
     */
    private List<Address> listAddress = new ArrayList<>();
    /**
     * RemoteViews shared by the methods; onReceive, onSuccess and the offline fallback each
     * replace it with a fresh one before building a partial update.
     */
    private RemoteViews widget;
    /**
     * Set only in onUpdate; while true, a failed or offline fetch leaves the widget as it is
     * instead of pushing the no-data fallback.
     */
    private boolean isCreateWidget;
    /**
     * Stored by onReceive because the fetch callbacks receive no Context of their own.
     */
    private Context context;

    /**
     * Order matters: when the current-location flag is on, that address goes first at index 0 and
     * the saved addresses follow. The stored object may be null; request() skips null entries.
     */
    private void getListAddressFromApp(Context context) {

        listAddress.clear();
        Address currentAddress = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS",
                new TypeToken<Address>() {
                }.getType(),
                context);

        if (PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", context)) {
            listAddress.add(currentAddress);
        }
        // A null saved list just leaves the list with the current location or empty.
        if (Preference.getAndress(context) != null) {
            listAddress.addAll(Preference.getAndress(context));
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

    }

    int[] appWidgetIds;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.appWidgetIds = appWidgetIds;
        isCreateWidget = true;
        for (int i = 0; i < appWidgetIds.length; ++i) {
            getListAddressFromApp(context);

            Intent intent = new Intent(context, WidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Intent.filterEquals ignores extras, so the widget id is written into the data URI to
            // keep each instance's service intent distinct.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            widget = new RemoteViews(context.getPackageName(), R.layout.widget_viewpager);
            widget.setRemoteAdapter(R.id.adapter_view_flipper, intent);

            PendingIntent pendingNextIntent = getPendingSelfIntent(context, ACTION_NEXT);
            PendingIntent pendingPreviewIntent = getPendingSelfIntent(context, ACTION_PREVIEW);
            PendingIntent pendingRefreshIntent = getPendingSelfIntent(context, ACTION_REFRESH);
            widget.setOnClickPendingIntent(R.id.iv_right, pendingNextIntent);
            widget.setOnClickPendingIntent(R.id.iv_left, pendingPreviewIntent);
            widget.setOnClickPendingIntent(R.id.iv_refresh, pendingRefreshIntent);

            Intent setting = new Intent(context, Activity_Setting.class);
            setting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The widget id is the request code, giving each instance its own settings
            // PendingIntent; as the flipper's template, it makes tapping an item open the settings
            // screen.
            PendingIntent settingPendingIntent = PendingIntent.getActivity(context, appWidgetIds[i], setting, 0);
            widget.setPendingIntentTemplate(R.id.adapter_view_flipper, settingPendingIntent);


            // With no locations, a panel with today's date and the time in "H:mm" form (9:05 for
            // five past nine) replaces the weather view.
            int sizeList = listAddress.size();
            if (sizeList > 0) {
                Const.positionLocation = 0;
                request(context, 0);
                widget.setViewVisibility(R.id.rl_widgets, View.VISIBLE);
                widget.setViewVisibility(R.id.rl_no_location_widget, View.GONE);
            } else {
                widget.setViewVisibility(R.id.rl_widgets, View.GONE);
                widget.setViewVisibility(R.id.rl_no_location_widget, View.VISIBLE);
                Date now = Calendar.getInstance().getTime();
                String timeString = new SimpleDateFormat("H:mm").format(now);
                widget.setTextViewText(R.id.tv_day_widgets_no_location, new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()));
                widget.setTextViewText(R.id.tv_date_time_widgets_no_location, timeString);
            }

            // The arrows appear only when there is somewhere to move, so with one location both
            // are hidden.
            if (sizeList > 1) {
                widget.setViewVisibility(R.id.iv_left, View.VISIBLE);
                widget.setViewVisibility(R.id.iv_right, View.VISIBLE);
            } else {
                widget.setViewVisibility(R.id.iv_left, View.GONE);
                widget.setViewVisibility(R.id.iv_right, View.GONE);
            }

            widget.setViewVisibility(R.id.iv_refresh, View.VISIBLE);
            widget.setImageViewResource(R.id.iv_refresh, R.drawable.ic_refresh);
            // A full update, unlike the partial ones elsewhere, so the adapter, click intents and
            // visibilities are all set here.
            appWidgetManager.updateAppWidget(appWidgetIds[i], widget);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


    static private final String ACTION_NEXT = "tohsoft.com.widgetsexample.intent.action.ACTION_NEXT";
    static private final String ACTION_PREVIEW = "tohsoft.com.widgetsexample.intent.action.ACTION_PREVIEW";
    static private final String ACTION_REFRESH = "tohsoft.com.widgetsexample.intent.action.ACTION_REFRESH";
    public static final String ACTION_UPDATE = "tohsoft.com.widgetsexample.intent.action.ACTION_UPDATE";

    /**
     * Request code 0 and no extras mean each action maps to one PendingIntent shared by every
     * widget instance; the broadcast is delivered back to this class.
     */
    private PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        this.context = context;

        getListAddressFromApp(context);

        widget = new RemoteViews(context.getPackageName(), R.layout.widget_viewpager);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        if (intent.getAction().equals(ACTION_NEXT) && listAddress.size() > 0) {
            pushWidgetNext(context, widget);
        }

        if (intent.getAction().equals(ACTION_PREVIEW) && listAddress.size() > 0) {
            pushWidgetPrevious(context, widget);
        }

        if (intent.getAction().equals(ACTION_REFRESH) && listAddress.size() > 0) {
            // The animated icon is shown before the fetch starts; onSuccess and the offline
            // fallback put ic_refresh back.
            widget.setImageViewResource(R.id.iv_refresh, R.drawable.ic_animation_refresh);
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetsProvider.class)), widget);
            refreshLocationWidget(context);
        }

        if (intent.getAction().equals(ACTION_UPDATE)) {
            updateWidgets(context);
        }

    }

    /**
     * True only when the stored string reads "true" in any case; a missing or other value gives
     * the 24-hour format.
     */
    public boolean isStatusTimeFormat(Context context) {
        return Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT", context));
    }


    /**
     * Reworks the widget after the app's data changes, pushed as a partial update to all
     * instances; request(context, 0) also resets the selected index to 0.
     */
    private void updateWidgets(Context context) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final Intent intent = new Intent(context, WidgetService.class);
        widget.setRemoteAdapter(R.id.adapter_view_flipper, intent);

        if (listAddress.size() > 0) {
            request(context, 0);
            widget.setViewVisibility(R.id.rl_widgets, View.VISIBLE);
            widget.setViewVisibility(R.id.rl_no_location_widget, View.GONE);
        } else {
            widget.setViewVisibility(R.id.rl_widgets, View.GONE);
            widget.setViewVisibility(R.id.rl_no_location_widget, View.VISIBLE);
            // The no-location clock follows the time setting, for example 21:05 by default or
            // 09:05 PM in 12-hour mode.
            String time = UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm");
            if (isStatusTimeFormat(context)) {
                time = UtilsLib.getDateTime(System.currentTimeMillis(), "hh:mm a");
            }
            widget.setTextViewText(R.id.tv_day_widgets_no_location, new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()));
            widget.setTextViewText(R.id.tv_date_time_widgets_no_location, time);
        }

        if(listAddress.size() > 1) {
            widget.setViewVisibility(R.id.iv_left, View.VISIBLE);
            widget.setViewVisibility(R.id.iv_right, View.VISIBLE);
        } else {
            widget.setViewVisibility(R.id.iv_left, View.GONE);
            widget.setViewVisibility(R.id.iv_right, View.GONE);
        }
        final ComponentName thisWidget = new ComponentName(context, WidgetsProvider.class);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), widget);
    }

    /**
     * The flipper is advanced at once while the fetch for the new index runs; the adapter is told
     * of new data only when a callback arrives.
     */
    public void pushWidgetNext(Context context, RemoteViews widget) {
        ComponentName thisWidget = new ComponentName(context, WidgetsProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        // The index wraps around. With 3 locations, 2 goes to 0, and so does an index that is
        // already past the end.
        if ((Const.positionLocation) < (listAddress.size() - 1)) {
            Const.positionLocation = Const.positionLocation + 1;
        } else {
            Const.positionLocation = 0;
        }
        request(context, Const.positionLocation);
        widget.showNext(R.id.adapter_view_flipper);
        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisWidget), widget);
    }


    /**
     * Moving back from index 0 wraps to the last entry, so with 3 locations 0 goes to 2.
     */
    public void pushWidgetPrevious(Context context, RemoteViews widget) {
        ComponentName thisWidget = new ComponentName(context, WidgetsProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        if ((Const.positionLocation) > 0) {
            Const.positionLocation = Const.positionLocation - 1;
        } else if ((Const.positionLocation == 0)) {
            Const.positionLocation = listAddress.size() - 1;
        }
        request(context, Const.positionLocation);
        widget.showPrevious(R.id.adapter_view_flipper);
        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisWidget), widget);
    }

    /**
     * Re-fetches the location now shown, without moving the index.
     */
    private void refreshLocationWidget(Context context) {
        request(context, Const.positionLocation);
    }

    /**
     * Reloads the list first, so position must be a valid index into the current preferences; an
     * entry with no address, geometry or location starts no fetch.
     */
    private void request(Context context, int position) {
        getListAddressFromApp(context);

        Const.positionLocation = position;
        mAddress = listAddress.get(position);
        if (mAddress != null && mAddress.getGeometry() != null && mAddress.getGeometry().getLocation() != null) {
            addressFormatted = mAddress.getFormatted_address();
            double lng = mAddress.getGeometry().getLocation().getLng();
            double lat = mAddress.getGeometry().getLocation().getLat();
            if (Utils.isNetworkConnected(context)) {
                long timeUpDate = 0;
                // The cached update time is passed on only when the cached entity's coordinates,
                // compared as String.valueOf text, match this location; otherwise 0 is sent.
                if (Const.weatherEntity != null && Const.weatherEntity.getLongitude().equals(String.valueOf(lng)) && Const.weatherEntity.getLatitude().equals(String.valueOf(lat))) {
                    timeUpDate = Const.weatherEntity.getUpdatedTime();
                }
                // Passing this as the callback routes the result to onSuccess, onFailure or
                // onError below.
                GetWeatherDataHelper getData = new GetWeatherDataHelper(TaskType.WIDGET_WEATHER, this);
                getData.getWeatherDataOutsideApplication(lat, lng, timeUpDate);
            } else {
                // Offline, the user is told by a toast; the no-data fallback is skipped during
                // onUpdate.
                Toast.makeText(context, context.getString(R.string.network), Toast.LENGTH_LONG).show();
                if (!isCreateWidget) {
                    upDateWidgetNetworkDisConnected(context);
                }
            }

        }
    }

    /**
     * Keeps the address but clears the current conditions, so the adapter is refreshed with a
     * named entry that has no weather, and the refresh icon stops animating.
     */
    private void upDateWidgetNetworkDisConnected(Context context) {
        if (Const.weatherEntity == null) {
            Const.weatherEntity = new WeatherEntity();
        }
        Const.weatherEntity.setAddressFormatted(addressFormatted);
        Const.weatherEntity.setCurrently(null);
        widget = new RemoteViews(context.getPackageName(), R.layout.widget_viewpager);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.notifyAppWidgetViewDataChanged(manager.getAppWidgetIds(new ComponentName(context, WidgetsProvider.class)), R.id.adapter_view_flipper);
        widget.setImageViewResource(R.id.iv_refresh, R.drawable.ic_refresh);
        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(new ComponentName(context, WidgetsProvider.class)), widget);
    }

    @Override
    public void onSuccess(TaskType taskType, String jsonString) {
        if (taskType.equals(TaskType.WIDGET_WEATHER)) {
            // A fresh RemoteViews holding only the icon change is pushed as a partial update, so
            // the adapter, click intents and visibilities set earlier stay.
            widget = new RemoteViews(context.getPackageName(), R.layout.widget_viewpager);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] allWidgetIds = manager.getAppWidgetIds(new ComponentName(context, WidgetsProvider.class));
            WeatherEntity entity = Utils.parseJsonData(jsonString);
            if (entity != null) {
                if (Const.weatherEntity == null) {
                    Const.weatherEntity = new WeatherEntity();
                }
                Const.weatherEntity.setUpdatedTime(System.currentTimeMillis());
                Const.weatherEntity.setAddressFormatted(addressFormatted);
                Const.weatherEntity.setCurrently(entity.getCurrently());
            }
            manager.notifyAppWidgetViewDataChanged(allWidgetIds, R.id.adapter_view_flipper);
            widget.setImageViewResource(R.id.iv_refresh, R.drawable.ic_refresh);
            manager.partiallyUpdateAppWidget(allWidgetIds, widget);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!isCreateWidget) {
            upDateWidgetNetworkDisConnected(context);
        }
    }

    @Override
    public void onFailure(TaskType taskType, int code, String msg) {
        if (taskType.equals(TaskType.WIDGET_WEATHER) && !isCreateWidget) {
            upDateWidgetNetworkDisConnected(context);
        }
    }

    @Override
    public void onError(TaskType taskType, int code, String msg) {
        if (taskType.equals(TaskType.WIDGET_WEATHER) && !isCreateWidget) {
            upDateWidgetNetworkDisConnected(context);
        }
    }

    @Override
    public void onProgress(TaskType taskType, long downLoadSize, int totalSize) {

    }
}
