/*
 * Base for the forecast screens. Each instance registers itself with the three publishers in Const
 * when created and removes itself when destroyed, so subclasses can override the empty update
 * hooks to redraw when the temperature, distance or time-format setting changes. It also reads
 * those three settings as booleans from preferences and forwards back presses to a
 * BackPressListener built around itself. It supplies empty network and Volley callbacks for
 * subclasses to override.
 */
package cyvolin.isoftweather.forecast.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cyvolin.isoftweather.forecast.MainActivity;
import cyvolin.isoftweather.forecast.activities.BaseActivity;
import cyvolin.isoftweather.forecast.database.PreferenceHelper;
import cyvolin.isoftweather.forecast.network.RequestCallback;
import cyvolin.isoftweather.forecast.network.TaskType;
import cyvolin.isoftweather.forecast.weather.BackPressListener;
import cyvolin.isoftweather.forecast.weather.Const;
import cyvolin.isoftweather.forecast.weather.OnBackPressListener;
import cyvolin.isoftweather.forecast.weather.observer.distance.UpdateDistance;
import cyvolin.isoftweather.forecast.weather.observer.formattime.UpdateTime;
import cyvolin.isoftweather.forecast.weather.observer.temp.UpdateTemperature;

public class BaseFragment extends Fragment implements OnBackPressListener, RequestCallback, Response.ErrorListener, UpdateTemperature, UpdateDistance, UpdateTime {

    public MainActivity mainActivity;
    private BackPressListener backPressListener;

    public BaseFragment() {
        // Assigned once at construction, so it holds whatever MainActivity.getIntances() returns
        // at that moment, not the activity the fragment is later attached to.
        mainActivity = MainActivity.getIntances();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in the constructor, so onBackPressed depends on onCreate having
        // run first.
        backPressListener = new BackPressListener(this);
        // Each registration is matched by a removal in onDestroy, which stops the publishers from
        // calling into a destroyed fragment.
        Const.publisherTemPerature.registerObserver(this);
        Const.publisherDistance.registerObserver(this);
        Const.publisherTimeFormat.registerObserver(this);
    }


    @Override
    public void onDestroy() {
        Const.publisherTemPerature.removeObserver(this);
        Const.publisherDistance.removeObserver(this);
        Const.publisherTimeFormat.removeObserver(this);
        super.onDestroy();
    }

    @Override
    public Context getContext() {

        // Returns the shared BaseActivity instance instead of the host, and the three isStatus
        // methods read preferences through it.
        return BaseActivity.getInstances();
    }


    @Override
    public void updateTimeFormat() {

    }

    @Override
    public void updateTemperature() {


    }

    @Override
    public void updateDistance() {

    }


    public boolean isStatusTimeFormat() {

        // parseBoolean gives true only for the text "true" in any letter case, so a missing, null
        // or other stored value reads as false.
        return Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT", getContext()));
    }

    public boolean isStatusTemperature() {

        return Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", getContext()));
    }

    public boolean isStatusDistance() {

        return Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_DISTANCE", getContext()));
    }


    public boolean onBackPressed() {

        // Delegates to the listener built in onCreate and passes its result straight back to the
        // caller.
        return backPressListener.onBackPressed();
    }

    /**
     * Empty defaults, so subclasses override only the network callbacks they need.
     */
    @Override
    public void onSuccess(TaskType taskType, String result) {

    }

    @Override
    public void onFailure(TaskType taskType, int responseCode, String result) {

    }

    @Override
    public void onProgress(TaskType taskType, long max, int progress) {

    }

    @Override
    public void onError(TaskType taskType, int errorCode, String errorMsg) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    public void showToast(String msg) {
        // Concatenating with "" turns a null msg into the text "null" before it reaches makeText.
        Toast.makeText(MainActivity.getIntances(), "" + msg, Toast.LENGTH_LONG).show();
    }

}
