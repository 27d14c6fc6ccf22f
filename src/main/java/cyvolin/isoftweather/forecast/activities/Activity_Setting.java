/*
 * A settings screen whose six toggles only record their state in a Settings object; nothing is
 * saved until Done is tapped. Done writes every value through PreferenceHelper, schedules or
 * cancels two kinds of alarm, notifies the three static publishers and finishes. The daily alarms
 * start AlarmService at 06:00, 12:00 and 18:00 under request codes 111 to 113, and a half-hourly
 * alarm starts NotificationService under request code 0. The activity registers itself with the
 * publishers in onCreate and removes itself in onDestroy. Once Done has stored KEY_REMEMBER, every
 * later resume forwards straight to MainActivity.
 */
package cyvolin.isoftweather.forecast.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cyvolin.isoftweather.forecast.MainActivity;
import cyvolin.isoftweather.forecast.database.PreferenceHelper;
import cyvolin.isoftweather.forecast.models.Settings;
import cyvolin.isoftweather.forecast.service.AlarmService;
import cyvolin.isoftweather.forecast.service.NotificationService;
import cyvolin.isoftweather.forecast.utils.NotificationUtils;
import cyvolin.isoftweather.forecast.utils.Utils;
import cyvolin.isoftweather.forecast.weather.Const;
import cyvolin.isoftweather.forecast.weather.observer.distance.UpdateDistance;
import cyvolin.isoftweather.forecast.weather.observer.formattime.UpdateTime;
import cyvolin.isoftweather.forecast.weather.observer.temp.UpdateTemperature;

import java.util.Calendar;

import vintageappstudio.ajkamausamkijankari.R;

public class Activity_Setting extends BaseActivity implements UpdateTemperature, UpdateDistance, UpdateTime {
    private ToggleButton tgLockScreenSettings;
    private NotificationUtils notificationsUtils;
    /**
     * Toggle states are not loaded from stored preferences here, so a toggle the user never
     * touches saves whatever value new Settings() gives that field.
     */
    private Settings settings = new Settings();
    private ProgressDialog pd;

