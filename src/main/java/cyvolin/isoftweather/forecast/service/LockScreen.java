/*
 * Shows a full-screen weather overlay on top of other apps, started as a service. onCreate
 * inflates the layout and checks overlay permission, and that check adds both windows. It then
 * wires the views, shows the weather cached in preferences and requests fresh data. The request's
 * success callback saves the new weather and rebuilds the pager adapter. The error callbacks only
 * stop the spinner. The adapter's unlock and ad callbacks stop the service and tear it down at
 * once. onDestroy removes the windows and unregisters the adapter's clock receiver.
 */
package cyvolin.isoftweather.forecast.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import cyvolin.isoftweather.forecast.MainActivity;
import cyvolin.isoftweather.forecast.adapters.AdapterLockScreen;
import cyvolin.isoftweather.forecast.database.Preference;
import cyvolin.isoftweather.forecast.database.PreferenceHelper;
import cyvolin.isoftweather.forecast.models.Location.Address;
import cyvolin.isoftweather.forecast.models.Weather.WeatherEntity;
import cyvolin.isoftweather.forecast.network.BaseApplication;
import cyvolin.isoftweather.forecast.network.GetWeatherDataHelper;
import cyvolin.isoftweather.forecast.network.RequestCallback;
import cyvolin.isoftweather.forecast.network.TaskType;
import cyvolin.isoftweather.forecast.utility.DebugLog;
import cyvolin.isoftweather.forecast.utils.NotificationUtils;
import cyvolin.isoftweather.forecast.utils.Utils;
import cyvolin.isoftweather.forecast.weather.CirclePageIndicatorLockScreen;
import cyvolin.isoftweather.forecast.weather.OnMenuClickListener;
import cyvolin.isoftweather.forecast.weather.OnTouchEventLockScreen;
import cyvolin.isoftweather.forecast.weather.kenburnsview.KenBurnsView;

import java.lang.reflect.Type;

import vintageappstudio.ajkamausamkijankari.R;

/**
 * One instance is the request callback and the adapter's menu, open and touch listener, so it is
 * passed three times to each AdapterLockScreen it builds.
 */
public class LockScreen extends Service implements Response.ErrorListener, RequestCallback, OnMenuClickListener, AdapterLockScreen.OpenListener, OnTouchEventLockScreen {
    /**
     * view is the inflated full-screen layout and view2 a bare placeholder view; displayOverdraw
     * adds both and onDestroy removes both.
     */
    private View view, view2;
    /**
     * Assigned in onCreate before checkOverlayPermission runs, because displayOverdraw adds view
     * through this field.
     */
    private WindowManager windowManager;
    private ViewPager viewPager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Context context;
    private KenBurnsView ivBackgroundLock;
    private CirclePageIndicatorLockScreen circleIndicatorLockScreen;
    private AdapterLockScreen adapterLockScreen;
    /**
     * Last weather shown; its updated time goes out with each request, or 0 while it is null.
     */
    private WeatherEntity weatherEntity;
    /**
     * Reassigned by request, and left null there when the current-location flag is set but no
     * address object is stored.
     */
    private Address mAddress = new Address();
    private NotificationUtils notificationsUtils;

    @Override
    public void onClick(View v, boolean isRemoveAds) {
        v.getId();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    public boolean checkOverlayPermission() {
        // Below API 23 the overlay permission is granted at install, so the windows are added at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            displayOverdraw();
            return true;
        } else if (Settings.canDrawOverlays(this)) {
            displayOverdraw();
            return true;
        } else {
            // Opens the system overlay-permission page for this package; NEW_TASK is required to
            // start an activity from a service. The false result makes onCreate stop the service,
            // so it must be started again after the user grants access.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return false;
        }
    }

