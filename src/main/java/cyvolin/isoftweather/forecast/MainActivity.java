/*
 * Runs the weather home screen: a pager of per-address weather pages, a navigation drawer, a
 * toolbar and a lock-screen toggle. The pager is backed by arrAddress. That list is rebuilt in
 * several places from three sources in order: the stored current-location address (when the
 * current-location preference is on), the saved addresses, and one trailing advertisement entry.
 * Each rebuild is then handed to initViewPager. Location arrives either as LocationService
 * broadcasts or as an IP lookup whose answers come back through onSuccess, onFailure and onError;
 * permission, settings and MyLocationActivity results return through onRequestPermissionsResult
 * and onActivityResult. Five receivers registered in onCreate and unregistered in onDestroy react
 * to connectivity, locale, unlock, phone-state and location-service events.
 */
package cyvolin.isoftweather.forecast;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import cyvolin.isoftweather.forecast.activities.BaseActivity;
import cyvolin.isoftweather.forecast.activities.MyLocationActivity;
import cyvolin.isoftweather.forecast.adapters.AdapterPagerWeather;
import cyvolin.isoftweather.forecast.database.Preference;
import cyvolin.isoftweather.forecast.database.PreferenceHelper;
import cyvolin.isoftweather.forecast.fragments.HomeFragment;
import cyvolin.isoftweather.forecast.fragments.NavigationDrawerFragment;
import cyvolin.isoftweather.forecast.fragments.WeatherListDayFragment;
import cyvolin.isoftweather.forecast.fragments.WeatherListHourFragment;
import cyvolin.isoftweather.forecast.models.Location.Address;
import cyvolin.isoftweather.forecast.models.Location.Geometry;
import cyvolin.isoftweather.forecast.models.Location.Location;
import cyvolin.isoftweather.forecast.models.LocationNetwork;
import cyvolin.isoftweather.forecast.network.BaseApplication;
import cyvolin.isoftweather.forecast.network.LocationHelper;
import cyvolin.isoftweather.forecast.network.TaskType;
import cyvolin.isoftweather.forecast.service.LocationService;
import cyvolin.isoftweather.forecast.service.PhoneStateReceiver;
import cyvolin.isoftweather.forecast.service.ServiceLockScreen;
import cyvolin.isoftweather.forecast.tohsoft.lib.CoreService;
import cyvolin.isoftweather.forecast.utility.DebugLog;
import cyvolin.isoftweather.forecast.utility.UtilsLib;
import cyvolin.isoftweather.forecast.utils.CheckPermissions;
import cyvolin.isoftweather.forecast.utils.Utils;
import cyvolin.isoftweather.forecast.weather.CirclePageIndicator;
import cyvolin.isoftweather.forecast.weather.Const;
import cyvolin.isoftweather.forecast.weather.OnSingleClickListener;
import cyvolin.isoftweather.forecast.weather.OnStateLockScreenListener;
import cyvolin.isoftweather.forecast.weather.customview.CircularViewPagerHandler;
import cyvolin.isoftweather.forecast.widgets.WidgetsProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;

import vintageappstudio.ajkamausamkijankari.R;

/**
 * Acts as the drawer's item callback, the runtime-permission result target and the lock-state
 * listener that keeps the home lock icon in step with the drawer.
 */
public class MainActivity extends BaseActivity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks, ActivityCompat.OnRequestPermissionsResultCallback, OnStateLockScreenListener {
    /**
     * Request code for the system location-source settings screen; on return, onActivityResult
     * starts LocationService with a loading dialog only if GPS is then enabled.
     */
    private static final int REQUEST_CURRENT_LOCATION_SERVICE = 116;
    private ViewPager viewPager;
    /**
     * Static so UnlockReceiver and other code can reach the drawer; assigned in init from the
     * fragment manager, so it is null before init runs.
     */
    public static NavigationDrawerFragment mNavigationDrawerFragment;
    public WeatherListDayFragment weatherListDayFragment;
    public WeatherListHourFragment weatherListHourFragment;
    private CircularViewPagerHandler viewPagerHandler;
    private CirclePageIndicator indicatorHome;
    /**
     * Cleared at the start of onDestroy; the network callbacks check it so that answers arriving
     * after teardown do not touch views or dialogs.
     */
    public volatile boolean activityRunning = true;
    private Address address = new Address();
    /**
     * Shared list behind the pager adapter and CircularViewPagerHandler; its order is
     * current-location address (if any), saved addresses, then exactly one advertisement entry
     * last.
     */
    private ArrayList<Address> arrAddress = new ArrayList<>();
    private AdapterPagerWeather adapterPagerWeather;
    private BroadcastReceiver broadcastReceiver = new LocationServiceReceiver();
    private BroadcastReceiver broadcastReceiverConnection = new ConnectivityReceiver();
    private BroadcastReceiver broadcastReceiverLocateChanged = new LocaleChangedReceiver();
    private BroadcastReceiver broadcastReceiverUnLock = new UnlockReceiver();
    private BroadcastReceiver broadcastReceiverPhoneState = new PhoneStateReceiver();
    private ProgressDialog progressDialog;
    /**
     * The value 115 serves two flows: the Wi-Fi settings activity result in onActivityResult and
     * the location permission request in onRequestPermissionsResult; they never collide because
     * they arrive through different callbacks.
     */
    private static final int REQUEST_WIFI_SETTINGS = 115;
    /**
     * Request code for MyLocationActivity; only a RESULT_OK reply is acted on in onActivityResult.
     */
    private static final int REQUEST_MY_LOCATION = 110;
    private Toolbar mToolbar;
    private ImageView ivLocation;
    private ConnectivityManager mConnectivityManager;
    private ImageView ivBackGroundHome;
    private RelativeLayout rlOptionHome;
    /**
     * Mirror of the KEY_LOCK_SCREEN preference; it is re-read from preferences before every use
     * rather than trusted between calls.
     */
    private boolean isClickIconLock = false;
    private TextView tvLockHome;
    private String mTitle;
    private ImageView ivLockHome;
    private AlertDialog alertDialogNetwork;
    private LinearLayout llLocation;
    private LinearLayout llTitleToolbar;
    /**
     * Resource id of the weather background chosen by the current page; 0 means none has been set
     * yet, and chageUIToolbar then falls back to bg1.
     */
    private int backGroundHome;
    private TextView tvTitle;
    private ImageView ivGiftHome;
    private LinearLayout llLockHome;
    /**
     * Set by LocaleChangedReceiver and read in onRestoreInstanceState to decide whether to
     * relaunch the activity.
     */
    public volatile boolean locateChanged = false;
    private AlertDialog dialogExitApp;
    /**
     * Static handle to the live activity, assigned in onCreate before init runs.
     */
    public static MainActivity instances;
    /**
     * Filled from the launching intent in init; when isHasWidget is true, every pager rebuild
     * jumps to the page whose formatted address matches this value.
     */
    private String addressWidgets;
    private boolean isHasWidget;
    private boolean isStateCurrentLocation;
    /**
     * Loaded from KEY_FIRT_SETTINGS; while true, the GPS settings prompt may be shown, and each
     * place that shows it first saves false so the prompt appears only once across launches.
     */
    private boolean isFirtSettingsGPS = false;
    private int tryToReloadAds = 0;
    private boolean flag = false;
    /**
     * Receives lock on/off notifications; the lock toggles call it without a null check, so it
     * must be registered through addLockHomeListener before the user can tap them.
     */
    private OnStateLockScreenListener onStateLockScreenListener;