    protected void onResume() {
        super.onResume();
        // parseBoolean gives false for a missing key or any string other than "true" ignoring
        // case, so the screen shows normally until Done has stored "true".
        if (Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_REMEMBER", this))) {
            Intent intent = new Intent(this, MainActivity.class);
            // MainActivity becomes the top of a cleared task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Copies the widget location only when extras exist and contain KEY_LOCATION_WIDGET,
            // and then also flags KEY_HAS_WIDGET as true.
            if (!(getIntent().getExtras() == null || !getIntent().getExtras().containsKey("KEY_LOCATION_WIDGET"))) {
                intent.putExtra("KEY_LOCATION_WIDGET", getIntent().getExtras().getString("KEY_LOCATION_WIDGET"));
                intent.putExtra("KEY_HAS_WIDGET", true);
            }
            // Together with overridePendingTransition(0, 0) the hand-off is invisible.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // The settings screen is finished before MainActivity starts, so back does not return
            // to it.
            finish();
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    protected void onDestroy() {
        if (pd != null && pd.isShowing()) {
            pd.cancel();
        }
        // Removing the observers keeps the publishers from holding and calling this activity after
        // it is destroyed.
        Const.publisherTemPerature.removeObserver(this);
        Const.publisherDistance.removeObserver(this);
        Const.publisherTimeFormat.removeObserver(this);
        super.onDestroy();

    }

    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Const.publisherTemPerature.registerObserver(this);
        Const.publisherDistance.registerObserver(this);
        Const.publisherTimeFormat.registerObserver(this);
        this.notificationsUtils = new NotificationUtils(getContext());

        TextView tvDone = findViewById(R.id.tvDone);
        ToggleButton tgDistance = findViewById(R.id.tgDistance_setting);
        ToggleButton tgTemperature = findViewById(R.id.tgTemperature_setting);
        ToggleButton tgTimeFormat = findViewById(R.id.tg_format_time_setting);
        this.tgLockScreenSettings = findViewById(R.id.tgLock_settings);
        ToggleButton tgNotifiSettings = findViewById(R.id.tgNotifi_settings);
        ToggleButton tgNotifiSecondSettings = findViewById(R.id.tg_notifi_second_settings);

        tgTemperature.setOnCheckedChangeListener(new TemperatureCheckListener());
        tgDistance.setOnCheckedChangeListener(new DistanceCheckListener());
        tgTimeFormat.setOnCheckedChangeListener(new TimeFormatCheckListener());
        this.tgLockScreenSettings.setOnCheckedChangeListener(new LockScreenCheckListener());
        tgNotifiSettings.setOnCheckedChangeListener(new NotifiCheckListener());
        tgNotifiSecondSettings.setOnCheckedChangeListener(new NotifiSecondCheckListener());
        // When notifications are disabled both notification toggles ignore taps, so their Settings
        // fields keep their initial values.
        if (this.notificationsUtils.isNotificationEnabled()) {
            tgNotifiSettings.setClickable(true);
            tgNotifiSecondSettings.setClickable(true);
        } else {
            tgNotifiSettings.setClickable(false);
            tgNotifiSecondSettings.setClickable(false);
        }

        tvDone.setOnClickListener(new DoneClickListener());
    }

    /**
     * The six listeners only copy the checked state into settings; saving happens in
     * DoneClickListener.
     */
    class TemperatureCheckListener implements CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Activity_Setting.this.settings.isTemperature = isChecked;
        }
    }

    class DistanceCheckListener implements CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Activity_Setting.this.settings.isDistance = isChecked;
        }
    }

    class TimeFormatCheckListener implements CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Activity_Setting.this.settings.isTimeFormat = isChecked;
        }
    }

    class LockScreenCheckListener implements CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The permission request returns through onActivityResult, which unchecks the toggle
            // when overlay permission was not granted.
            if (isChecked && !Utils.checkOverlayPermission(Activity_Setting.this)) {
                Utils.requestOverlayPermission(Activity_Setting.this);
            }
            Activity_Setting.this.settings.isLockScreen = isChecked;
        }
    }

    class NotifiCheckListener implements CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Activity_Setting.this.settings.isNotifi = isChecked;
        }
    }

    class NotifiSecondCheckListener implements CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Activity_Setting.this.settings.isNotifiSecond = isChecked;
        }
    }

    class DoneClickListener implements View.OnClickListener {
        public void onClick(View v) {
            Activity_Setting.this.startActivity(new Intent(Activity_Setting.this.getContext(), MainActivity.class));
            Activity_Setting.this.overridePendingTransition(R.animator.slidein_left, R.animator.slideout_left);
            PreferenceHelper.saveBooleanSPR("KEY_FIRT_SETTINGS", true, Activity_Setting.this.getContext());
            // Storing "true" here makes every later onResume forward straight to MainActivity.
            PreferenceHelper.saveStringSPR("KEY_REMEMBER", "true", BaseActivity.getInstances());
            PreferenceHelper.saveObjectSPR(Activity_Setting.this.settings, "KEY_SETTINGS", Activity_Setting.this.getContext());
            // Temperature, distance, time format and notification are saved as the strings "true"
            // or "false", while lock screen and second notification are saved as booleans; readers
            // must use the matching getter for each key.
            PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", "" + Activity_Setting.this.settings.isTimeFormat, BaseActivity.getInstances());
            PreferenceHelper.saveStringSPR("KEY_DISTANCE", "" + Activity_Setting.this.settings.isDistance, BaseActivity.getInstances());
            PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "" + Activity_Setting.this.settings.isTemperature, BaseActivity.getInstances());
            PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", Activity_Setting.this.settings.isLockScreen, Activity_Setting.this.getContext());
            PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "" + Activity_Setting.this.settings.isNotifi, Activity_Setting.this.getContext());
            PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", Activity_Setting.this.settings.isNotifiSecond, Activity_Setting.this.getContext());
            PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, Activity_Setting.this.getContext());
            // When notifications are disabled, both this block and the next show the same toast,
            // so the user sees it twice and no alarm is scheduled or cancelled.
            if (!Activity_Setting.this.notificationsUtils.isNotificationEnabled()) {
                Toast.makeText(Activity_Setting.this.getContext(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
            } else if (Activity_Setting.this.settings.isNotifi) {
                Activity_Setting.this.startNotification();
            } else {
                Activity_Setting.this.cancelNotification();
            }
            if (!Activity_Setting.this.notificationsUtils.isNotificationEnabled()) {
                Toast.makeText(Activity_Setting.this.getContext(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
            } else if (Activity_Setting.this.settings.isNotifiSecond) {
                Activity_Setting.this.startNotificationSecond();
            } else {
                Activity_Setting.this.cancelNotificationSecond();
            }
            // The publishers are notified only after every value has been saved.
            Const.publisherDistance.notifyObservers();
            Const.publisherTemPerature.notifyObservers();
            Const.publisherTimeFormat.notifyObservers();
            Activity_Setting.this.finish();
        }
    }

    /**
     * Repeats every 30 minutes, starting now.
     */
    private void startNotificationSecond() {
        ((AlarmManager) getContext().getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), AlarmManager.INTERVAL_HALF_HOUR, PendingIntent.getService(getContext(), 0, new Intent(getContext(), NotificationService.class), PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * Request code 0 and the NotificationService intent match those that startNotificationSecond
     * schedules.
     */
    private void cancelNotificationSecond() {
        ((AlarmManager) getContext().getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getService(getContext(), 0, new Intent(getContext(), NotificationService.class), PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * Each time gets its own request code, so the three alarms exist as separate PendingIntents
     * instead of replacing one another.
     */
    private void startNotification() {
        startANotif(111, 6, 0, 0);
        startANotif(112, 12, 0, 0);
        startANotif(113, 18, 0, 0);
    }

    /**
     * Schedules one daily alarm that starts AlarmService. For example, called at 13:30 with hour 6
     * or 12, that time has passed today, so the first trigger is tomorrow; with hour 18 it fires
     * at 18:00 today.
     */
    private void startANotif(int requestCode, int hour, int minute, int seconds) {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        // FLAG_CANCEL_CURRENT: rescheduling replaces an earlier alarm with the same request code
        // instead of adding one.
        PendingIntent alarmIntent = PendingIntent.getService(this, requestCode, new Intent(getContext(), AlarmService.class), PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
        // Milliseconds keep their current value.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, seconds);
        // If the time today has already passed, the first trigger is tomorrow's, then it repeats
        // daily.
        if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1);
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    /**
     * The request codes must match the 111, 112 and 113 used in startNotification for these
     * cancels to remove those alarms.
     */
    private void cancelNotification() {
        Intent intent = new Intent(this, AlarmService.class);
        AlarmManager alarmMgr = (AlarmManager) getContext().getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(PendingIntent.getService(this, 111, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        alarmMgr.cancel(PendingIntent.getService(this, 112, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        alarmMgr.cancel(PendingIntent.getService(this, 113, intent, PendingIntent.FLAG_CANCEL_CURRENT));
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The toggle is reverted if overlay permission was not granted.
        if (requestCode == Utils.REQUEST_CODE_GRANT_OVERLAY_PERMISSIONS && !Utils.checkOverlayPermission(this)) {
            // Unchecking fires LockScreenCheckListener, which also sets settings.isLockScreen back
            // to false.
            this.tgLockScreenSettings.setChecked(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Leaves without saving; only Done writes the settings.
     */
    protected synchronized void back() {
        finish();
    }

    /**
     * The three update callbacks are empty; this screen registers with the publishers but does not
     * react when they notify.
     */
    public void updateTemperature() {
    }

    public void updateDistance() {
    }

    public void updateTimeFormat() {
    }
}
