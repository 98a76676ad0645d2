/*
 * Robolectric tests of the Update page's share submenu. `app` registers activities and intent
 * filters with the shadow package manager so the page can find share targets. `share` selects an
 * item the way the options panel does and returns the next started Intent. `assertSends` checks
 * that a chooser wraps an ACTION_SEND of the kernel text. With the apps installed, each named item
 * targets its package. Without them, a named item starts nothing and the tweet link opens with no
 * package set.
 */
package flar2.elementalxkernel.fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MenuItem;
import android.view.Window;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J42: the share menu's items hand the new kernel's text and link to the chosen kind of app. */
public class UpdateShareTest extends UpdateTest {
    static final String LINK = "http://kernel-updates.example/devices/nexus-5";
    /**
     * The shared text is the title line, a newline, then LINK. TWEET carries the same words and
     * link form-encoded as query parameters.
     */
    static final String TEXT = "New ElementalX Kernel for Nexus5: ElementalX-N5-6.00\n" + LINK;
    static final String TWEET = "https://twitter.com/intent/tweet?text=New+ElementalX+Kernel+for+Nexus5%3A+"
            + "&url=http%3A%2F%2Fkernel-updates.example%2Fdevices%2Fnexus-5";

    /** An app on the phone whose activity takes ACTION (text/plain, or an https twitter.com link). */
    static void app(String pkg, String activity, String action) throws Exception {
        ComponentName c = new ComponentName(pkg, activity);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        // ACTION_SEND filters take text/plain. Any other action gets an https filter for the
        // twitter.com authority with no port.
        if (action.equals(Intent.ACTION_SEND)) {
            f.addDataType("text/plain");
        } else {
            f.addDataScheme("https");
            f.addDataAuthority("twitter.com", null);
        }
        pm.addIntentFilterForActivity(c, f);
    }

    /** Picks the menu item as the action bar does; returns what it started. */
    Intent share(MenuItem item) {
        // Goes through onMenuItemSelected with FEATURE_OPTIONS_PANEL, as an action bar click does.
        // getNextStartedActivity gives null when nothing was started, which the second test relies
        // on.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The chooser's intent: ACTION_SEND of the kernel's text to PKG (null: any app). */
    static void assertSends(String pkg, Intent started) {
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The ACTION_SEND is carried inside the chooser as EXTRA_INTENT and is checked field by
        // field.
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("ElementalX Update!", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // A null pkg means the send is left open to any app, as for the see-all item.
        assertEquals(pkg, send.getPackage());
    }

    @Test
    public void eachShareItemSendsTheKernelToItsKindOfApp() throws Exception {
        app("com.facebook.katana", "com.facebook.composer.ShareActivity", Intent.ACTION_SEND);
        app("com.google.android.talk", "com.google.android.apps.hangouts.ShareActivity", Intent.ACTION_SEND);
        app("com.google.android.apps.plus", "com.google.android.libraries.social.share.ShareActivity", Intent.ACTION_SEND);
        app("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail", Intent.ACTION_SEND);
        app("com.twitter.android", "com.twitter.composer.ComposerActivity", Intent.ACTION_SEND);
        app("com.twitter.android", "com.twitter.android.UrlInterpreterActivity", Intent.ACTION_VIEW);
        open("Update available");
        assertTrue(page.shareItem.isVisible());
        for (MenuItem item : new MenuItem[]{page.facebookItem, page.hangoutsItem, page.gplusItem, page.mailItem, page.twitterItem}) {
            // With every target app registered, each named item must be visible before it is used.
            assertTrue(item.getTitle() + " shown", item.isVisible());
        }
        assertSends("com.facebook.katana", share(page.facebookItem));
        assertSends("com.google.android.talk", share(page.hangoutsItem));
        assertSends("com.google.android.apps.plus", share(page.gplusItem));
        assertSends("com.google.android.gm", share(page.mailItem));
        // The see-all item is found in the share item's submenu by id and sends to no particular
        // package.
        assertSends(null, share(page.shareItem.getSubMenu().findItem(flar2.elementalxkernel.R.id.see_all)));
        Intent tweet = share(page.twitterItem);
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertEquals(TWEET, tweet.getDataString());
        assertEquals("com.twitter.android", tweet.getPackage());
    }

    @Test
    public void withoutTheAppANamedItemSharesNothingAndTwitterOpensInABrowser() throws Exception {
        open("Update available");
        assertFalse(page.facebookItem.isVisible());
        // The mail item starts nothing when no mail app is registered.
        assertNull(share(page.mailItem));
        Intent tweet = share(page.twitterItem);
        assertEquals(TWEET, tweet.getDataString());
        // With no app taking the tweet link, the VIEW intent carries no package, so any browser
        // can open it.
        assertNull(tweet.getPackage());
    }
}
