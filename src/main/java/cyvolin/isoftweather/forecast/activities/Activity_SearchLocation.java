/*
 * Lets the user search for a place and save one. Each non-empty edit of the search box sends a
 * location request through VolleyNetworkService, with this activity as the callback. The JSON
 * reply reaches onSuccess, is parsed with Gson into a ResultSearch and replaces the list shown.
 * Tapping a row stores that address through Preference unless an equal formatted address is
 * already stored, then finishes. The close icon clears the text first and finishes only when the
 * box is already empty.
 */
package cyvolin.isoftweather.forecast.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import cyvolin.isoftweather.forecast.adapters.AdapterSearch;
import cyvolin.isoftweather.forecast.database.Preference;
import cyvolin.isoftweather.forecast.models.Location.Address;
import cyvolin.isoftweather.forecast.models.Location.ResultSearch;
import cyvolin.isoftweather.forecast.network.NetworkServices;
import cyvolin.isoftweather.forecast.network.TaskType;
import cyvolin.isoftweather.forecast.network.VolleyNetworkService;
import cyvolin.isoftweather.forecast.utils.Utils;
import cyvolin.isoftweather.forecast.weather.ItemClickListener;

import java.util.ArrayList;

import vintageappstudio.ajkamausamkijankari.R;

public class Activity_SearchLocation extends BaseActivity implements ItemClickListener {
    private static final String REQUEST_TAG = "SEARCH_ADDRESS";
    private ImageView ivClose;
    private EditText etSearch;
    private ListView lvSearchLocation;
    /**
     * Row positions from the list view index into this list, so it must be the same list the
     * current adapter shows.
     */
    private ArrayList<Address> arrSearchLocation = new ArrayList<>();
    private AdapterSearch adapterSearch;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means no saved view or fragment state is
        // restored when the activity is recreated.
        super.onCreate(null);
        setContentView(R.layout.activity_search_location);
        init();
    }

    private void init() {
        ivClose = findViewById(R.id.iv_close);
        etSearch = findViewById(R.id.et_search_location);
        lvSearchLocation = findViewById(R.id.lv_search_location);
        // The adapter starts over the empty list until the first search reply arrives.
        adapterSearch = new AdapterSearch(Activity_SearchLocation.this, arrSearchLocation, this);
        lvSearchLocation.setAdapter(adapterSearch);
        adapterSearch.notifyDataSetChanged();

        ivClose.setOnClickListener(new CloseClickListener());
        etSearch.addTextChangedListener(new SearchTextWatcher());
    }

    private void autocompleteLocationRequest(String input) {
        if (Utils.isNetworkConnected(this)) {
            VolleyNetworkService serviceRequest = new VolleyNetworkService();
            // Every keystroke that leaves text sends its own request, all under REQUEST_TAG;
            // replies come back to onSuccess or onFailure tagged LOCATION_REQUEST.
            serviceRequest.getResponseFromRequestGet(NetworkServices.searchAddress(input), REQUEST_TAG, true,
                    Activity_SearchLocation.this, TaskType.LOCATION_REQUEST);
        } else {
            Toast.makeText(getContext(), getString(R.string.network), Toast.LENGTH_LONG).show();
        }
    }

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Empty text, including the text left after the close icon clears the box, sends no
            // request, so the previous results stay listed.
            if (!charSequence.toString().isEmpty()) {
                autocompleteLocationRequest(charSequence.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // With text present the first tap only clears it; a second tap on the now empty box
            // closes the screen.
            if (etSearch.getText().toString().isEmpty()) {
                finish();
            } else {
                etSearch.setText("");
            }

        }
    }

    @Override
    public synchronized void back() {
        onBack();
    }

    private void onBack() {
        finish();
    }

    @Override
    public void onSuccess(TaskType taskType, String jsonResult) {
        super.onSuccess(taskType, jsonResult);
        switch (taskType) {
            case LOCATION_REQUEST: {
                ResultSearch results = parseJsonResult(jsonResult);
                // A parse failure yields null and leaves the current list and adapter untouched.
                if (results != null) {
                    // A new adapter is built because the field now points at a new list; onClick
                    // reads arrSearchLocation by position, so list and adapter must change
                    // together.
                    arrSearchLocation = results.getResults();
                    adapterSearch = new AdapterSearch(Activity_SearchLocation.this, arrSearchLocation, this);
                    lvSearchLocation.setAdapter(adapterSearch);
                    adapterSearch.notifyDataSetChanged();
                }
                break;
            }
        }
    }
    /**
     * Parses in two steps: the raw string into a JsonObject, then that tree into ResultSearch
     * through the TypeToken subclass. Any exception, such as malformed JSON, is printed and null
     * is returned.
     */
    private ResultSearch parseJsonResult(String jsonResult) {
        ResultSearch searchLocation = null;
        try {
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(jsonResult, JsonObject.class);
            searchLocation = gson.fromJson(jsonObject, new ResultSearchType().getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchLocation;
    }

    @Override
    public void onFailure(TaskType taskType, int errorCode, String errorMsg) {
        super.onFailure(taskType, errorCode, errorMsg);
    }

    @Override
    public void onClick(View v, int position, boolean isLongClick) {
        switch (v.getId()) {
            case R.id.ll_item_search: {
                boolean result = false;
                // Scans the stored addresses for one whose formatted address equals the tapped
                // row's, ignoring case; for example a stored "Paris, France" matches a tapped
                // "paris, france", so the tap adds nothing.
                if (Preference.getAndress(this) != null) {
                    for (int i = 0; i < Preference.getAndress(this).size(); i++) {
                        Address address = Preference.getAndress(this).get(i);
                        String formattedAddress;
                        if (arrSearchLocation.get(position).getFormatted_address().equalsIgnoreCase(address.getFormatted_address())) {
                            formattedAddress = address.getFormatted_address();
                            result = formattedAddress != null;
                        }
                    }
                }
                // Only a new address is stored and reported with RESULT_OK; for an already stored
                // address no result is set, so the caller gets the default cancelled result.
                if (!result) {
                    Preference.addDataBase(this, arrSearchLocation.get(position));
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    intent.putExtra("KEY_ADD_ADDRESS_SEARCH", arrSearchLocation.get(position));
                }
                finish();
                break;
            }
        }
    }

    /**
     * The subclass captures the generic ResultSearch type so Gson can read it at runtime.
     */
    class ResultSearchType extends TypeToken<ResultSearch> {
    }
}
