/*
 * Runs a side drawer that both moves the host activity between screens and edits user settings,
 * backed by preferences, alarms and services. onCreate creates and loads an interstitial ad, reads
 * the drawer state and registers a broadcast receiver. onCreateView builds the rows and toggles
 * through initDrawer, and the host must call setUpNavigationDrawer to hand over the DrawerLayout
 * and toolbar. Row clicks close the drawer and report a position to the host through
 * NavigationDrawerCallbacks. Toggle changes save preference keys, notify publishers in Const, and
 * schedule or cancel alarms or start and stop the lock-screen service. onResume, onStateLock and
 * the broadcast receiver set the toggles again from the stored keys.
 */
package cyvolin.isoftweather.forecast.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.reflect.TypeToken;

import cyvolin.isoftweather.forecast.MainActivity;
import cyvolin.isoftweather.forecast.activities.NewsActivity;
import cyvolin.isoftweather.forecast.database.PreferenceHelper;
import cyvolin.isoftweather.forecast.models.Settings;
import cyvolin.isoftweather.forecast.service.AlarmService;
import cyvolin.isoftweather.forecast.service.NotificationService;
import cyvolin.isoftweather.forecast.service.ServiceLockScreen;
import cyvolin.isoftweather.forecast.utils.CheckPermissions;
import cyvolin.isoftweather.forecast.utils.NotificationUtils;
import cyvolin.isoftweather.forecast.utils.Utils;
import cyvolin.isoftweather.forecast.weather.Const;
import cyvolin.isoftweather.forecast.weather.OnStateLockScreenListener;
import cyvolin.isoftweather.forecast.widgets.WidgetsProvider;

import java.lang.reflect.Type;
import java.util.Calendar;

import vintageappstudio.ajkamausamkijankari.R;

/**
 * The host must be a MainActivity that also implements NavigationDrawerCallbacks, because onCreate
 * casts the activity to the first and onAttach to the second.
 */
public class NavigationDrawerFragment extends BaseFragment implements View.OnClickListener,OnStateLockScreenListener  {
	private View view;
    private NavigationDrawerCallbacks mCallbacks;
    /**
     * Static, so every instance shares it. Only setUpNavigationDrawer sets it, and
     * onOptionsItemSelected dereferences it, so that setup must run before any menu item is
     * handled.
     */
    private static ActionBarDrawerToggle mDrawerToggle;

    /**
     * Public and static so other code can reach the drawer. Both stay null until
     * setUpNavigationDrawer runs; closeDraw and selectItem check for that, but the location row
     * does not.
     */
    public static DrawerLayout mDrawerLayout;
    public static View mFragmentContainerView;

    private static final String LOCK_SETTINGS = "LOCK_SETTINGS";
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * Position last reported to the host. 1 is what the home row selects and 0 is what the
     * location row selects, and the value survives recreation through onSaveInstanceState.
     */
    private int mCurrentSelectedPosition = 1;
    /**
     * Becomes true the first time the user opens the drawer. It is loaded in onCreate and written
     * to preferences on that first open.
     */
    private boolean mUserLearnedDrawer;
    private ToggleButton tgLockScreen,tgNotifi,tgNotifiSecond;

    /**
     * Registered in onCreate and unregistered in onDestroy on the same activity, so the two calls
     * must stay paired.
     */
    private BroadcastReceiver broadcastReceiverUnLock = new UnLockReceiver();


	private MainActivity home;
    /**
     * Told about lock-screen changes made from the drawer. It is called without a null check, so
     * addListenerSateLockScreen must run before the user touches the lock toggle.
     */
    private OnStateLockScreenListener onStateLockScreenListener;
    private String tag;
    private NotificationUtils notificationsUtils;


