/*
 * Shows the weather for one address: the current conditions, an hourly strip and a daily list,
 * with pull-to-refresh. reLoadData picks between an ad page and the weather page. For weather it
 * uses a cached WeatherUpdate younger than 30 minutes, or calls request(), which asks
 * GetWeatherDataHelper for fresh data. The helper reports back through onSuccess, onError,
 * onFailure or onErrorResponse. A successful response is parsed, stored in DataCache under the
 * formatted address and drawn by updateUI. updateTemperature, updateDistance and updateTimeFormat
 * redraw from the fields updateUI last filled, and a minute-tick receiver keeps the clock current.
 */
package cyvolin.isoftweather.forecast.fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;

import cyvolin.isoftweather.forecast.adapters.AdapterWeatherDay;
import cyvolin.isoftweather.forecast.adapters.AdapterWeatherHour;
import cyvolin.isoftweather.forecast.database.DataCache;
import cyvolin.isoftweather.forecast.database.Preference;
import cyvolin.isoftweather.forecast.database.PreferenceHelper;
import cyvolin.isoftweather.forecast.models.Location.Address;
import cyvolin.isoftweather.forecast.models.Weather.Currently;
import cyvolin.isoftweather.forecast.models.Weather.DataDay;
import cyvolin.isoftweather.forecast.models.Weather.DataHour;
import cyvolin.isoftweather.forecast.models.Weather.WeatherEntity;
import cyvolin.isoftweather.forecast.models.WeatherUpdate;
import cyvolin.isoftweather.forecast.network.GetWeatherDataHelper;
import cyvolin.isoftweather.forecast.network.TaskType;
import cyvolin.isoftweather.forecast.utility.DebugLog;
import cyvolin.isoftweather.forecast.utility.UtilsLib;
import cyvolin.isoftweather.forecast.utils.Utils;
import cyvolin.isoftweather.forecast.weather.OnMenuClickListener;
import cyvolin.isoftweather.forecast.weather.OnMenuTouchListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vintageappstudio.ajkamausamkijankari.R;