    @Override
    protected void onResume() {
        super.onResume();
        BaseApplication.activityResumed();
        // Re-reads the lock preference so the icon reflects any change made while the activity was
        // paused.
        stateIconLockHome();
    }

    /**
     * Stores the listener that llLockHome, showMenuKeepLock and the overlay-permission result
     * notify with the tag LOCK_HOME.
     */
    public void addLockHomeListener(final OnStateLockScreenListener onStateLockScreenListener) {
        this.onStateLockScreenListener = onStateLockScreenListener;
    }

    /**
     * Returns the activity stored by onCreate; if nothing has been stored yet, it constructs a
     * plain instance that has gone through no lifecycle callbacks.
     */
    public static MainActivity getIntances() {
        if (instances == null) {
            instances = new MainActivity();
        }
        return instances;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Hides any open soft keyboard before the activity leaves the screen.
        Utils.showOrHideKeyboard(this, false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cleared before the receivers are removed so that any callback still running during
        // teardown sees the activity as gone.
        activityRunning = false;
        // Unregisters the same five receivers registered in onCreate and
        // registerPhoneStateReceiver, one for one.
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(broadcastReceiverLocateChanged);
        unregisterReceiver(broadcastReceiverConnection);
        unregisterReceiver(broadcastReceiverUnLock);
        unregisterReceiver(broadcastReceiverPhoneState);
        super.onDestroy();
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        // Passes null instead of the saved bundle, so the framework does not restore fragments or
        // state from a previous instance; the screen is always rebuilt from preferences.
        super.onCreate(null);
        setContentView(R.layout.activity_home);

        UtilsLib.preventCrashError(this);

        // Must be read before the permission and GPS checks below, which consult it.
        isFirtSettingsGPS = PreferenceHelper.getBooleanSPR("KEY_FIRT_SETTINGS", this);

        // CONNECTIVITY_ACTION is a sticky broadcast, so ConnectivityReceiver also runs once
        // shortly after registration with the current network state, triggering an address rebuild
        // or IP lookup.
        registerReceiver(broadcastReceiverConnection, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(broadcastReceiverLocateChanged, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        registerReceiver(broadcastReceiver, new IntentFilter(LocationService.BROADCAST_ACTION));
        // Custom action string; UnlockReceiver re-reads the lock preference whenever it arrives.
        registerReceiver(broadcastReceiverUnLock, new IntentFilter("com.dailyforecast.weather.unlock"));

        registerPhoneStateReceiver();

        // Offline launches skip both the permission request and LocationService;
        // ConnectivityReceiver picks up the work once the network returns.
        if (Utils.isNetworkConnected(this)) {
            if (checkPermisstion()) {
                startService(new Intent(this, LocationService.class));
                // With permission granted but GPS off, the settings prompt is shown only on the
                // first launch that reaches here, because the flag is saved false before showing
                // it.
                if (!isLocationEnable() && isFirtSettingsGPS) {
                    PreferenceHelper.saveBooleanSPR("KEY_FIRT_SETTINGS", false, getContext());
                    isFirtSettingsGPS = false;
                    showSettingsAlertGPS();
                }
            } else {
                // The request continues in onRequestPermissionsResult under REQUEST_WIFI_SETTINGS,
                // which starts LocationService on a grant.
                setPermissions();
            }
        }
        // Starts or stops ServiceLockScreen so the running service matches the KEY_LOCK_SCREEN
        // preference.
        lockScreen();
        instances = this;
        // Assigned before init because the network dialog that init can show calls
        // goToWifiSettingsIfDisconnected, which dereferences this manager.
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        init();
        if (Utils.isNetworkConnected(this)) {
            initRateLib();
        }
        Utils.loadImageWithGlide(this, R.drawable.bg1, ivBackGroundHome);
    }

    private void registerPhoneStateReceiver() {
        try {
            // This receiver is unregistered in onDestroy. Failures are only logged.
            registerReceiver(broadcastReceiverPhoneState, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // After a locale change, relaunches this activity as a new task and clears the old one, so
        // every string is reloaded in the new language; otherwise nothing is restored here.
        if (locateChanged) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Checks only the GPS provider, so a device set to network-only location counts as disabled.
     */
    public boolean isLocationEnable() {
        LocationManager locationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Non-cancelable prompt; choosing Settings opens the location-source screen and its result
     * returns under REQUEST_CURRENT_LOCATION_SERVICE, while Cancel leaves location off.
     */
    private void showSettingsAlertGPS() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle(R.string.title_gps_settings);
        // Setting Dialog Message
        alertDialog.setMessage(R.string.msg_gps_settings);
        // On pressing Settings button
        alertDialog.setPositiveButton(R.string.button_settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CURRENT_LOCATION_SERVICE);
            }
        });
        // on pressing cancel button
        alertDialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setCancelable(false);
        // Showing Alert Message
        alertDialog.show();
    }

    //check quyền
    private boolean checkPermisstion() {
        // Only fine location is checked, since that is the only permission setPermissions asks
        // for.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    //yêu cầu cấp quyền có call back
    private void setPermissions() {
        // Uses REQUEST_WIFI_SETTINGS as the permission request code; onRequestPermissionsResult
        // branches on that value.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_WIFI_SETTINGS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WIFI_SETTINGS:
                // An empty grantResults array, which arrives when the request is interrupted, is
                // treated as a denial; a denial does nothing further.
                boolean result = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (result) {
                    // After a grant, the GPS prompt takes the place of the loading dialog when GPS
                    // is off on the first run; in every other case the loading dialog is shown.
                    // LocationService is started either way.
                    if (!isLocationEnable() && isFirtSettingsGPS) {
                        PreferenceHelper.saveBooleanSPR("KEY_FIRT_SETTINGS", false, getContext());
                        isFirtSettingsGPS = false;
                        showSettingsAlertGPS();
                    } else {
                        showLoadingView(getString(R.string.alert_detecting_data));
                    }
                    startService(new Intent(this, LocationService.class));
                }
                break;
            // The phone-state request issued by CheckPermissions. A denial only shows a toast.
            case CheckPermissions.REQUEST_PHONE_STATE:
                boolean grantedAllRequest = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!grantedAllRequest) {
                    UtilsLib.showToast(this, getString(R.string.lbl_alert_phone_state_permission_denied));
                }
                break;
        }
    }

    /**
     * Opens Wi-Fi settings and returns true when there is no active connected network; the user's
     * return comes back to onActivityResult as REQUEST_WIFI_SETTINGS. It returns false and does
     * nothing when already connected.
     */
    public boolean goToWifiSettingsIfDisconnected() {
        final NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo == null || !mNetworkInfo.isConnected()) {
            final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivityForResult(intent, REQUEST_WIFI_SETTINGS);
            return true;
        } else {
            return false;
        }
    }

    private void lockScreen() {
        // A missing preference reads as false here, which stops the lock-screen service.
        boolean isCheckLockScreen = PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", this);
        if (isCheckLockScreen) {
            startLockScreenOn();
        } else {
            stopLockScreenOff();
        }
    }

    private void startLockScreenOn() {
        // Starts the lock-screen service first, then asks for phone-state permission if it is not
        // yet granted; a denial only produces a toast in onRequestPermissionsResult.
        startService(new Intent(this, ServiceLockScreen.class));
        if (!CheckPermissions.getInstant().checkAccessPhoneStatePermission(getContext())) {
            CheckPermissions.getInstant().requestPhoneStatePermission(getContext());
        }
    }

    private void stopLockScreenOff() {
        stopService(new Intent(this, ServiceLockScreen.class));
    }

    private void initRateLib() {
        try {
            // Runs only when online; any exception is printed and ignored so start-up continues.
            CoreService.initPackageName(this);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public ViewPager getViewpager() {
        return viewPager;
    }

    private void showLoadingView(String content) {
        try {
            // Creates a dialog only when none is showing, so repeated calls during one lookup do
            // not stack dialogs; the text is set through the custom layout's text view because
            // setContentView replaces the default message view.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = ProgressDialog.show(this, "", content);
                progressDialog.setContentView(R.layout.dialog_location);
                TextView tvLoadding = progressDialog.findViewById(R.id.tv_Loadding_Location);
                tvLoadding.setText(content);
                // Non-cancelable, so the dialog stays until closeLoadingView is called from a
                // location callback, a receiver or a connectivity loss.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListAddressLocation() {
        // Starts from an empty list, adds saved addresses, then appends the advertisement entry,
        // so the ad is present even when nothing is saved.
        arrAddress.clear();
        isStateCurrentLocation = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this);
        if (Preference.getAndress(this) != null && Preference.getAndress(this).size() != 0) {
            arrAddress.addAll(Preference.getAndress(this));
            addAdsToListAddress(arrAddress);
        } else {
            addAdsToListAddress(arrAddress);
        }
        // Offline shows the network dialog; online with the current-location preference on starts
        // an IP lookup that later puts the detected address in front of the list.
        if (!Utils.isNetworkConnected(this)) {
            showSettingsNetwork();
        } else if (isStateCurrentLocation) {
            requestLocationIP(true);
        }
    }

    private void requestLocationIP(boolean isLoading) {
        // Shows the loading dialog first when asked; the CURRENT_LOCATION_IP answer is handled in
        // onSuccess, onFailure or onError, each of which closes it.
        if (isLoading) {
            showLoadingView(getString(R.string.alert_detecting_data));
        }
        if (Utils.isNetworkConnected(this)) {
            new LocationHelper(this).
                    getAddressFromNetwork(getContext());
        } else {
            // Without a network no lookup is made, so the dialog just shown is closed again at
            // once.
            closeLoadingView();
        }
    }

    /**
     * The built dialog is kept in alertDialogNetwork so that ConnectivityReceiver and
     * onActivityResult can dismiss it once a connection appears; each call overwrites the
     * reference with a new dialog.
     */
    private void showSettingsNetwork() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle(R.string.network);
        // Setting Dialog Message
        alertDialog.setMessage(R.string.msg_network_setttings);
        // On pressing Settings button
        alertDialog.setPositiveButton(R.string.button_settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                goToWifiSettingsIfDisconnected();
                dialog.dismiss();
            }
        });
        // on pressing cancel button
        alertDialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Showing Alert Message
        alertDialog.setCancelable(false);
        alertDialogNetwork = alertDialog.create();
        alertDialogNetwork.show();
    }

