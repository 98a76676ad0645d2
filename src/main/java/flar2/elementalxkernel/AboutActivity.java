/*
 * Builds the about screen from the about preference XML, fills its version entry with the app name
 * as title and the installed version name as summary, and closes when the action bar's up arrow is
 * pressed.
 */
package flar2.elementalxkernel;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

/**
 * The about screen: app name and version, and the open source licences entry.
 */
public class AboutActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.about);
        // The up arrow is handled in onOptionsItemSelected, where android.R.id.home finishes the
        // activity.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        Preference version = findPreference("prefVersion");
        // If the XML has no prefVersion entry, the screen is shown without name or version.
        if (version != null) {
            version.setTitle(getString(R.string.app_name));
            try {
                String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                // The summary is the version label, a space, then versionName; if the lookup
                // throws, the summary stays as the XML set it.
                version.setSummary(getString(R.string.pref_version_title) + " " + versionName);
            } catch (PackageManager.NameNotFoundException e) {
                // Our own package is always installed, so this is not expected.
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Returning true marks the up press as handled; other items go to the superclass.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