    /**
     * Adds two windows. The first is a zero-size, non-focusable view2. The second is the
     * full-screen inflated layout. onDestroy removes both. Both views must already exist, so this
     * may only run after onCreate has built view and view2.
     */
    public void displayOverdraw() {
        WindowManager windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams2 = new WindowManager.LayoutParams(0, 0,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(view2, layoutParams2);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        this.windowManager.addView(view, layoutParams);
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate() {
        super.onCreate();
        // The service itself serves as the Context for the helpers and listeners below.
        context = this;
        notificationsUtils = new NotificationUtils(context);
        view2 = new View(this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the window manager becomes its parent, hence the
        // InflateParams suppression.
        view = layoutInflater.inflate(R.layout.activity_lock_screen, null);
        // view and view2 must already exist here, since a true result means displayOverdraw has
        // already added them.
        if (checkOverlayPermission()) {
            init();
            Type type = new TypeToken<WeatherEntity>() {
            }.getType();
            // Cached weather is shown before any network call; on first run it is null and
            // upDateUI builds an empty adapter.
            weatherEntity = (WeatherEntity) PreferenceHelper.getObjectSPR("KEY_ADD_DATABASE_WEATHER", type, context);
            upDateUI(weatherEntity);
            // The fresh result arrives later in onSuccess, which replaces this cached view.
            request();
        } else {
            // Without permission the service stops and returns before setting the system UI flags.
            stopSelf();
            return;
        }
        // API 11 to 13 only dims the bars; API 14 and up hides navigation and lays the view out
        // full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void init() {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_lock_screen);
        viewPager = view.findViewById(R.id.viewpager_lock_screen);
        ivBackgroundLock = view.findViewById(R.id.iv_bg_lock_screen);
        circleIndicatorLockScreen = view.findViewById(R.id.indicator_lock);
        // Converts a 5dp radius to pixels, e.g. density 2.0 gives a 10px radius.
        float density = getResources().getDisplayMetrics().density;
        circleIndicatorLockScreen.setRadius(5 * density);
        // Disabled so pull gestures trigger nothing; the spinner is still driven by setRefreshing
        // in request and the callbacks.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request();
            }
        });
        // Consuming every touch keeps taps on the dots from reaching the views beneath.
        circleIndicatorLockScreen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Picks an address, and shows the spinner while its weather is requested. The saved current
     * location is used when KEY_CURRENT_LOCATION is set, otherwise the first saved address.
     */
    private void request() {
        Type type = new TypeToken<Address>() {
        }.getType();
        if (PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", context)) {
            // If no address object is stored, mAddress becomes null and no request is made.
            mAddress = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", type, this);
        } else {
            if (Preference.getAndress(context) != null && Preference.getAndress(context).size() != 0) {
                mAddress = Preference.getAndress(context).get(0);
            } else {
                mAddress = new Address();
            }
        }
        if (mAddress != null) {
            // An address without geometry or location sends nothing and leaves the spinner off.
            if (mAddress.getGeometry() != null && mAddress.getGeometry().getLocation() != null) {
                double lng = mAddress.getGeometry().getLocation().getLng();
                double lat = mAddress.getGeometry().getLocation().getLat();
                // When offline, no request is sent and the spinner is not started.
                if (Utils.isNetworkConnected(this)) {
                    swipeRefreshLayout.setRefreshing(true);
                    // 0 when nothing is cached yet.
                    long timeLastUpdate = weatherEntity != null ? weatherEntity.getUpdatedTime() : 0;
                    new GetWeatherDataHelper(TaskType.LOCK_WEATHER, this).getWeatherDataOutsideApplication(lat, lng, timeLastUpdate);
                } else {
                    Toast.makeText(this, getString(R.string.network), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void rateApps() {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dailyforecast.weather"));
            rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.dailyforecast.weather"));
            rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(rateIntent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeView throws when a view is not attached, as when permission was refused before any
        // window was added. Both removals share one try, so a failure on view skips view2.
        try {
            if (view != null && windowManager != null) {
                windowManager.removeView(view);
                windowManager.removeView(view2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // adapterLockScreen is null if upDateUI never ran; the resulting exception is caught and
        // logged.
        try {
            adapterLockScreen.unregisterReceiverClock();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    public void onSuccess(TaskType taskType, String data) {
        if (taskType.equals(TaskType.LOCK_WEATHER)) {
            // If parsing yields null, the cache and screen stay as they were, but the spinner is
            // still stopped.
            weatherEntity = Utils.parseJsonData(data);
            if (weatherEntity != null) {
                // Stamps the fetch time and saves under the key that onCreate reads, so the next
                // request sends this time.
                weatherEntity.setUpdatedTime(System.currentTimeMillis());
                PreferenceHelper.saveObjectSPR(weatherEntity, "KEY_ADD_DATABASE_WEATHER", context);
                upDateUI(weatherEntity);
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * A new adapter is built each time, replacing the old one, whose clock receiver is
     * unregistered first.
     */
    private void upDateUI(WeatherEntity weatherEntity) {
        // The old adapter's clock receiver is dropped before the adapter is replaced, so only the
        // current one stays registered.
        if (adapterLockScreen != null) adapterLockScreen.unregisterReceiverClock();
        if (weatherEntity != null) {
            // Background image is chosen from the current-conditions icon.
            ivBackgroundLock.setImageResource(Utils.getBackground(weatherEntity.getCurrently().getIcon()));
            adapterLockScreen = new AdapterLockScreen(this, weatherEntity, weatherEntity.getAddressFormatted()
                    , this, this, this, notificationsUtils, viewPager);
            viewPager.setAdapter(adapterLockScreen);
            circleIndicatorLockScreen.setViewPager(viewPager);
        } else {
            // A null entity still gets an adapter, with no address, so the pager and indicator
            // stay bound.
            adapterLockScreen = new AdapterLockScreen(this, null, null, this, this, this, notificationsUtils, viewPager);
            viewPager.setAdapter(adapterLockScreen);
            circleIndicatorLockScreen.setViewPager(viewPager);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Each error path here and below only stops the spinner; nothing is retried.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onProgress(TaskType taskType, long progress, int action) {
        // Any progress report also stops the spinner.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onFailure(TaskType taskType, int status, String error) {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(TaskType taskType, int status, String error) {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void clickAds() {
        // When that package is running and none of its activities is visible, the MainActivity
        // instance is finished and started anew; when one is visible nothing is launched.
        // Otherwise its launch intent is used, which is null when the package is not installed.
        if (Utils.isAppRunning(context, "com.dailyforecast.weather")) {
            if (!BaseApplication.isActivityVisible()) {
                MainActivity.getIntances().finish();
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else {
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.dailyforecast.weather");
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        // stopSelf plus a direct onDestroy removes the overlay at once; when the system calls
        // onDestroy again, the failed removals are caught there.
        stopSelf();
        onDestroy();
    }

    @Override
    public void onTouch() {
        // Asks the pager's parents, such as the swipe layout, not to intercept, so the gesture
        // stays with the pager.
        viewPager.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onUnLock() {
        // Same immediate teardown as clickAds.
        stopSelf();
        onDestroy();
    }
}
