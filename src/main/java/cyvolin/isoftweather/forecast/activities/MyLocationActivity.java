/*
 * Screen that lists the saved addresses from Preference and lets the user switch current-location
 * use on or off, enter delete mode, add a place through Activity_SearchLocation, or pick a place.
 * A toggle, an add or a delete sets addressListBeChanged, broadcasts a widget update and restarts
 * the notification service when that preference is on. Every exit path runs through onBack. onBack
 * finishes with RESULT_OK only when at least one address is saved or current location is on.
 * Otherwise it shows a toast and the screen stays open.
 */
package cyvolin.isoftweather.forecast.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cyvolin.isoftweather.forecast.adapters.AdapterMyLocation;
import cyvolin.isoftweather.forecast.database.Preference;
import cyvolin.isoftweather.forecast.database.PreferenceHelper;
import cyvolin.isoftweather.forecast.models.Location.Address;
import cyvolin.isoftweather.forecast.service.NotificationService;
import cyvolin.isoftweather.forecast.weather.ItemClickListener;
import cyvolin.isoftweather.forecast.widgets.WidgetsProvider;

import java.util.ArrayList;

import vintageappstudio.ajkamausamkijankari.R;

public class MyLocationActivity extends BaseActivity implements ItemClickListener, AdapterMyLocation.DeleteListener {
    Toolbar toolbarEdit;
    /**
     * Set by any toggle, add or delete and never reset. onBack reads it only to add the
     * "KEY_ADDRESS_LIST_BE_CHANGED" extra.
     */
    private boolean addressListBeChanged = false;
    private LinearLayout llBannerBottonEdit;
    private LinearLayout llAddLocation;
    private ToggleButton tgCurrentLocation;
    private ImageView ivEditLocation;
    private RecyclerView rvMyLocation;
    /**
     * The adapter receives this same list object, and the list is replaced whenever it is reloaded
     * after an add.
     */
    private ArrayList<Address> arrAddress = new ArrayList<>();
    private AdapterMyLocation adapterMyLocation;
    /**
     * Mirrors the "KEY_CURRENT_LOCATION" preference. It is set in init and by the toggle listener.
     */
    private boolean isCurrentLocation = false;
    private Address firstAddress;
    /**
     * When true, the edit icon shows a check mark and the adapter is built in delete mode.
     */
    private boolean isDelete = false;
    /** The tapped place, handed back to the caller by onBack. */
    private String formattedAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_location);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        // A null or empty stored list falls back to a new empty list, so arrAddress is never null
        // after init.
        if (Preference.getAndress(this) != null && Preference.getAndress(this).size() != 0) {
            arrAddress = Preference.getAndress(this);
        } else {
            arrAddress = new ArrayList<>();
        }
        if (arrAddress.size() > 0) firstAddress = arrAddress.get(0);

        toolbarEdit = findViewById(R.id.toolbar_edit);
        llBannerBottonEdit = findViewById(R.id.ll_banner_edit);
        llAddLocation = findViewById(R.id.ll_add_location);
        tgCurrentLocation = findViewById(R.id.tg_current_location);
        ivEditLocation = findViewById(R.id.iv_edit_location);
        rvMyLocation = findViewById(R.id.rv_my_location);
        // The activity is passed for both listener arguments because it implements
        // ItemClickListener and DeleteListener.
        adapterMyLocation = new AdapterMyLocation(this, arrAddress, isDelete, this, this);
        rvMyLocation.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvMyLocation.setItemAnimator(new DefaultItemAnimator());
        rvMyLocation.setAdapter(adapterMyLocation);
        adapterMyLocation.notifyDataSetChanged();
        toolbarEdit.setNavigationIcon(R.drawable.ic_back);
        isCurrentLocation = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", getContext());
        // The checked state is set before the listener is attached, so restoring the saved value
        // does not fire it or mark the list as changed.
        tgCurrentLocation.setChecked(isCurrentLocation);
        tgCurrentLocation.setOnCheckedChangeListener(new CurrentLocationCheckedListener());

        toolbarEdit.setNavigationOnClickListener(new NavigationClickListener());
        ivEditLocation.setOnClickListener(new EditClickListener());
        llAddLocation.setOnClickListener(new AddLocationClickListener());

        // The edit icon appears only when at least one address is stored.
        if (Preference.getAndress(this) != null && Preference.getAndress(this).size() != 0) {
            ivEditLocation.setVisibility(View.VISIBLE);
        } else {
            ivEditLocation.setVisibility(View.GONE);
        }
    }

    class NavigationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBack();
        }
    }

    /**
     * Sends the base-class exit through onBack's rules instead of finishing immediately.
     */
    @Override
    public synchronized void back() {
        onBack();
    }

    /**
     * The system back key leaves by the same rules.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    private void onBack() {
        // The preference is read again here rather than the isCurrentLocation field. For example,
        // with no saved addresses and the toggle off, the toast is shown and the screen stays
        // open.
        boolean currentLocation = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", getContext());

        if ((Preference.getAndress(getContext()) != null && Preference.getAndress(getContext()).size() != 0) || currentLocation) {
            Intent intent = new Intent();
            // setResult keeps this Intent object, so extras added after this call still reach the
            // caller.
            setResult(RESULT_OK, intent);
            if (addressListBeChanged) {
                intent.putExtra("KEY_ADDRESS_LIST_BE_CHANGED", "KEY_ADDRESS_LIST_BE_CHANGED");
            }
            if (formattedAddress != null) {
                intent.putExtra("KEY_FORMATTED_ADDRESS", formattedAddress);
            }
            finish();
        } else {
            Toast.makeText(getContext(), getString(R.string.txt_detele_back), Toast.LENGTH_LONG).show();
        }
    }


    class CurrentLocationCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Any flip counts as a change, even one that is switched back before leaving.
            addressListBeChanged = true;
            if (isChecked) {
                PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, getContext());
                isCurrentLocation = true;
            } else {
                PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", false, getContext());
                isCurrentLocation = false;
            }

            updateWidget();
            refreshNotification();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 115 is the request code used by AddLocationClickListener. Other results, or a cancelled
        // search, change nothing.
        if (resultCode == RESULT_OK && requestCode == 115) {
            addressListBeChanged = true;
            if (Preference.getAndress(this) != null && Preference.getAndress(this).size() != 0) {
                // The list is reloaded from Preference. The returned data Intent is not read here.
                arrAddress = Preference.getAndress(this);
            } else {
                arrAddress = new ArrayList<>();
            }
            // A new adapter is built in normal (non-delete) mode, so the icon and isDelete are reset
            // to match.
            isDelete = false;
            adapterMyLocation = new AdapterMyLocation(this, arrAddress, false, this, this);
            rvMyLocation.setAdapter(adapterMyLocation);
            adapterMyLocation.notifyDataSetChanged();

            ivEditLocation.setImageResource(R.drawable.ic_edit);

            if (Preference.getAndress(this) != null && Preference.getAndress(this).size() != 0) {
                ivEditLocation.setVisibility(View.VISIBLE);
            } else {
                ivEditLocation.setVisibility(View.GONE);
            }

            updateWidget();
            refreshNotification();
        }
    }

    private void checkAndRefreshNotification() {
        if (!isCurrentLocation) {
            if (firstAddress == null) {
                if (!arrAddress.isEmpty()) {
                    firstAddress = arrAddress.get(0);
                    refreshNotification();
                }
            } else if (!arrAddress.isEmpty() && firstAddress.getFormatted_address().equals(arrAddress.get(0).getFormatted_address())) {
                firstAddress = arrAddress.get(0);
                refreshNotification();
            }

            if (arrAddress.isEmpty())
                refreshNotification();
        }
    }

    private void refreshNotification() {
        // The notification service is started only when "KEY_NOTIFICATION_SECOND" is true.
        // Otherwise nothing happens.
        if (PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", this)) {
            Intent intent = new Intent(this, NotificationService.class);
            startService(intent);
        }
    }

    private void updateWidget() {
        // An explicit broadcast to WidgetsProvider with ACTION_UPDATE asks the widgets to redraw.
        Intent intent = new Intent(this, WidgetsProvider.class);
        intent.setAction(WidgetsProvider.ACTION_UPDATE);
        sendBroadcast(intent);
    }

    class AddLocationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(MyLocationActivity.this, Activity_SearchLocation.class);
            startActivityForResult(intent, 115);
        }
    }

    class EditClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            editLocation();
        }
    }

    private void editLocation() {
        // Flips delete mode and swaps the icon. A new adapter is built because the mode is passed
        // through the adapter's constructor.
        if (isDelete) {
            isDelete = false;
            ivEditLocation.setImageResource(R.drawable.ic_edit);
        } else {
            isDelete = true;
            ivEditLocation.setImageResource(R.drawable.ic_check);
        }
        adapterMyLocation = new AdapterMyLocation(this, arrAddress, isDelete, this, this);
        rvMyLocation.setAdapter(adapterMyLocation);
        adapterMyLocation.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view, int position, boolean isLongClick) {
        // The position indexes arrAddress. The tapped address is returned to the caller only if
        // onBack allows leaving.
        formattedAddress = arrAddress.get(position).getFormatted_address();
        onBack();
    }

    @Override
    public void onDelete() {
        addressListBeChanged = true;
        // The edit icon is hidden once arrAddress is empty after the delete.
        if (arrAddress.size() == 0) {
            ivEditLocation.setVisibility(View.GONE);
        } else {
            ivEditLocation.setVisibility(View.VISIBLE);
        }
        updateWidget();
        refreshNotification();
    }
}