/**
 * Acts as the listener for its own buttons and for swipe-to-refresh. It is also handed as both the
 * click and the touch listener to the two adapters it builds, and as the callback target of
 * GetWeatherDataHelper.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnMenuClickListener, OnMenuTouchListener {

    /**
     * Set by reLoadData; when true, updateUI also saves the weather entity to preferences.
     */
    private boolean isPageFirst;
    private View view;
    private TextView tvTemperrature, tvTypeTemperrature, tvMaxTemperature, tvMinTemperature, tvTypeTime, tvDate, tvHour, tvWindSpeed, tvWind, tvSpeed, tvSummary, tvHumidityHome, tvPrecipitationHome, tvWindchillHome, tvDewPointHome, tvCloudCoverHome,
            tvPressureHome, tvSunsetHome, tvSunriseHome;
    private ImageView ivPrecipType, ivWeatherHome, ivShareHome, ivRateHome;
    private RecyclerView recyclerViewDay, recyclerViewHour;
    /**
     * Starts empty so the size checks in onClick hold before any data arrives; updateUI replaces
     * it with the entity's daily list.
     */
    private ArrayList<DataDay> arrDataDay = new ArrayList<>();
    private ArrayList<DataHour> arrDataHour = new ArrayList<>();
    private LinearLayout llAdBannerBottom, llNativeAdTwo, llNativeAdView, llNativeBottom, llNativeHome;
    private RelativeLayout llAdview;
    private LinearLayout nativeAdContainer;
    private LinearLayout nativeAdContainer1, ll_fb_native;
    private ScrollView scrollWeather, scrollPageAds;
    private LinearLayout llHomeWeather,llAddToLocation;
    private GetWeatherDataHelper getWeatherDataHelper;

    private Calendar calendar = Calendar.getInstance();
    private DataDay dataDay = new DataDay();
    /**
     * Receives the wall-clock time at each reLoadData, and the cache age check measures against
     * it.
     */
    private long longInMillis = 0;
    private Context mContext;
    private String mTimezone;
    private AdapterWeatherDay dayAdapter;
    private AdapterWeatherHour hourAdapter;
    private WeatherEntity weatherEntity = new WeatherEntity();

    private Address mAddress = new Address();
    private Currently mCurrently = new Currently();


    /**
     * Static, so every HomeFragment instance shares the same list of formatted addresses.
     * reLoadData removes an address from it only when it draws that address from a fresh cache
     * entry.
     */
    private static List<String> locationToRefresh = new ArrayList<>();

    /**
     * Packs the flag under "Load" and the address under "Address" into the arguments bundle;
     * onCreateView later restores the address from that bundle.
     */
    public static HomeFragment newIntances(Address addressNew, boolean addPageFirst) {
        HomeFragment homeFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("Load", addPageFirst);
        bundle.putSerializable("Address", addressNew);
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog progressDialog;

    /**
     * Dismisses the dialog only while it is showing, then drops the reference, so calling this
     * again does nothing.
     */
    private void closeLoadingView() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * init() must run first because it assigns the view fields that the rest of the fragment uses.
     * The receiver registered here is unregistered in onDestroy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);

        init();

        // The lock view is hidden only when more than three addresses are saved, so it shows with
        // three and hides with four.
        if (Preference.getAndress(getContext()) != null && Preference.getAndress(getContext()).size() > 3) {
            mainActivity.getTvLockHome().setVisibility(View.GONE);
        } else {
            mainActivity.getTvLockHome().setVisibility(View.VISIBLE);
        }
        // Restores the address passed to newIntances; reLoadData may later replace it.
        mAddress = (Address) getArguments().getSerializable("Address");

        getWeatherDataHelper = new GetWeatherDataHelper(this);

        // ACTION_TIME_TICK arrives once a minute, which lets receiverClock redraw the clock
        // without polling.
        getContext().registerReceiver(receiverClock, new IntentFilter(Intent.ACTION_TIME_TICK));

        return view;
    }

    /**
     * Appends each given string to the shared list, duplicates included; reLoadData is what
     * removes entries.
     */
    public static void setRemoveLocation(String... values) {
        for (String s : values) {
            locationToRefresh.add(s);
        }

    }

    /**
     * The main entry for showing an address. It stores the address and the flag, updates the lock
     * view and toolbar title, then shows either the ad page or the weather page and scrolls that
     * page to the top.
     */
    public void reLoadData(Address addressNew, boolean getFirstPage) {
        this.mAddress = addressNew;
        this.isPageFirst = getFirstPage;
        // The address itself decides whether this page holds ads or weather; in the ad case no
        // data is loaded.
        boolean isAdview = addressNew.isAdView();
        assert mainActivity != null;
        if (Preference.getAndress(getContext()) != null && Preference.getAndress(getContext()).size() > 3) {
            mainActivity.getTvLockHome().setVisibility(View.GONE);
        } else {
            mainActivity.getTvLockHome().setVisibility(View.VISIBLE);
        }
        mainActivity.setTitleToolbar(mAddress.getFormatted_address());
        if (isAdview) {
            llHomeWeather.setVisibility(View.GONE);
            llAdview.setVisibility(View.VISIBLE);
            scrollPageAds.fullScroll(View.FOCUS_UP);
        } else {
            llHomeWeather.setVisibility(View.VISIBLE);
            llAdview.setVisibility(View.GONE);
            scrollWeather.fullScroll(View.FOCUS_UP);
            WeatherUpdate weatherUpdate = null;
            // Any failure to read or cast the cache entry leaves weatherUpdate null, which falls
            // through to a fresh request.
            try {
                weatherUpdate = (WeatherUpdate) DataCache.getInstance().get(mAddress.getFormatted_address());
            }catch (Exception e){

            }
            this.longInMillis = System.currentTimeMillis();
            // cached data older than 30 minutes is requested again
            if (weatherUpdate == null) {
                request();
            } else if (longInMillis - weatherUpdate.getTime() > 1800000) {
                request();
            } else {
                // The cached path sets the background and redraws without touching the network or
                // the progress dialog.
                mainActivity.setBackGroundHomeWeather(Utils.getBackground(weatherUpdate.getWeatherData().getCurrently().getIcon()));
                updateUI(weatherUpdate.getWeatherData());
                // Only the cached path clears the address from the shared list; on the request
                // path the entry stays.
                if (locationToRefresh.contains(mAddress.getFormatted_address())) {
                    locationToRefresh.remove(mAddress.getFormatted_address());
                }
            }
        }

    }

    /**
     * Sends a weather request for the current address. Results come back asynchronously to
     * onSuccess or one of the error callbacks, and each of those stops the refresh spinner.
     */
    private void request() {
        // Without coordinates no request is sent and the refresh spinner is stopped.
        if (mAddress == null || mAddress.getGeometry() == null || mAddress.getGeometry().getLocation() == null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Coordinates are read only after the null checks above, so the getters cannot fail here.
        double lng = mAddress.getGeometry().getLocation().getLng();
        double lat = mAddress.getGeometry().getLocation().getLat();
        try {
            // Offline, no request is made: the default background and a toast are shown and the
            // spinner stops.
            if (!Utils.isNetworkConnected(getContext())) {
                mainActivity.setBackGroundHomeWeather(R.drawable.bg1);
                swipeRefreshLayout.setRefreshing(false);
                UtilsLib.showToast(getContext(), getContext().getString(R.string.network));
            } else {
                // The last update time of any cached entity goes to the helper; with no entry, or
                // if reading it throws, 0 is sent.
                long timestamp = 0;
                try {
                    WeatherUpdate weatherUpdate = (WeatherUpdate) DataCache.getInstance().get(mAddress.getFormatted_address());
                    timestamp = weatherUpdate.getWeatherData().getUpdatedTime();
                } catch (Exception ex) {
                }
                // The progress shown here is dismissed by Utils.dismissCurrentDialog in the
                // success and error callbacks.
                Utils.showProgress(getContext(), getContext().getString(R.string.alert_loading_data));
                getWeatherDataHelper.getWeatherData(lat, lng, timestamp);
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Turns the spinner on first, because request() may switch it off again at once when
     * coordinates or network are missing.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        request();
        mainActivity.clickLocation(true);
    }


    /**
     * Binds every view from the inflated layout and sets up click, touch and scroll listeners. It
     * uses the view field, so it must run after inflation in onCreateView.
     */
    public void init() {
        llAddToLocation=view.findViewById(R.id.ll_click_location);
        llAddToLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.startMyLocationActivity();
            }
        });
        llNativeHome = view.findViewById(R.id.ll_native_home_page);

        llHomeWeather = view.findViewById(R.id.ll_home_weather);
        llAdview = view.findViewById(R.id.ll_adsview);
        llHomeWeather.setVisibility(View.VISIBLE);


        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.red_strip);

        scrollWeather = view.findViewById(R.id.scrollWeather);
        scrollPageAds = view.findViewById(R.id.scroll_page_ads);
        assert mainActivity != null;


        tvTypeTime = view.findViewById(R.id.tv_type_time);
        tvDate = view.findViewById(R.id.tvDate);
        tvHour = view.findViewById(R.id.tvHour);

        tvTemperrature = view.findViewById(R.id.tvTemperature);
        tvTypeTemperrature = view.findViewById(R.id.tvTypeTemperature);
        tvMaxTemperature = view.findViewById(R.id.tvMaxTemperature);
        tvMinTemperature = view.findViewById(R.id.tvMinTemperature);

        tvWindSpeed = view.findViewById(R.id.tvWindSpeed);
        tvWind = view.findViewById(R.id.tvWind);
        tvSpeed = view.findViewById(R.id.tvSpeed);
        tvSummary = view.findViewById(R.id.tvSummary);

        ivPrecipType = view.findViewById(R.id.ivPrecipType);

        tvHumidityHome = view.findViewById(R.id.tvHumidity);
        tvPrecipitationHome = view.findViewById(R.id.tvPrecipitation);
        tvWindchillHome = view.findViewById(R.id.tvWillHome);
        tvSunriseHome = view.findViewById(R.id.tvSunrise);
        tvDewPointHome = view.findViewById(R.id.tvDewPoint);
        tvCloudCoverHome = view.findViewById(R.id.tvCloudCover);
        tvPressureHome = view.findViewById(R.id.tvPressure);
        tvSunsetHome = view.findViewById(R.id.tvSunset);

        ivWeatherHome = view.findViewById(R.id.ivWeatherHome);


        recyclerViewDay = view.findViewById(R.id.rvDay);
        recyclerViewHour = view.findViewById(R.id.rvHour);
        TextView llMoreDay = view.findViewById(R.id.llMoreDay);
        TextView llMoreHour = view.findViewById(R.id.llMoreHour);

        llMoreHour.setOnClickListener(this);
        llMoreDay.setOnClickListener(this);
        recyclerViewHour.setOnClickListener(this);
        recyclerViewDay.setOnClickListener(this);


        scrollWeather.fullScroll(View.FOCUS_UP);
        // Returning false lets the scroll view still handle the touch after the swipe layout is
        // allowed to intercept again.
        scrollWeather.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                swipeRefreshLayout.requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        // pull-to-refresh only when the weather page is scrolled to the top
        scrollWeather.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollWeather.getScrollY() == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

    }

    /**
     * Click listener that forwards to rateApps().
     */
    private class RateAppsListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            rateApps();
        }
    }

    /**
     * Tries the market: URI first. If no activity can handle it, ActivityNotFoundException
     * triggers the same details page as a web URL.
     */
    private void rateApps() {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.dailyforecast.weather"));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.dailyforecast.weather"));
            startActivity(rateIntent);
        }
    }

    /**
     * Click listener that forwards sharing to Utils.shareApps with the host activity.
     */
    private class ShareAppsListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Utils.shareApps(getActivity());
        }
    }

    /**
     * Success callback from GetWeatherDataHelper. The loading UI is cleared before the task type
     * is checked, so other task types also stop the dialog and spinner before reaching super.
     */
    @Override
    public void onSuccess(TaskType taskType, String response) {
        Log.e(getClass().getSimpleName(), "onSuccess: " + mAddress.getFormatted_address());
        closeLoadingView();
        Utils.dismissCurrentDialog();
        swipeRefreshLayout.setRefreshing(false);
        switch (taskType) {
            case WEATHER_REQUEST:
                // Clears the helper's in-flight flag so a later request can go out.
                getWeatherDataHelper.setRequesting(false);
                // If parsing yields null, nothing is cached or drawn and the previous screen
                // stays.
                this.weatherEntity = Utils.parseJsonData(response);

                if (weatherEntity != null) {
                    this.weatherEntity.setAddressFormatted(mAddress.getFormatted_address());
                    // Both the entity's updated time and the wrapper's time are set to now. The
                    // wrapper time drives the 30-minute check in reLoadData, and the entity time
                    // is sent back by request().
                    this.weatherEntity.setUpdatedTime(System.currentTimeMillis());
                    WeatherUpdate weatherUpdate = new WeatherUpdate();
                    weatherUpdate.setWeatherData(weatherEntity);
                    weatherUpdate.setTime(System.currentTimeMillis());
                    weatherUpdate.setLocation_name(mAddress.getFormatted_address());
                    // Keyed by formatted address, the same key reLoadData and request() read, so
                    // two addresses with the same formatted text share one entry.
                    DataCache.getInstance().push(mAddress.getFormatted_address(), weatherUpdate);
                    updateUI(weatherEntity);
                }
                swipeRefreshLayout.setRefreshing(false);
                mainActivity.clickLocation(true);
                break;
        }
        super.onSuccess(taskType, response);
    }

    /**
     * Fills every field and view from one entity and rebuilds both adapters. It needs at least one
     * daily entry, because index 0 is read directly. The unit and format toggles later redraw from
     * mCurrently, dataDay, the arrays and mTimezone stored here.
     */
    private void updateUI(WeatherEntity weatherEntity) {
        // Only the page marked first saves its entity under this preference key.
        if (isPageFirst) {
            PreferenceHelper.saveObjectSPR(weatherEntity, "KEY_ADD_DATABASE_WEATHER", getContext());
        }
        scrollWeather.fullScroll(View.FOCUS_UP);
        scrollPageAds.fullScroll(View.FOCUS_UP);
        mCurrently = weatherEntity.getCurrently();
        mTimezone = weatherEntity.getTimezone();
        tvDate.setText(Utils.getDayOfWeekStringForDetailWeather(System.currentTimeMillis(), mTimezone));
        tvHour.setText(Utils.getHourAndMutine(mCurrently.getTime(), mTimezone));
        tvSummary.setText(Utils.getTextWeather(mCurrently.getSummary(), getContext()));
        arrDataHour = weatherEntity.getHourly().getData();
        arrDataDay = weatherEntity.getDaily().getData();
        // Today's entry supplies the min and max temperatures and the sunrise and sunset times.
        dataDay = arrDataDay.get(0);

        // In 12-hour mode the time text gets a separate AM/PM suffix; in 24-hour mode the text is
        // used as returned.
        if (isStatusTimeFormat()) {
            String sunriseAmPm = Utils.formatTimeHour(arrDataDay.get(0).getSunriseTime(), mTimezone);
            String sunsetAmPm = Utils.formatTimeHour(arrDataDay.get(0).getSunsetTime(), mTimezone);
            tvSunriseHome.setText(Utils.getHourAndMutineFormat(weatherEntity.getDaily().getData().get(0).getSunriseTime(), mTimezone) + " " + sunriseAmPm);
            tvSunsetHome.setText(Utils.getHourAndMutineFormat(weatherEntity.getDaily().getData().get(0).getSunsetTime(), mTimezone) + " " + sunsetAmPm);
        } else {
            tvSunriseHome.setText(Utils.getHourAndMutine(weatherEntity.getDaily().getData().get(0).getSunriseTime(), mTimezone)+"");
            tvSunsetHome.setText(Utils.getHourAndMutine(weatherEntity.getDaily().getData().get(0).getSunsetTime(), mTimezone)+"");
        }

        // Overwrites tvHour, set just above from the reading time, with the current time in the
        // location's timezone.
        setTimeClock();

        // Raw values are shown as Fahrenheit; otherwise each one is passed through
        // Utils.convertFtoC first.
        if (isStatusTemperature()) {
            tvTemperrature.setText(Math.round(mCurrently.getTemperature()) + "");
            tvMinTemperature.setText(Math.round(dataDay.getTemperatureMin()) + "");
            tvMaxTemperature.setText(Math.round(dataDay.getTemperatureMax()) + "");
            tvTypeTemperrature.setText("F");
        } else {
            // A rounded Celsius value from 1 to 9 gets a leading zero, so 7 shows as "07". Values
            // of 0, negatives and 10 or more are shown unpadded.
            if (Math.round(Utils.convertFtoC(mCurrently.getTemperature())) < 10 & Math.round(Utils.convertFtoC(mCurrently.getTemperature())) > 0) {

                tvTemperrature.setText("0" + Math.round(Utils.convertFtoC(mCurrently.getTemperature())));
            } else {

                tvTemperrature.setText(Math.round(Utils.convertFtoC(mCurrently.getTemperature())) + "");
            }
            tvMinTemperature.setText(Math.round(Utils.convertFtoC(dataDay.getTemperatureMin())) + "");
            tvMaxTemperature.setText(Math.round(Utils.convertFtoC(dataDay.getTemperatureMax())) + "");
            tvTypeTemperrature.setText("C");
        }

        // With the distance flag on, wind goes through Utils.convertMitoKm and is labelled km;
        // otherwise the raw value is labelled mi.
        if (isStatusDistance()) {
            tvWindSpeed.setText(Math.round(Utils.convertMitoKm(mCurrently.getWindSpeed())) + "");
            tvSpeed.setText(R.string.distance_km);
        } else {
            tvWindSpeed.setText(Math.round(mCurrently.getWindSpeed()) + "");
            tvSpeed.setText(R.string.distance_mi);
        }
        // The fraction is scaled to a percent and rounded, so 0.734 shows as "73%". Humidity below
        // uses the same scaling.
        tvCloudCoverHome.setText(Math.round(mCurrently.getCloudCover() * 100) + "%");
        ivWeatherHome.setImageResource(Utils.getIconWeatherDay(mCurrently.getIcon()));
        tvHumidityHome.setText(Math.round(mCurrently.getHumidity() * 100) + "%");
        tvPressureHome.setText(Math.round(mCurrently.getPressure()) + " mbar");
        tvDewPointHome.setText(Math.round(mCurrently.getDewPoint()) + "");

        if (isStatusTemperature()) {
            tvWindchillHome.setText(Math.round(mCurrently.getApparentTemperature()) + "");
        } else {
            tvWindchillHome.setText(Math.round(Utils.convertFtoC(mCurrently.getApparentTemperature())) + "");
        }

        if (isStatusDistance()) {
            // Allows up to six decimal places with no trailing zeros, so a converted 2.5400 prints
            // as "2.54".
            DecimalFormat decimalFormat = new DecimalFormat("#.######");

            tvPrecipitationHome.setText(decimalFormat.format(Utils.convertInToMillimet(mCurrently.getPrecipIntensity())) + " mm");
        } else {
            tvPrecipitationHome.setText(mCurrently.getPrecipIntensity() + " in");
        }

        // The adapters take the unit and time flags when they are built, so they are built again
        // whenever those flags change.
        hourAdapter = new AdapterWeatherHour(getContext(), arrDataHour, mTimezone, isStatusTemperature(), isStatusTimeFormat(), this, this);
        recyclerViewHour.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewHour.setItemAnimator(new DefaultItemAnimator());
        recyclerViewHour.setAdapter(hourAdapter);
        hourAdapter.notifyDataSetChanged();


        dayAdapter = new AdapterWeatherDay(getContext(), arrDataDay, mTimezone, isStatusTemperature(), this, this);
        recyclerViewDay.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerViewDay.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is off so the daily list moves with the outer scroll view instead of
        // scrolling by itself.
        recyclerViewDay.setNestedScrollingEnabled(false);
        // A minimum height of 600 pixels is set only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerViewDay.setMinimumHeight(600);
        }
        recyclerViewDay.setAdapter(dayAdapter);
        dayAdapter.notifyDataSetChanged();
        tvWind.setText(Utils.windDirectionFromDegress(mCurrently.getWindBearing(), getContext()));
        ivPrecipType.setImageResource(Utils.getIconWeatherDay(mCurrently.getIcon()));
        mainActivity.setBackGroundHomeWeather(Utils.getBackground(mCurrently.getIcon()));

        scrollWeather.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                swipeRefreshLayout.requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        scrollWeather.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                swipeRefreshLayout.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        scrollWeather.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollWeather.getScrollY() == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

    }

    /**
     * Redraws the temperature views from the stored currently and today data using the same rules
     * as updateUI, leading zero included. Before the first updateUI these fields hold freshly
     * constructed objects.
     */
    @Override
    public void updateTemperature() {
        super.updateTemperature();
        if (isStatusTemperature()) {
            tvWindchillHome.setText(Math.round(mCurrently.getApparentTemperature()) + "");
            tvTemperrature.setText(Math.round(mCurrently.getTemperature()) + "");
            tvMinTemperature.setText(Math.round(dataDay.getTemperatureMin()) + "");
            tvMaxTemperature.setText(Math.round(dataDay.getTemperatureMax()) + "");
            tvTypeTemperrature.setText("F");
        } else {
            tvWindchillHome.setText(Math.round(Utils.convertFtoC(mCurrently.getApparentTemperature())) + "");
            tvMinTemperature.setText(Math.round(Utils.convertFtoC(dataDay.getTemperatureMin())) + "");
            tvMaxTemperature.setText(Math.round(Utils.convertFtoC(dataDay.getTemperatureMax())) + "");
            tvTypeTemperrature.setText("C");
            if (Math.round(Utils.convertFtoC(mCurrently.getTemperature())) < 10 & Math.round(Utils.convertFtoC(mCurrently.getTemperature())) > 0) {

                tvTemperrature.setText("0" + Math.round(Utils.convertFtoC(mCurrently.getTemperature())));
            } else {

                tvTemperrature.setText(Math.round(Utils.convertFtoC(mCurrently.getTemperature())) + "");
            }
        }

        // Both adapters are rebuilt because each one holds the temperature flag it was built with.
        hourAdapter = new AdapterWeatherHour(getContext(), arrDataHour, mTimezone, isStatusTemperature(), isStatusTimeFormat(), this, this);
        dayAdapter = new AdapterWeatherDay(getContext(), arrDataDay, mTimezone, isStatusTemperature(), this, this);
        recyclerViewHour.setAdapter(hourAdapter);
        recyclerViewDay.setAdapter(dayAdapter);
        hourAdapter.notifyDataSetChanged();
        dayAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws precipitation and wind from mCurrently using the same unit rules as updateUI. The
     * adapters are left as they are.
     */
    @Override
    public void updateDistance() {
        super.updateDistance();
        if (isStatusDistance()) {
            DecimalFormat decimalFormat = new DecimalFormat("#.######");
            tvPrecipitationHome.setText(decimalFormat.format(Utils.convertInToMillimet(mCurrently.getPrecipIntensity())) + " mm");
            tvWindSpeed.setText(Math.round(Utils.convertMitoKm(mCurrently.getWindSpeed())) + "");
            tvSpeed.setText(R.string.distance_km);
        } else {
            tvPrecipitationHome.setText(mCurrently.getPrecipIntensity() + " in");
            tvWindSpeed.setText(Math.round(mCurrently.getWindSpeed()) + "");
            tvSpeed.setText(R.string.distance_mi);
        }

    }

    /**
     * Redraws sunrise, sunset, the clock and the hourly adapter for the new 12/24-hour setting.
     */
    @Override
    public void updateTimeFormat() {
        super.updateTimeFormat();
        // mTimezone is set only in updateUI, so before any data is drawn this does nothing and the
        // get(0) calls below are not reached.
        if (mTimezone != null) {
            if (isStatusTimeFormat()) {
                String sunriseAmPm = Utils.formatTimeHour(arrDataDay.get(0).getSunriseTime(), mTimezone);
                String sunsetAmPm = Utils.formatTimeHour(arrDataDay.get(0).getSunsetTime(), mTimezone);
                tvSunriseHome.setText(Utils.getHourAndMutineFormat(arrDataDay.get(0).getSunriseTime(), mTimezone)+ " " + sunriseAmPm);
                tvSunsetHome.setText(Utils.getHourAndMutineFormat(arrDataDay.get(0).getSunsetTime(), mTimezone)+ " " + sunsetAmPm);
            } else {
                tvSunriseHome.setText(Utils.getHourAndMutine(arrDataDay.get(0).getSunriseTime(), mTimezone)+"");
                tvSunsetHome.setText(Utils.getHourAndMutine(arrDataDay.get(0).getSunsetTime(), mTimezone)+"");
            }

            setTimeClock();

            // Only the hourly adapter takes the time-format flag, so the daily adapter is not
            // rebuilt.
            hourAdapter = new AdapterWeatherHour(getContext(), arrDataHour, mTimezone, isStatusTemperature(), isStatusTimeFormat(), this, this);
            recyclerViewHour.setAdapter(hourAdapter);
            hourAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Failure callback. It clears the loading UI, sets the default background, stops the spinner
     * and shows the message as a toast.
     */
    @Override
    public void onFailure(TaskType taskType, int statusCode, String message) {
        super.onFailure(taskType, statusCode, message);
        closeLoadingView();
        Utils.dismissCurrentDialog();
        mainActivity.clickLocation(true);
        mainActivity.setBackGroundHomeWeather(R.drawable.bg1);
        swipeRefreshLayout.setRefreshing(false);
        showToast(message);
    }

    /**
     * Error callback. For weather requests it clears the in-flight flag, and it shows a toast only
     * when the message is not empty.
     */
    @Override
    public void onError(TaskType taskType, int statusCode, String message) {
        closeLoadingView();
        Utils.dismissCurrentDialog();
        swipeRefreshLayout.setRefreshing(false);
        Log.e(getClass().getSimpleName(), "onError: " + mAddress.getFormatted_address());
        switch (taskType) {
            case WEATHER_REQUEST:
                getWeatherDataHelper.setRequesting(false);
                mainActivity.clickLocation(true);
                // Any status other than -101 resets the background to the default; -101 keeps the
                // current one.
                if (statusCode != -101) {
                    mainActivity.setBackGroundHomeWeather(R.drawable.bg1);
                }
                swipeRefreshLayout.setRefreshing(false);
                if (!message.isEmpty()) {
                    showToast(message);
                }
                break;
        }
        super.onError(taskType, statusCode, message);
    }

    /**
     * Network-layer error. It clears the dialog and spinner and sets the default background, but
     * leaves the helper's in-flight flag untouched.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        closeLoadingView();
        mainActivity.setBackGroundHomeWeather(R.drawable.bg1);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The "more" links open the full daily or hourly list fragment, passing the list and the
     * timezone. With no data loaded the click does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llMoreDay:
                if (arrDataDay.size() != 0) {
                    mainActivity.weatherListDayFragment = new WeatherListDayFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("KEY_DAY", arrDataDay);
                    bundle.putString("KEY_TIMEZONE", mTimezone);
                    mainActivity.weatherListDayFragment.setArguments(bundle);
                    mainActivity.enableTextTitle(true);
                    // The drawer stays locked closed while the detail list is pushed.
                    NavigationDrawerFragment.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    mainActivity.pushFragment(mainActivity.weatherListDayFragment, true);
                }
                break;
            case R.id.llMoreHour:
                if (arrDataHour.size() != 0) {
                    mainActivity.weatherListHourFragment = new WeatherListHourFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("KEY_HOURLY", arrDataHour);
                    bundle.putString("KEY_TIMEZONE", mTimezone);
                    mainActivity.weatherListHourFragment.setArguments(bundle);
                    mainActivity.enableTextTitle(true);
                    NavigationDrawerFragment.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    mainActivity.pushFragment(mainActivity.weatherListHourFragment, true);
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called by the adapters this fragment builds. A tap on an hourly item opens the full hourly
     * list, using the same bundle keys as the "more" link.
     */
    @Override
    public void onClick(View view, boolean isClickHour) {
        switch (view.getId()) {
            case R.id.ll_hour:
                mainActivity.weatherListHourFragment = new WeatherListHourFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_HOURLY", arrDataHour);
                bundle.putString("KEY_TIMEZONE", mTimezone);
                mainActivity.weatherListHourFragment.setArguments(bundle);
                mainActivity.enableTextTitle(true);
                NavigationDrawerFragment.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                mainActivity.pushFragment(mainActivity.weatherListHourFragment, true);
                break;
            default:
                break;
        }
    }

    /**
     * On a touch in an hourly item, the view pager is told not to intercept, so the pager does not
     * take over horizontal drags in the hourly strip.
     */
    @Override
    public void onTouch(View view, int action) {
        switch (view.getId()) {
            case R.id.ll_hour:
                mainActivity.getViewpager().requestDisallowInterceptTouchEvent(true);
                break;
        }

    }
    /**
     * Unregistering is wrapped in a try, because unregistering a receiver that is not registered
     * throws; the exception is only logged.
     */
    @Override
    public void onDestroy() {
        try {
            getContext().unregisterReceiver(receiverClock);
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
        super.onDestroy();
    }

    /**
     * Redraws the clock on each minute tick registered in onCreateView.
     */
    private BroadcastReceiver receiverClock = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setTimeClock();
        }
    };

    /**
     * Formats the current time in mTimezone into tvHour. In 12-hour mode the AM/PM marker goes
     * into tvTypeTime, which is shown; in 24-hour mode it is hidden. Any exception from formatting
     * is logged and the views keep their old text.
     */
    private void setTimeClock() {
        try {
            if (isStatusTimeFormat()) {
                tvHour.setText(Utils.getDateTime(mTimezone, "hh:mm"));
                tvTypeTime.setText(Utils.getDateTime(mTimezone, "a"));
                tvTypeTime.setVisibility(View.VISIBLE);
            } else {
                tvHour.setText(Utils.getDateTime(mTimezone, "HH:mm"));
                tvTypeTime.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
    }
}
