/*
 * Draws each placed performance widget with an icon that shows the stored prefPerformance state.
 * Each widget gets a tap that broadcasts the opposite action to PerformanceReceiver.
 * PerformanceToggle sends the update broadcast after committing the new state, so a tap flips the
 * mode and the next redraw flips both the icon and the action.
 */
package flar2.elementalxkernel.performance;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import flar2.elementalxkernel.R;

public class PerformanceWidgetProvider extends AppWidgetProvider {

    /**
     * Assigned at the start of onUpdate; getPrefBoolean depends on that assignment.
     */
    SharedPreferences prefs;

    public PerformanceWidgetProvider() {
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        ComponentName thisWidget = new ComponentName(context, PerformanceWidgetProvider.class);

        // Uses every id placed for this provider rather than the appWidgetIds argument, so all
        // instances are redrawn even when the broadcast lists only some.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        // Update each of the widgets
        for (int widgetId : allWidgetIds) {

            RemoteViews performanceWidgetView = new RemoteViews(context.getPackageName(),
                    R.layout.performance_widget);

            if(getPrefBoolean("prefPerformance")){
                performanceWidgetView.setImageViewResource(R.id.performance_widget_image, R.drawable.ic_performance_big_red);
            }else {
                performanceWidgetView.setImageViewResource(R.id.performance_widget_image, R.drawable.ic_performance_big);
            }

            Intent intent = new Intent(context, PerformanceReceiver.class);

            // A widget showing on sends DISABLE, and one showing off sends ENABLE.
            if (getPrefBoolean("prefPerformance")) {
                intent.setAction("flar2.elementalxkernel.performance.DISABLE_PERFORMANCE");
            } else {
                intent.setAction("flar2.elementalxkernel.performance.ENABLE_PERFORMANCE");
            }
            // Request code 0 with the same intent in every pass yields equal PendingIntents;
            // FLAG_UPDATE_CURRENT reuses an existing match and replaces its extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            performanceWidgetView.setOnClickPendingIntent(R.id.performance_widget_image, pendingIntent);
            appWidgetManager.updateAppWidget(widgetId, performanceWidgetView);
        }
    }

    public Boolean getPrefBoolean(String key) {
        return prefs.getBoolean(key, false);
    }
}