    private void initViewPager() {
        try {
            // Builds a fresh adapter and page handler over the current arrAddress on every call,
            // so the caller must finish reshaping the list first; any exception here is swallowed
            // and the old pager remains.
            adapterPagerWeather = new AdapterPagerWeather(getSupportFragmentManager(), arrAddress);
            viewPager.setAdapter(adapterPagerWeather);
            indicatorHome.setViewPager(viewPager);
            // Indicator radius of 5 dp converted to pixels, for example 5 × 3.0 density = 15 px.
            indicatorHome.setRadius(5 * getResources().getDisplayMetrics().density);
            viewPagerHandler = new CircularViewPagerHandler(viewPager, adapterPagerWeather, arrAddress);
            indicatorHome.setOnPageChangeListener(viewPagerHandler);
            // With two or more entries (at least one address plus the ad), the pager starts on
            // position 1, which setCurrentPage treats as list index 0.
            if (arrAddress.size() >= 2)
                viewPager.setCurrentItem(1);
        } catch (Exception e) {
        }
    }

    /**
     * Matches the address case-insensitively and moves to position i + 1, so list index 0 maps to
     * page 1; when nothing matches, the page is left unchanged.
     */
    private void setCurrentPage(String fomatedAddress) {
        if (viewPager != null) {
            for (int i = 0; i < arrAddress.size(); i++) {
                if (arrAddress.get(i).getFormatted_address().equalsIgnoreCase(fomatedAddress)) {
                    viewPager.setCurrentItem(i + 1);
                    return;
                }
            }
        }
    }

