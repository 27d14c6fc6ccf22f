/*
 * Gives the widget host a new ViewsFactory per request, using the application context and the
 * host's intent.
 */
package cyvolin.isoftweather.forecast.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ViewsFactory(getApplicationContext(), intent);
    }
}
