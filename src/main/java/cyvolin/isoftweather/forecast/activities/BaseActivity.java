/*
 * Base screen that stores the most recently created or resumed instance in a static field and
 * gives empty handlers for request callbacks and Volley errors, so subclasses override only the
 * ones they need.
 */
package cyvolin.isoftweather.forecast.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.InterstitialAd;

import cyvolin.isoftweather.forecast.network.RequestCallback;
import cyvolin.isoftweather.forecast.network.TaskType;

public class BaseActivity extends AppCompatActivity implements  RequestCallback, Response.ErrorListener {

    /**
     * This is overwritten in every onCreate and onResume, so getInstances returns the screen that
     * came to the front last. It is not cleared in onStop or onDestroy.
     */
    private static BaseActivity instances;

    private boolean transitting=false;
    private InterstitialAd mInterstitialAdMob;

    @Override protected void onResume() {
        super.onResume();
        instances=this;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Null is passed instead of savedInstanceState, so the superclass restores no saved state
        // on re-creation.
        super.onCreate(null);
        instances=this;

    }

    @Override protected void onStop() {
        super.onStop();
        transitting=false;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        finish();

    }



    public static BaseActivity getInstances(){
        return instances;
    }

    /**
     * Subclasses override this to send their exit through their own rules, as MyLocationActivity
     * does.
     */
    protected synchronized void back() {
        finish();
    }

    public Context getContext(){
        return this;
    }

    /**
     * These callback and error handlers are empty defaults, so a subclass that issues requests
     * overrides only those it needs.
     */
    @Override public void onProgress(TaskType type, long propressValue, int id) {

    }

    @Override public void onError(TaskType type, int errorCode, String result) {

    }

    @Override public void onFailure(TaskType type, int errorCode, String result) {

    }

    @Override public void onSuccess(TaskType type, String result) {

    }

    @Override public void onErrorResponse(VolleyError error) {

    }

}