    public void updateUILocationService() {
        // Builds a new list: the stored current-location address first when the preference is on,
        // then saved addresses, then the advertisement entry moved or added last.
        ArrayList<Address> list = new ArrayList<>();
        Type typAddress = new TypeToken<Address>() {
        }.getType();
        Address resultAddress = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", typAddress, getContext());
        isStateCurrentLocation = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this);
        if (isStateCurrentLocation) {
            list.add(resultAddress);
        }

        if (Preference.getAndress(this) != null && Preference.getAndress(this).size() != 0) {
            list.addAll(Preference.getAndress(this));
            addAdsToListAddress(list);
        } else {
            addAdsToListAddress(list);
        }
        // Passes each formatted address in the new list, ad entry included, to
        // HomeFragment.setRemoveLocation.
        for (int i = 0; i < list.size(); i++) {
            HomeFragment.setRemoveLocation(list.get(i).getFormatted_address());
        }
        // Replaces arrAddress rather than mutating it; initViewPager then binds a new adapter and
        // handler to the new list.
        arrAddress = list;
        initViewPager();
        if (isHasWidget)
            setCurrentPage(addressWidgets);
    }

    // init UI,Layout
    private void init() {
        // Widget launches carry the address to show; these must be read before the list is built
        // because the rebuild methods consult them.
        addressWidgets = getIntent().getStringExtra("KEY_LOCATION_WIDGET");
        isHasWidget = getIntent().getBooleanExtra("KEY_HAS_WIDGET", false);
        // The address list is filled before the pager and indicator are looked up and bound by
        // initViewPager.
        setListAddressLocation();
        boolean state = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this);
        viewPager = findViewById(R.id.pager);
        indicatorHome = findViewById(R.id.indicatorHome);
        initViewPager();
        if (isHasWidget)
            setCurrentPage(addressWidgets);
        llLocation = findViewById(R.id.llLocation);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        View vNavigationDrawer = findViewById(R.id.navigation_drawer);
        rlOptionHome = findViewById(R.id.rl_option_home);
        llTitleToolbar = findViewById(R.id.llTitleToolbar);

        ivBackGroundHome = findViewById(R.id.ivHome);
        ivLocation = findViewById(R.id.ivLocation);
        ivGiftHome = findViewById(R.id.iv_gift_home);
        ivLockHome = findViewById(R.id.iv_lock_home);
        llLockHome = findViewById(R.id.ll_lock_home);
        tvLockHome = findViewById(R.id.tv_lock_home);
        /*-----------------------------------   toolbar home------------------------------------------------*/
        mToolbar = findViewById(R.id.toolbar);
        // The menu icon is the root state; onNavigationDrawClick swaps it for a back icon while
        // fragments are stacked and restores it when it returns home.
        mToolbar.setNavigationIcon(R.drawable.ic_menu);

        tvTitle = mToolbar.findViewById(R.id.tvTitle);
        // The title starts as the advertisement label until setTitleToolbar is called; mTitle
        // stays null until then, and onNavigationDrawClick restores the title from it.
        tvTitle.setText(getString(R.string.txt_advertisement));
        tvTitle.setSelected(true);

        ivGiftHome.setVisibility(View.GONE);

        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Registers this activity to receive lock state changes made from the drawer, which
        // onStateLock mirrors on the home icon.
        mNavigationDrawerFragment.addListenerSateLockScreen(MainActivity.this);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // The drawer takes 80 percent of the screen width, for example (1080 × 8) / 10 = 864 px.
        vNavigationDrawer.getLayoutParams().width = (width * 8) / 10;
        // The locate icon is shown only when the current-location preference is on.
        if (state) {
            ivLocation.setVisibility(View.VISIBLE);
        } else {
            ivLocation.setVisibility(View.GONE);
        }
        mNavigationDrawerFragment.setUpNavigationDrawer(R.id.navigation_drawer, drawerLayout, mToolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The pager stops taking clicks while the drawer is open and takes them again when
                // it closes.
                viewPager.setClickable(false);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                viewPager.setClickable(true);
            }
        });
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's navigation button is shared between opening the drawer and going
                // back through stacked fragments, decided in onNavigationDrawClick.
                onNavigationDrawClick();
            }
        });
        llTitleToolbar.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Ignored while the drawer is open; otherwise it opens MyLocationActivity when
                // online and locks the drawer closed for the duration.
                if (!NavigationDrawerFragment.mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    if (Utils.isNetworkConnected(MainActivity.this)) {
                        startActivityForResult(new Intent(MainActivity.this, MyLocationActivity.class), REQUEST_MY_LOCATION);
                        NavigationDrawerFragment.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    } else {
                        showSettingsNetwork();
                    }
                }
            }
        });
        ivLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual locate clears the widget flag so later rebuilds stop jumping to the
                // widget's address.
                isHasWidget = false;
                if (!Utils.isNetworkConnected(MainActivity.this)) {
                    showSettingsNetwork();
                } else if (checkPermisstion()) {
                    startService(new Intent(MainActivity.this, LocationService.class));
                    if (isLocationEnable()) {
                        showLoadingView(getString(R.string.alert_detecting_data));
                    } else {
                        showSettingsAlertGPS();
                    }
                } else {
                    setPermissions();
                }
            }
        });
        ivGiftHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isNetworkConnected(getContext())) {
                    goToWifiSettingsIfDisconnected();
                }
            }
        });
        llLockHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lock state is read from preferences, not from the icon. Turning it on requires
                // the overlay permission first; otherwise the permission result arrives with code
                // REQUEST_CODE_GRANT_OVERLAY_PERMISSIONS.
                isClickIconLock = PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", getContext());
                Const.isCheckTgLockScreen = false;
                if (isClickIconLock) {
                    showMenuKeepLock();
                } else {
                    // Enabling needs the overlay permission; when it is already held, the
                    // preference, icon, listener and service are all switched on here in one step.
                    if (Utils.checkOverlayPermission(MainActivity.this)) {
                        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, getContext());
                        ivLockHome.setImageResource(R.drawable.ic_lock_home);
                        onStateLockScreenListener.onStateLock(true, "LOCK_HOME");
                        Toast.makeText(getContext(), R.string.msg_lock_screen_on, Toast.LENGTH_LONG).show();
                        startLockScreenOn();
                    } else {
                        Utils.requestOverlayPermission(MainActivity.this);
                    }
                }

            }
        });
        // Sets the lock icon from the preference once the views exist.
        stateIconLockHome();
    }

    public TextView getTvLockHome() {
        return tvLockHome;
    }

    /**
     * Shown only while lock is on; Turn off clears the preference, resets the icon, notifies the
     * listener and stops the service, while Keep leaves everything as it was.
     */
    private void showMenuKeepLock() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
        dialog.setMessage(R.string.txt_off_lock_screen);
        dialog.setPositiveButton(getString(R.string.txt_turn_off), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", false, getContext());
                ivLockHome.setImageResource(R.drawable.ic_unlock_home);
                onStateLockScreenListener.onStateLock(false, "LOCK_HOME");
                stopLockScreenOff();
            }
        });
        dialog.setNegativeButton(getString(R.string.txt_keep), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void stateIconLockHome() {
        // Chooses the locked or unlocked icon from the stored preference alone, ignoring
        // isClickIconLock's previous value.
        isClickIconLock = PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", getContext());
        if (isClickIconLock) {
            ivLockHome.setImageResource(R.drawable.ic_lock_home);
        } else {
            ivLockHome.setImageResource(R.drawable.ic_unlock_home);
        }
    }

    /**
     * Toggles click handling on both the location area and the title bar together.
     */
    public void clickLocation(boolean _canclick) {
        llLocation.setClickable(_canclick);
        llTitleToolbar.setClickable(_canclick);
    }

    public void changeToobarIcon(Drawable idRes) {
        mToolbar.setNavigationIcon(idRes);
    }

    public void setTitleToolbar(String title) {
        tvTitle.setText(title);
        // Saves the title so onNavigationDrawClick can restore it when the last stacked fragment
        // is popped.
        this.mTitle = title;
    }

    public void changeTitleToolbar(String title) {
        tvTitle.setText(title);
        ivLocation.setVisibility(View.GONE);
    }

    /**
     * Hides the pager, locate icon and options row so a fragment can use the whole screen;
     * onNavigationDrawClick makes the pager and options row visible again.
     */
    public void setBackground(int bithmap) {
        ivBackGroundHome.setBackgroundResource(bithmap);
        ivLocation.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        rlOptionHome.setVisibility(View.GONE);
    }

    /**
     * True forces the default bg1; false restores the remembered weather background, falling back
     * to bg1 while backGroundHome is 0.
     */
    public void chageUIToolbar(boolean changeImgTbr) {
        if (changeImgTbr) {
            ivBackGroundHome.setBackgroundResource(R.drawable.bg1);
        } else {
            if (backGroundHome != 0) {
                ivBackGroundHome.setBackgroundResource(backGroundHome);
            } else {
                ivBackGroundHome.setBackgroundResource(R.drawable.bg1);
            }
        }
    }

    public void setBackGroundHomeWeather(int resId) {
        // Remembers the id for later restores in chageUIToolbar and onNavigationDrawClick; note
        // this sets the image, while those methods set the view's background.
        backGroundHome = resId;
        ivBackGroundHome.setImageResource(resId);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Type typAddress = new TypeToken<Address>() {
        }.getType();
        // Read once here and reused by both the Wi-Fi and the MyLocationActivity branches below.
        boolean checkState = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this);
        // Returning from Wi-Fi settings (or a location permission flow sharing this code): online
        // dismisses the network dialog, rechecks permission and first-run GPS, then either starts
        // an IP lookup or rebuilds the list; still offline reopens the network dialog.
        if (requestCode == REQUEST_WIFI_SETTINGS) {
            address = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", typAddress, this);
            if (Utils.isNetworkConnected(this)) {
                if (alertDialogNetwork != null && alertDialogNetwork.isShowing()) {
                    alertDialogNetwork.dismiss();
                }
                if (!checkPermisstion()) {
                    setPermissions();
                } else if (!isLocationEnable() && isFirtSettingsGPS) {
                    showSettingsAlertGPS();
                }

                // An IP lookup is needed only when the user wants current location and none is
                // stored yet; otherwise the stored data is enough to rebuild.
                if (address == null && checkState) {
                    requestLocationIP(true);
                } else {
                    updateUILocationService();
                }
            } else {
                showSettingsNetwork();
            }

        }
        // A RESULT_OK reply must carry an intent, since its extras are read without a null check.
        if (resultCode == RESULT_OK && requestCode == REQUEST_MY_LOCATION) {
            if (data.hasExtra("KEY_ADDRESS_LIST_BE_CHANGED")) {
                // When the current location is wanted and online, the stored address goes first
                // (or a lookup starts if none exists); otherwise the list is rebuilt from saved
                // addresses only and the locate icon is hidden.
                if (checkState && Utils.isNetworkConnected(this)) {
                    ivLocation.setVisibility(View.VISIBLE);
                    address = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", typAddress, this);
                    if (address == null) {
                        requestLocationIP(true);
                    } else {
                        arrAddress.clear();
                        arrAddress.add(address);
                        setListAddressResult();
                    }
                } else {
                    ivLocation.setVisibility(View.GONE);
                    arrAddress.clear();
                    setListAddressResult();
                }
                // The widget provider is told to refresh and the pager is rebound after the list
                // changes; when a lookup was started instead, the pager is rebound again by
                // onSuccess.
                updateWidget();
                initViewPager();

            }
            // Selects the page the user picked in MyLocationActivity, after any list rebuild above
            // so the index matches the new list.
            if (data.hasExtra("KEY_FORMATTED_ADDRESS")) {
                String key = data.getStringExtra("KEY_FORMATTED_ADDRESS");
                setCurrentPage(key);
            }
        }
        if (requestCode == REQUEST_CURRENT_LOCATION_SERVICE) {
            // kiểm tra nếu đã bật GPS trên điện thoại thì
            if (isLocationEnable()) {
                showLoadingView(getString(R.string.alert_detecting_data));
                startService(new Intent(this, LocationService.class));
            }
        }
        if (requestCode == Utils.REQUEST_CODE_GRANT_OVERLAY_PERMISSIONS) {
            // The permission is re-checked here rather than taken from resultCode; granted turns
            // lock on as in the llLockHome handler, refused only notifies the listener of the off
            // state.
            boolean checkOverlay = Utils.checkOverlayPermission(this);
            if (checkOverlay) {
                PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, getContext());
                ivLockHome.setImageResource(R.drawable.ic_lock_home);
                onStateLockScreenListener.onStateLock(true, "LOCK_HOME");
                Toast.makeText(getContext(), R.string.msg_lock_screen_on, Toast.LENGTH_LONG).show();
                startLockScreenOn();
            } else {
                onStateLockScreenListener.onStateLock(false, "LOCK_HOME");
            }
            stateIconLockHome();
        }
        // Forwards every result to each attached fragment, so fragments that started activities
        // through this one still receive their own request codes.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * Appends saved addresses to whatever arrAddress already holds, which may be the
     * current-location entry, then places the advertisement last.
     */
    private void setListAddressResult() {
        if (Preference.getAndress(this) != null) {
            arrAddress.addAll(Preference.getAndress(this));
        }
        for (int i = 0; i < arrAddress.size(); i++) {
            HomeFragment.setRemoveLocation(arrAddress.get(i).getFormatted_address());
        }
        addAdsToListAddress(arrAddress);
    }


    private void updateWidget() {
        // Explicit broadcast to WidgetsProvider with its update action so home-screen widgets
        // redraw with the changed address list.
        final Intent updateRecentNews = new Intent(this, WidgetsProvider.class);
        updateRecentNews.setAction(WidgetsProvider.ACTION_UPDATE);
        this.sendBroadcast(updateRecentNews);
    }


    private void closeLoadingView() {
        try {
            // Dismisses the dialog if shown and drops the reference, so the next showLoadingView
            // creates a fresh one; calling it with no dialog is harmless.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSreenHomeCurrentLocationIPOff() {
        try {
            // Fallback list after a failed IP lookup: saved addresses and the ad, with no
            // current-location entry in front.
            closeLoadingView();
            arrAddress.clear();
            if (Preference.getAndress(this) != null) {
                arrAddress.addAll(Preference.getAndress(this));

            }
            for (int i = 0; i < arrAddress.size(); i++) {
                HomeFragment.setRemoveLocation(arrAddress.get(i).getFormatted_address());
            }
            addAdsToListAddress(arrAddress);
            initViewPager();
        } catch (Exception e) {
        }
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        // Any network-library error closes the loading dialog, whatever request it belonged to.
        closeLoadingView();
    }

    @Override
    public void onFailure(final TaskType taskType, final int statusCode, final String error) {
        super.onFailure(taskType, statusCode, error);
        // Only the IP location task changes the screen here; other task types are left to the base
        // class.
        if (taskType.equals(TaskType.CURRENT_LOCATION_IP)) {
            if (activityRunning) {
                showSreenHomeCurrentLocationIPOff();
            }
        }
    }

    @Override
    public void onError(final TaskType taskType, final int statusCode, final String error) {
        super.onError(taskType, statusCode, error);
        if (taskType.equals(TaskType.CURRENT_LOCATION_IP)) {
            if (activityRunning) {
                // The helper below also closes the dialog, so the extra close here has no further
                // effect.
                closeLoadingView();
                showSreenHomeCurrentLocationIPOff();
            }
        }
    }

    @Override
    public void onSuccess(final TaskType taskType, final String response) {
        super.onSuccess(taskType, response);
        // Puts the current location first: the stored address wins over the network answer, and a
        // new address is built from the network answer only when none is stored.
        if (taskType.equals(TaskType.CURRENT_LOCATION_IP)) {
            if (activityRunning) {
                ivLocation.setVisibility(View.VISIBLE);
                // parseJsonLocationNetwork returns null on any parse error; with no address stored
                // that answer is handled as a failed lookup.
                LocationNetwork network = parseJsonLocationNetwork(response);
                Type typAddress = new TypeToken<Address>() {
                }.getType();
                Address address = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", typAddress, getContext());
                // With neither a stored address nor a parsable answer there is nothing to show, so
                // the call is routed through onError with status 0 and the screen falls back to
                // saved addresses.
                if (address == null && network == null) {
                    onError(taskType, 0, response);
                    return;
                }
                if (address == null) {
                    address = new Address();
                    // Formats as city, comma, country with no space, for example "Paris" and
                    // "France" become "Paris,France", and stores it with the current-location flag
                    // set so later rebuilds reuse it.
                    address.setFormatted_address(network.getCity() + "," + network.getCountry());
                    Geometry geometry = new Geometry(new Location(network.getLatitude(), network.getLongitude()));
                    address.setGeometry(geometry);
                    PreferenceHelper.saveObjectSPR(address, "KEY_OBJECT_ADDRESS", getContext());
                    PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, this);
                }
                arrAddress.clear();
                // Order: current location at index 0, then saved addresses, then the ad; the
                // dialog is closed before the pager is rebound.
                arrAddress.add(0, address);
                if (Preference.getAndress(this) != null) {
                    arrAddress.addAll(Preference.getAndress(this));

                }
                for (int i = 0; i < arrAddress.size(); i++) {
                    HomeFragment.setRemoveLocation(arrAddress.get(i).getFormatted_address());
                }
                addAdsToListAddress(arrAddress);
                closeLoadingView();
                initViewPager();
                if (isHasWidget)
                    setCurrentPage(addressWidgets);
            }
        }
    }

    /**
     * Parses in two steps, string to JsonObject then to LocationNetwork; input that is not a JSON
     * object, such as an array or malformed text, throws and yields null.
     */
    private LocationNetwork parseJsonLocationNetwork(String response) {
        try {
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
            Type typeLocationNetwork = new TypeToken<LocationNetwork>() {
            }.getType();
            return gson.fromJson(jsonObject, typeLocationNetwork);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds the fragment above what is already in the container. A false flag first clears the
     * whole back stack; a null flag throws on unboxing.
     */
    public void addFragment(Fragment fragment, Boolean addToBackstack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, fragment);
        if (addToBackstack) {
            transaction.addToBackStack(null);
        } else {
            clearBackStack();
        }
        transaction.commit();
    }

    /**
     * Same as addFragment but replaces the container's current fragment, and any exception,
     * including a null flag, is swallowed without committing.
     */
    public void pushFragment(Fragment fragment, Boolean addToBackstack) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment);
            if (addToBackstack) {
                transaction.addToBackStack(null);
            } else {
                clearBackStack();
            }
            transaction.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Pops the first entry inclusively, which removes every entry above it and leaves an empty
     * back stack; the pop runs asynchronously after the current call.
     */
    private void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
            manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public synchronized void back() {
        this.onBack();
    }

    /**
     * Only warns when offline with an empty, non-null saved list; a null list or being online does
     * nothing.
     */
    public void onBack() {
        try {
            if (!Utils.isNetworkConnected(this) && Preference.getAndress(getContext()) != null
                    && Preference.getAndress(getContext()).size() == 0) {
                Toast.makeText(getContext(), R.string.txt_detele_back, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-enables the title bar and shows the locate icon only when the current-location preference
     * is on.
     */
    private void checkEnableButtonLocation() {
        llTitleToolbar.setEnabled(true);
        boolean isCurrentLocaton = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this);
        if (isCurrentLocaton) {
            ivLocation.setEnabled(true);
            ivLocation.setVisibility(View.VISIBLE);
        } else {
            ivLocation.setVisibility(View.GONE);
        }

    }

    /**
     * Toolbar navigation: offline with no saved addresses only warns; with stacked fragments it
     * pops one; otherwise it toggles the drawer.
     */
    public void onNavigationDrawClick() {
        try {
            if (!Utils.isNetworkConnected(this) && Preference.getAndress(getContext()) != null
                    && Preference.getAndress(getContext()).size() == 0) {
                Toast.makeText(getContext(), R.string.txt_detele_back, Toast.LENGTH_LONG).show();
                return;
            }
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // Because && binds tighter than ||, the test is true for countAds 1, 5, 9, 13 and
                // so on: for 9, 9 > 4 and 9 % 4 == 1; for 3, every clause fails.
                if (Const.isDay && (Const.countAds > 4 && Const.countAds % 4 == 1 || Const.countAds == 1 || Const.countAds == 5)) {
                    Const.isDay = false;
                }
                if (Const.isHour && (Const.countAds > 4 && Const.countAds % 4 == 1 || Const.countAds == 1 || Const.countAds == 5)) {
                    Const.isHour = false;
                }

                // popBackStack is asynchronous, so the count read below still includes the entry
                // being popped: a count of 2 means one fragment remains and the back icon stays,
                // while a count of 1 means the home screen is reached.
                getSupportFragmentManager().popBackStack();
                viewPager.setVisibility(View.VISIBLE);
                rlOptionHome.setVisibility(View.VISIBLE);
                ivBackGroundHome.setBackgroundResource(backGroundHome);
                Utils.showOrHideKeyboard(this, false);
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    changeToobarIcon(getResources().getDrawable(R.drawable.ic_back));
                } else {
                    // Back on the home screen: unlocks the drawer, restores background, menu icon,
                    // locate icon, saved title and title clicks.
                    NavigationDrawerFragment.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    chageUIToolbar(false);
                    changeToobarIcon(getResources().getDrawable(R.drawable.ic_menu));
                    checkEnableButtonLocation();
                    setTitleToolbar(mTitle);
                    enableTextTitle(false);
                    rlOptionHome.setVisibility(View.VISIBLE);
                }
            } else {
                // With no fragments stacked, the same button opens or closes the drawer.
                if (NavigationDrawerFragment.mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    NavigationDrawerFragment.mDrawerLayout.closeDrawer(NavigationDrawerFragment.mFragmentContainerView);
                } else {
                    NavigationDrawerFragment.mDrawerLayout.openDrawer(NavigationDrawerFragment.mFragmentContainerView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Drawer item 0 opens MyLocationActivity when online, or the network dialog otherwise;
        // item 1 jumps to page 1, which is the first address; any other position is ignored.
        switch (position) {
            case 0:
                if (Utils.isNetworkConnected(this)) {
                    startActivityForResult(new Intent(this, MyLocationActivity.class), REQUEST_MY_LOCATION);
                    NavigationDrawerFragment.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                } else {
                    showSettingsNetwork();
                }
                break;
            case 1:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    public void startMyLocationActivity() {
        // Unlike the drawer and title handlers, this does not check the network before opening
        // MyLocationActivity.
        startActivityForResult(new Intent(this, MyLocationActivity.class), REQUEST_MY_LOCATION);
        NavigationDrawerFragment.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void enableTextTitle(boolean enable) {
        // The flag is inverted relative to its name: true makes the location area and title
        // non-clickable, false makes them clickable.
        if (enable) {
            llLocation.setClickable(false);
            llTitleToolbar.setClickable(false);
        } else {
            llLocation.setClickable(true);
            llTitleToolbar.setClickable(true);
        }
    }

    /**
     * Handles LocationService's broadcast: closes the loading dialog, moves to the first address
     * when one exists, then rebuilds the list from the newly stored address.
     */
    class LocationServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            closeLoadingView();
            if (viewPager != null && arrAddress.size() >= 2) {
                viewPager.setCurrentItem(1);
            }
            updateUILocationService();
        }
    }

    /**
     * Only sets the flag; the relaunch happens in onRestoreInstanceState.
     */
    class LocaleChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            locateChanged = true;
        }
    }

    /**
     * Syncs the lock icon with the stored preference and calls the drawer fragment's onResume
     * directly so its own lock state is redrawn too.
     */
    class UnlockReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            boolean isUnLock = PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context);
            if (isUnLock) {
                ivLockHome.setImageResource(R.drawable.ic_lock_home);
            } else {
                ivLockHome.setImageResource(R.drawable.ic_unlock_home);
            }
            if (mNavigationDrawerFragment != null) {
                mNavigationDrawerFragment.onResume();
            }
        }
    }

    /**
     * Online: dismisses the network dialog, then either starts an IP lookup when current location
     * is wanted but none is stored, or rebuilds the list. Offline: closes the loading dialog and
     * shows a toast.
     */
    class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            boolean isNetwork;
            try {
                // A failure while checking the network is treated as offline.
                isNetwork = Utils.isNetworkConnected(MainActivity.this);
            } catch (Exception e) {
                isNetwork = false;
            }
            if (isNetwork) {
                try {
                    if (alertDialogNetwork != null) {
                        if (alertDialogNetwork.isShowing()) {
                            alertDialogNetwork.dismiss();
                        }
                    }
                    Type typAddress = new TypeToken<Address>() {
                    }.getType();
                    boolean checkState = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", MainActivity.this);
                    Address resultAdress = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", typAddress, MainActivity.this);
                    if (resultAdress == null && checkState) {
                        requestLocationIP(true);
                    } else {
                        updateUILocationService();
                    }
                } catch (Exception e) {
                }
            } else {
                closeLoadingView();
                Toast.makeText(getContext(), getContext().getString(R.string.network), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Keeps exactly one advertisement entry at the end, for example [A, Ad, B] becomes [A, B, Ad]
     * and [] becomes [Ad]; only the first ad found is moved.
     */
    private void addAdsToListAddress(ArrayList<Address> addresses) {
        if (addresses == null) {
            try {
                addresses = new ArrayList<>();
            } catch (Exception e) {
                DebugLog.loge(e);
                return;
            }
        }
        // A null argument is replaced by a local list, so nothing is added to any list the caller
        // holds.
        Address addressAds = null;
        for (int i = 0; i < addresses.size(); i++) {
            Address item = addresses.get(i);
            if (item.isAdView()) {
                addressAds = item;
                // Removing inside the loop is followed by break, so the shifted indices are never
                // visited.
                addresses.remove(i);
                break;
            }
        }
        if (addressAds != null) {
            addresses.add(addressAds);
        } else {
            addresses.add(new Address(getString(R.string.txt_advertisement), true));
        }
    }

    @Override
    public void onStateLock(boolean isLock, String tag) {
        if (isLock) {
            ivLockHome.setImageResource(R.drawable.ic_lock_home);
        } else {
            ivLockHome.setImageResource(R.drawable.ic_unlock_home);
        }
    }

    @Override
    public void onBackPressed() {
        // Starts the MainActivity class from the vintageappstudio.ajkamausamkijankari package
        // before the default back handling finishes this activity.
        startActivity(new Intent(this, vintageappstudio.ajkamausamkijankari.MainActivity.class));
        super.onBackPressed();
    }
}
