/*
 * Holds the custom intent action strings shared by the widget provider and its view factory.
 */
package cyvolin.isoftweather.forecast.widgets;

/**
 * Common variables for AppWidgetProvider, RemoteViewsFactory
 */
public class WidgetUtils {
    /**
     * Only the update action is public; the other actions are visible within this package only.
     */
    static final String WIDGET_ACTION_HOME = "tohsoft.com.widgetsexample.intent.action.WIDGET_ACTION_HOME";
    static final String WIDGET_REFRESH_ACTION = "tohsoft.com.widgetsexample.intent.action.ACTION_REFRESH";
    static final String WIDGET_UPDATE_ACTION_NEXT = "tohsoft.com.widgetsexample.intent.action.ACTION_NEXT";
    static final String WIDGET_UPDATE_ACTION_PREVIEW = "tohsoft.com.widgetsexample.intent.action.ACTION_PREVIEW";
    public static final String WIDGET_ACTION_UPDATE = "tohsoft.com.widgetsexample.intent.action.ACTION_UPDATE";

}
