/*
 * Shows a list of hourly forecasts passed in through the fragment arguments, using the hourly slot
 * of the shared adapter. init reads the DataHour list and time zone from the bundle, copies the
 * hours into the Object list that is shown, and hides the list when it is empty. A change to
 * temperature, distance or time format rebuilds the adapter, so flags re-read from preferences
 * take effect.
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
import cyvolin.isoftweather.forecast.models.Weather.DataHour;
import cyvolin.isoftweather.forecast.weather.Const;

import java.util.ArrayList;

import vintageappstudio.ajkamausamkijankari.R;

public class WeatherListHourFragment extends BaseFragment {
    private LinearLayout llAdBannerHour, llBannerBottom;
    private ListView lvHourly;
    private AdapterWeatherRootList adapter;
    private View view;
    private ArrayList<DataHour> arrDataHour = new ArrayList<>();
    private ArrayList<Object> arrHourly = new ArrayList<>();
    private String mTimeZone;

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list_hourly, container, false);
        // Sets the shared hourly flag and raises countAds on every view creation, including when
        // the view is created again.
        Const.isHour = true;
        Const.countAds++;
        init();
        return view;
    }

    private void addAdsToList() {
        // If KEY_HOURLY was missing, arrDataHour is null and arrHourly keeps its old contents,
        // which are empty on first use, so init then hides the list.
        if (arrDataHour != null) {
            arrHourly.clear();

            arrHourly.addAll(arrDataHour);
        }
    }

    private void init() {
        lvHourly = view.findViewById(R.id.lvHour);
        mainActivity.changeTitleToolbar(getResources().getString(R.string.title_hourly_weather));
        mainActivity.changeToobarIcon(getResources().getDrawable(R.drawable.ic_back));
        Bundle bundle = this.getArguments();
        // getArguments must be non-null here, and the cast is unchecked, so elements of another
        // type would fail only when read.
        arrDataHour = (ArrayList<DataHour>) bundle.getSerializable("KEY_HOURLY");
        addAdsToList();
        mTimeZone = bundle.getString("KEY_TIMEZONE");
        // The hours go in the second slot with the day slot null, the reverse of the daily
        // fragment.
        adapter = new AdapterWeatherRootList(getActivity(), arrHourly, null, mTimeZone, Const.TAG_WeartherListHourFragment, isStatusTemperature(), isStatusDistance(), isStatusTimeFormat());
        lvHourly.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // This runs after the adapter is attached, so an empty list still has an adapter but is
        // hidden and the activity background is replaced.
        if (arrHourly.size() == 0) {
            lvHourly.setVisibility(View.GONE);
            mainActivity.setBackground(R.drawable.bg1);
        } else {
            lvHourly.setVisibility(View.VISIBLE);
        }


    }


    @Override
    public void updateTemperature() {
        super.updateTemperature();
        adapter = new AdapterWeatherRootList(getActivity(), arrHourly, null, mTimeZone, Const.TAG_WeartherListHourFragment, isStatusTemperature(), isStatusDistance(), isStatusTimeFormat());
        lvHourly.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void updateDistance() {
        super.updateDistance();
        adapter = new AdapterWeatherRootList(getActivity(), arrHourly, null, mTimeZone, Const.TAG_WeartherListHourFragment, isStatusTemperature(), isStatusDistance(), isStatusTimeFormat());
        lvHourly.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateTimeFormat() {
        super.updateTimeFormat();
        // Like the other two hooks, this re-reads all three flags, so a change to any one setting
        // refreshes every unit shown.
        adapter = new AdapterWeatherRootList(getActivity(), arrHourly, null, mTimeZone, Const.TAG_WeartherListHourFragment, isStatusTemperature(), isStatusDistance(), isStatusTimeFormat());
        lvHourly.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
