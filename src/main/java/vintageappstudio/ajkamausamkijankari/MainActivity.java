package vintageappstudio.ajkamausamkijankari;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen of the app's own package that the weather home opens as the user backs out of it.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only shows its layout; it loads no weather.
        setContentView(R.layout.activity_main);
    }
}
