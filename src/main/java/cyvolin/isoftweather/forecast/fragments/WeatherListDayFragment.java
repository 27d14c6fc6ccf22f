/*
 * Shows a list of daily forecasts passed in through the fragment arguments. onCreateView inflates
 * the layout and updates shared flags in Const. init then reads the DataDay list and time zone
 * from the bundle, copies the days into the Object list the adapter shows, and sets the toolbar.
 * When the temperature or distance setting changes, the fragment builds a new adapter over the
 * same list with the current preference values.
 */
package cyvolin.isoftweather.forecast.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cyvolin.isoftweather.forecast.adapters.AdapterWeatherRootList;
import cyvolin.isoftweather.forecast.models.Weather.DataDay;
import cyvolin.isoftweather.forecast.weather.Const;

import java.util.ArrayList;

import vintageappstudio.ajkamausamkijankari.R;

public class WeatherListDayFragment extends BaseFragment {
    private LinearLayout llBannerBottom;
    private ListView lvDay;
    private AdapterWeatherRootList adapter;
    private View view;
    private ArrayList<Object> arrDataDay = new ArrayList<>();
    private ArrayList<DataDay> arrDataDayWeather = new ArrayList<>();
    private String mTimeZone;
    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list_day, container, false);
        // Marks the daily list as shown in shared Const state, and countAds is raised on every
        // view creation.
        Const.isDay = true;
        Const.countAds++;
        init();
        return view;
    }

    private void addAdsToList() {
        // Clearing first makes repeated calls replace the contents rather than append, and addAll
        // needs arrDataDayWeather to be non-null.
        arrDataDay.clear();
        arrDataDay.addAll(arrDataDayWeather);

    }

    private void init() {
        lvDay = view.findViewById(R.id.lvDay);
        mainActivity.changeTitleToolbar(getResources().getString(R.string.title_daily_weather));
        mainActivity.changeToobarIcon(getResources().getDrawable(R.drawable.ic_back));
        Bundle bundle = this.getArguments();
        // The arguments must exist and hold a serializable list under KEY_DAY, and a missing entry
        // leaves this field null.
        arrDataDayWeather = (ArrayList<DataDay>) bundle.getSerializable("KEY_DAY");
        addAdsToList();
        mTimeZone = bundle.getString("KEY_TIMEZONE");
        // The hourly slot is null and the days go in the third slot, and the three flags are read
        // from preferences at this moment.
        adapter = new AdapterWeatherRootList(getActivity(), null, arrDataDay, mTimeZone, Const.TAG_WeatherListDayFragment, isStatusTemperature(), isStatusDistance(), isStatusTimeFormat());
        lvDay.setAdapter(adapter);
        // With no days the list is hidden and the activity shows a fixed background instead.
        if (arrDataDay.size() == 0) {
            lvDay.setVisibility(View.GONE);
            mainActivity.setBackground(R.drawable.bg1);

        } else {
            lvDay.setVisibility(View.VISIBLE);

        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void updateTemperature() {
        super.updateTemperature();
        // A new adapter is built so that the flags, re-read from preferences, reach the list,
        // while the data and time zone stay the same.
        adapter = new AdapterWeatherRootList(getActivity(), null, arrDataDay, mTimeZone, Const.TAG_WeatherListDayFragment, isStatusTemperature(), isStatusDistance(), isStatusTimeFormat());
        lvDay.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void updateDistance() {
        super.updateDistance();
        adapter = new AdapterWeatherRootList(getActivity(), null, arrDataDay, mTimeZone, Const.TAG_WeatherListDayFragment, isStatusTemperature(), isStatusDistance(), isStatusTimeFormat());
        lvDay.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
