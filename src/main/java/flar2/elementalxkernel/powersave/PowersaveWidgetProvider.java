/*
 * Draws the home-screen powersave toggle. On each update it reads prefPowersaver and sets a green
 * or plain icon. It also binds a tap to a broadcast to PowersaveReceiver that asks for the
 * opposite state. PowersaveManager.updateWidget triggers this redraw after every change, so the
 * icon and the tap target follow the stored state.
 */
package flar2.elementalxkernel.powersave;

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

public class PowersaveWidgetProvider extends AppWidgetProvider {

    /**
     * Assigned at the start of onUpdate; isEnabled works only after that.
     */
    SharedPreferences prefs;

    public Boolean isEnabled(String key)
    {
        return prefs.getBoolean(key, false);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        ComponentName thisWidget = new ComponentName(context, PowersaveWidgetProvider.class);
        // Every placed widget of this provider is refreshed, not only the ids passed in.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int widgetId : allWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.powersave_widget);

            if (isEnabled("prefPowersaver"))
            {
                remoteViews.setImageViewResource(R.id.powersave_widget_image, R.drawable.ic_powersave_big_green);
            }
            else
            {
                remoteViews.setImageViewResource(R.id.powersave_widget_image, R.drawable.ic_powersave_big);
            }

            // The intent names PowersaveReceiver directly. When powersave is on, a tap disables
            // it; when it is off, a tap enables it.
            Intent powersaveIntent = new Intent(context, PowersaveReceiver.class);
            if (isEnabled("prefPowersaver"))
            { powersaveIntent.setAction("flar2.elementalxkernel.powersaver.DISABLE_POWERSAVE"); }
            else
            { powersaveIntent.setAction("flar2.elementalxkernel.powersaver.ENABLE_POWERSAVE"); }
            // FLAG_UPDATE_CURRENT updates any matching pending intent with this intent's contents.
            PendingIntent powersavePendingIntent = PendingIntent.getBroadcast(context, 0, powersaveIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.powersave_widget_image, powersavePendingIntent);

            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }

}