    public NavigationDrawerFragment() {
    }
    public void addListenerSateLockScreen(OnStateLockScreenListener onStateLockScreenListener){
        this.onStateLockScreenListener = onStateLockScreenListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both this line and the KEY_LOCK_SCREEN line below set tgLockScreen from the lock setting.
        // The lock toggle's checked listener only acts after a touch sets
        // Const.isCheckTgLockScreen, so these programmatic updates do not start or stop any
        // service.
        tgLockScreen.setChecked(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", getActivity()));
        // Unlike the lock toggle, these two have no touch guard. If the stored value differs from
        // the current state, setChecked fires NotifiCheckedListener or
        // NotifiSecondCheckedListener, which schedule or cancel their alarms.
        tgNotifi.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", getActivity())));
        tgNotifiSecond.setChecked(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", getActivity()));

        tgLockScreen.setChecked(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN",getActivity()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: loadAdmobAd calls loadAd on this field, so the field must hold the ad
        // before that call.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        notificationsUtils = new NotificationUtils(getContext());
        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }
        // The cast throws if the host is not a MainActivity. home is kept so that onDestroy
        // unregisters from the same activity.
        home = (MainActivity) getActivity();
        // The receiver only fires for this exact action string, and UnLockReceiver then sets the
        // toggles again from preferences.
        home.registerReceiver(broadcastReceiverUnLock,new IntentFilter("com.dailyforecast.weather.unlock"));
        setHasOptionsMenu(true);
    }
    @Override
    public void onDestroy() {
        home.unregisterReceiver(broadcastReceiverUnLock );
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	view = inflater.inflate(R.layout.fragment_navigation_drawer,container, false);
        setHasOptionsMenu(true);
        initDrawer();
        // Registers this fragment with the host, so the host can push lock-state changes back
        // through onStateLock.
        home.addLockHomeListener(this);
    	return view;
    }

    private InterstitialAd mInterstitialAdMob;
    /**
     * Only creates and configures the ad; it neither loads nor shows it. Closing a shown ad starts
     * loading a new one, so the next showAdmobInterstitial has something ready.
     */
    private InterstitialAd showAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }
        });
        return interstitialAd;
    }
    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }
    /**
     * Shows nothing until an ad has finished loading, so click and toggle handlers can call it
     * every time without further checks.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
    /**
     * Runs from onCreateView after inflation. It finds the rows and toggles in view and restores
     * the toggle states, and only then attaches the change listeners, so restoring state here
     * never saves keys, schedules alarms or shows ads.
     */
    public void initDrawer() {
    	            
        // getPackageInfo throws if the package cannot be resolved. Any failure leaves the version
        // label as the layout defines it.
        try{       	
        	TextView tvVersion = view.findViewById(R.id.tv_version);
            tvVersion.setText(getResources().getString(R.string.app_version)+" "+getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName);
        }catch (Exception e){

        }
        LinearLayout llNavigation = view.findViewById(R.id.llNavigation);
        LinearLayout llHome  = view.findViewById(R.id.llHome);
        LinearLayout llShare = view.findViewById(R.id.llShare);
        LinearLayout llRate = view.findViewById(R.id.llRate);
        LinearLayout llMoreApps = view.findViewById(R.id.llMoreApp);
        LinearLayout llNews = view.findViewById(R.id.llNews);

        // These rows are GONE, together with the live-weather row below, so their click listeners
        // receive no clicks while hidden.
        llRate.setVisibility(View.GONE);
        llMoreApps.setVisibility(View.GONE);



        LinearLayout llLocation  = view.findViewById(R.id.llLocation);
        LinearLayout llWeatherLive  = view.findViewById(R.id.llWeatherLive);
        llWeatherLive.setVisibility(View.GONE);
        ToggleButton tgTemperature = view.findViewById(R.id.tgTemperature);
        ToggleButton tgDistance = view.findViewById(R.id.tgDistance);
        ToggleButton tgTimeFormat  = view.findViewById(R.id.tg_time_format_menu);

        tgLockScreen = view.findViewById(R.id.tg_lock_screen);
        tgNotifi = view.findViewById(R.id.tg_alarm);

        tgNotifiSecond = view.findViewById(R.id.tg_notifi_second);

        llLocation.setOnClickListener(this);

        llNavigation.setOnClickListener(this);
        llHome.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llRate.setOnClickListener(this);
        llMoreApps.setOnClickListener(this);
        llWeatherLive.setOnClickListener(this);
        llNews.setOnClickListener(this);


        // Gson needs a concrete TypeToken subclass to recover Settings as the target type of the
        // stored object.
        Type type = new SettingsTypeToken().getType();
        final Settings objectSPR = (Settings) PreferenceHelper.getObjectSPR("KEY_SETTINGS",type,getContext());
        // Boolean.parseBoolean returns true only for "true" in any case. Any other string,
        // including null, gives false, and the toggles are then filled from the Settings object
        // instead of from the separate keys.
        final boolean isSettings = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_REMEMBER",getActivity()));
        // The alarm toggle is clickable only while the app's notifications are enabled at system
        // level.
        if(notificationsUtils.isNotificationEnabled()) {
            tgNotifi.setClickable(true);
            tgNotifiSecond.setChecked(true);
        }else {
            tgNotifi.setClickable(false);
            tgNotifiSecond.setChecked(false);
        }
        if(isSettings){
            tgTimeFormat.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT",getActivity())));
            tgTemperature.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE",getActivity())));
            tgDistance.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_DISTANCE",getActivity())));

            tgNotifi.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", getActivity())));
            tgNotifiSecond.setChecked(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", getActivity()));

            tgLockScreen.setChecked(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN",getActivity()));
        }else {
            tgTimeFormat.setChecked(objectSPR.isTimeFormat);
            tgTemperature.setChecked(objectSPR.isTemperature);
            tgDistance.setChecked(objectSPR.isDistance);
            tgNotifi.setChecked(objectSPR.isNotifi);
            tgNotifiSecond.setChecked(objectSPR.isNotifiSecond);
            tgLockScreen.setChecked(objectSPR.isLockScreen);
        }
        // Each of these three listeners shows an ad first. When isSettings is false the toggle
        // moves, but nothing is saved and no publisher is notified. isSettings is read once here,
        // so a later change to KEY_REMEMBER takes effect only when the view is built again.
        tgTemperature.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                showAdmobInterstitial();
                if (isSettings) {
                    if (isChecked) {
                        PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "true", getActivity());
                    } else {
                        PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "false", getActivity());
                    }
                    // Cancel and then start again, so the notification that NotificationService
                    // posts is removed and posted anew after the unit changes.
                    if (tgNotifiSecond.isChecked()) {
                        cancelNotificationSecond();
                        startNotificationSecond();
                    }
                    // The key is written before notifying, so any observer that reads it sees the
                    // new value.
                    Const.publisherTemPerature.notifyObservers();
                }
            }
        });
        tgDistance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                showAdmobInterstitial();
                if (isSettings) {
                    if (isChecked) {
                        PreferenceHelper.saveStringSPR("KEY_DISTANCE", "true", getActivity());
                    } else {
                        PreferenceHelper.saveStringSPR("KEY_DISTANCE", "false", getActivity());
                    }

                    Const.publisherDistance.notifyObservers();
                }

            }
        });
        tgTimeFormat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                showAdmobInterstitial();
                if(isSettings){
                    if (isChecked) {
                        PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", "true", getActivity());
                    } else {
                        PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", "false", getActivity());
                    }
                    Const.publisherTimeFormat.notifyObservers();
                    // The time format also feeds the home-screen widgets, so they are asked to
                    // reload. The periodic notification is restarted here without a cancel first.
                    updateWidget();
                    if(tgNotifiSecond.isChecked()){
                        startNotificationSecond();
                    }

                }

            }
        });


        // The touch listener sets Const.isCheckTgLockScreen, which lets
        // TgLockScreenCheckedListener tell a user tap apart from a setChecked call made in code.
        tgLockScreen.setOnTouchListener(new LockScreenTouchListener());
        tgLockScreen.setOnCheckedChangeListener(new TgLockScreenCheckedListener());
        tgNotifi.setOnCheckedChangeListener(new NotifiCheckedListener());
        tgNotifiSecond.setOnCheckedChangeListener(new NotifiSecondCheckedListener());
    }

    /**
     * The service is started before any phone-state permission result arrives. The permission
     * request happens only when the check reports that the permission is missing.
     */
    private void startLockScreen(){

        Toast.makeText(getContext(), R.string.msg_lock_screen_on, Toast.LENGTH_LONG).show();
        getActivity().startService(new Intent(getActivity(), ServiceLockScreen.class));
        if (!CheckPermissions.getInstant().checkAccessPhoneStatePermission(getContext()))
            CheckPermissions.getInstant().requestPhoneStatePermission(getContext());
    }

    /**
     * Shown when the user unchecks the lock toggle. "Turn off" stops the service, saves false,
     * informs the listener and unchecks the toggle. "Keep" checks it again, and that change
     * triggers nothing because the touch flag was already cleared. setCancelable(false) stops back
     * presses and outside taps from closing the dialog without a choice.
     */
    private void showMenuKeepLock() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.txt_off_lock_screen);
        builder.setPositiveButton(getString(R.string.txt_turn_off), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().stopService(new Intent(getActivity(),ServiceLockScreen.class));
                PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN",false,getActivity());
                onStateLockScreenListener.onStateLock(false, LOCK_SETTINGS);
                tgLockScreen.setChecked(false);
            }
        });

        builder.setNegativeButton(getString(R.string.txt_keep), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tgLockScreen.setChecked(true);
            }
        });
        builder.setCancelable(false);
        builder.show();

    }

    private void closeDraw(){
        // The null check covers the time before setUpNavigationDrawer has run.
        if(mDrawerLayout!=null){
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    /**
     * Tells every placed WidgetsProvider widget that the collection in adapter_view_flipper has
     * changed, which makes its remote views factory reload. With no widgets placed, the id array
     * is empty.
     */
    private void updateWidget(){

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
        ComponentName componentName = new ComponentName(getContext(), WidgetsProvider.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        appWidgetManager.notifyAppWidgetViewDataChanged(allWidgetIds, R.id.adapter_view_flipper);

    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.llNews:
                closeDraw();
                startActivity(new Intent(getContext(), NewsActivity.class));
                showAdmobInterstitial();
                break;
			case R.id.llHome:
                showAdmobInterstitial();
                selectItem(1,true);
                closeDraw();
				break;
            case R.id.llWeatherLive:
                closeDraw();
                getWeatherLiveApps();
                break;
            case R.id.llShare:
                closeDraw();
                Utils.shareApps(getActivity());
                break;
            case R.id.llLocation:
                closeDraw();
                // Keeps the drawer closed and stops it being swiped open until its lock mode is
                // changed again. There is no null check on mDrawerLayout here.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                selectItem(0, true);
                showAdmobInterstitial();
                break;

			default:
				break;
		}
		
	}
	private void getFullVersionApps(){
        final String FullVersionApps = "com.dailyforecast.forecastpro";
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+FullVersionApps)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+FullVersionApps)));
        }
    }
    /**
     * Tries the store app's own URI scheme first. When no activity handles that scheme, it opens
     * the same listing as a web page.
     */
    private void getWeatherLiveApps(){
        final String WeatherLiveApps = "com.dailyforecast.weather.live";
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+WeatherLiveApps)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+WeatherLiveApps)));
        }
    }
	private void rateApps(){
        final String myPackageName = "com.dailyforecast.weather";
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+myPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+myPackageName)));
        }
    }
    private void moreApps(){
        final String myPackageName = "example+dev+studio";
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id="+myPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id="+myPackageName)));
        }
    }
    /**
     * Stores the layout and the container view in the static fields and builds the toggle that
     * links the drawer to the toolbar. Both drawer callbacks return early once the fragment is no
     * longer added, because getActivity would then give no activity to work with.
     */
    public void setUpNavigationDrawer(int idFragmentContainerView, DrawerLayout drawerLayout, Toolbar toolbar) {
        mFragmentContainerView = getActivity().findViewById(idFragmentContainerView);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(), 
                drawerLayout, 
                toolbar, 
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        ) {
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu(); 
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }
                // Only the first open writes the flag. apply() saves it in the background.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }
                getActivity().supportInvalidateOptionsMenu(); 
            }
        };
        // Posted to run after the pending layout pass, so syncState reads the drawer's settled
        // open or closed state. With the indicator disabled, the toolbar does not show the
        // toggle's drawer icon.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.setDrawerIndicatorEnabled(false);
                mDrawerToggle.syncState();
            }
        });

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the toolbar's home button first. Any other item goes to the
        // default handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Records the position, closes the drawer when close is true, and reports to the host only
     * while attached. With close false the drawer stays as it is.
     */
    public void selectItem(int position, boolean close) {
        mCurrentSelectedPosition = position;
        if (mDrawerLayout != null && close) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    @Override
    public void onStateLock(boolean isLock, String tag) {
        tgLockScreen.setChecked(isLock);
        this.tag = tag;
    }

    private void startNotificationSecond(){

        // Uses request code 0 and a plain NotificationService intent. cancelNotificationSecond
        // builds the same pair, which is how it matches this alarm.
        AlarmManager alarmManager = (AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getActivity(),NotificationService.class);
        PendingIntent pendingIntent = PendingIntent.getService(getActivity(),0,intent,PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
        long startTime = calendar.getTimeInMillis();
        // The first alarm is set for now and repeats every 30 minutes. The service is also started
        // directly so the notification shows up without waiting for the alarm.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,startTime,AlarmManager.INTERVAL_HALF_HOUR,pendingIntent);
        getActivity().startService(new Intent(getActivity(),NotificationService.class));
    }
    private void cancelNotificationSecond(){
        AlarmManager manager = (AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getActivity(), NotificationService.class);
        PendingIntent pendingIntent = PendingIntent.getService(getActivity(),0,intent,PendingIntent.FLAG_CANCEL_CURRENT);
        manager.cancel(pendingIntent);
        // The notification that NotificationService posts is removed along with the alarm.
        NotificationManagerCompat.from(getContext()).cancel(NotificationService.NOTIFICATION_ID);
    }

    /**
     * Schedules three daily alarms, at 6:00, 12:00 and 18:00, with request codes 111, 112 and 113.
     * cancelNotification rebuilds PendingIntents with the same codes and target to cancel them.
     */
    private void startNotification(){
        this.startANotif(111,6,0,0);
        this.startANotif(112,12,0,0);
        this.startANotif(113,18,0,0);

    }
    /**
     * Schedules an alarm that repeats daily at the given hour, minute and second of today. If that
     * time has already passed, the first alarm is tomorrow's, and then once every day after that.
     */
    private void startANotif(int code, int hour, int minute, int second){
        AlarmManager manager = (AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getActivity(),AlarmService.class);
        PendingIntent pendingIntent = PendingIntent.getService(getActivity(),code,intent,PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.MINUTE,minute);
        calendar.set(Calendar.SECOND,second);
        // Example: at 14:30, hour 12 gives 12:00 today, which is already past, so the first
        // trigger is 12:00 tomorrow. Hour 18 gives 18:00 today. Milliseconds are not set, so they
        // carry over from the current time.
        if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1);
        manager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent);
    }

    /**
     * Each PendingIntent must match its scheduled one in both target and request code. Otherwise
     * cancel finds no alarm to remove.
     */
    private void cancelNotification(){
        Intent intent = new Intent(getActivity(), AlarmService.class);
        AlarmManager manager = (AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);
        PendingIntent pe1 = PendingIntent.getService(getActivity(),111,intent,PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent pe2 = PendingIntent.getService(getActivity(),112,intent,PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent pe3 = PendingIntent.getService(getActivity(),113,intent,PendingIntent.FLAG_CANCEL_CURRENT);

        manager.cancel(pe1);
        manager.cancel(pe2);
        manager.cancel(pe3);

    }

    class TgLockScreenCheckedListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Clears the touch flag so only one change per touch acts. Code calls to setChecked
            // from onResume, onStateLock, UnLockReceiver and the dialog skip this body.
            if(Const.isCheckTgLockScreen){
                Const.isCheckTgLockScreen = false;
                if(!isChecked){
                    showMenuKeepLock();
                }else {
                    if(Utils.checkOverlayPermission(getActivity())){
                        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN",true ,getActivity());
                        onStateLockScreenListener.onStateLock(true, LOCK_SETTINGS);
                        startLockScreen();
                    }else {
                        // Nothing is saved on this path, so the next sync from KEY_LOCK_SCREEN,
                        // such as onResume, sets the toggle back to the stored value.
                        Utils.requestOverlayPermission(getActivity());
                    }
                }
            }
        }
    }
    class LockScreenTouchListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Const.isCheckTgLockScreen = true;
            // Returning false lets the toggle still handle the touch and flip as usual.
            return false;
        }
    }

    class NotifiCheckedListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // With system notifications off, the toggle still flips, but nothing is scheduled or
            // saved; only a toast is shown.
            if(!notificationsUtils.isNotificationEnabled()){
                Toast.makeText(getActivity(), R.string.txt_enable_notification,Toast.LENGTH_LONG).show();
            }else {
                if(isChecked){
                    startNotification();
                    PreferenceHelper.saveStringSPR("KEY_NOTIFICATION","true" ,getActivity());
                }else {
                    cancelNotification();
                    PreferenceHelper.saveStringSPR("KEY_NOTIFICATION","false" ,getActivity());
                }
            }
        }
    }
    class NotifiSecondCheckedListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(!notificationsUtils.isNotificationEnabled()){
                Toast.makeText(getActivity(), R.string.txt_enable_notification,Toast.LENGTH_LONG).show();
            }else {
                if(isChecked){
                    startNotificationSecond();
                    PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND",true ,getActivity());
                }else {
                    cancelNotificationSecond();
                    PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND",false,getActivity());
                }
            }
        }
    }

    /**
     * Empty subclass whose only job is to let TypeToken capture Settings as its generic type.
     */
    class  SettingsTypeToken extends  TypeToken<Settings>{

    }

    class UnLockReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the lock key through the receiving context and the notification key through
            // getActivity. Because of that, setting tgNotifi here can fire NotifiCheckedListener
            // when the stored value has changed.
            tgLockScreen.setChecked(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN",context));
            tgNotifi.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", getActivity())));
        }
    }
}
