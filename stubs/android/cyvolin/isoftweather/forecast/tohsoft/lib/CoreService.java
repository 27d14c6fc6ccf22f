// Stand-in for the maker's rate-app library, which is not to be had here: it only records the
// package name the app hands it.
package cyvolin.isoftweather.forecast.tohsoft.lib;

import android.content.Context;

public class CoreService {
    private static String packageName;

    public static void initPackageName(Context context) {
        packageName = context.getPackageName();
    }
}
