/*
 * Checks the menu reached from the main screen, and the rating screen. The menu list has three
 * rows. clicked builds a row view, performs an item click on it and returns the started intent.
 * Row 1 lacks the item text and starts nothing. The rating tests build RateApplicationActivity on
 * its own. Stars one to four store the rating time in shared preferences and close the screen.
 * Star five opens the store app or the web page, whichever the package manager resolves. The email
 * button opens a chooser.
 */
package com.teltetia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.teltetia.R;
import com.teltetia.util.RateApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private Intent clicked(MenuActivity menu, ListView list, int position) {
        // getView builds a fresh row because performItemClick needs a view. The started intent is
        // then taken, or null if the row started nothing.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void mainScreenLeadsToTheMenuWhoseRowsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu).performClick();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());
        assertNull(list.getAdapter().getView(1, null, list).findViewById(R.id.item_text));
        assertEquals(NewSignUpActivity.class.getName(), clicked(menu, list, 0).getComponent().getClassName());
        // Opening sign-up from the menu sets the static Adding flag.
        assertTrue(NewSignUpActivity.Adding);
        assertNull(clicked(menu, list, 1));
        assertEquals(RateApplicationActivity.class.getName(), clicked(menu, list, 2).getComponent().getClassName());
    }

    private RateApplicationActivity rate() {
        return Robolectric.buildActivity(RateApplicationActivity.class).setup().get();
    }

    @Test
    public void starsOneToFourStoreTheRatingTimeAndClose() {
        int[] stars = {R.id.star1, R.id.star2, R.id.star3, R.id.star4};
        for (int star : stars) {
            RateApplicationActivity rate = rate();
            // Preferences outlive each activity, so they are cleared to prove that each star
            // writes its own time.
            rate.getSharedPreferences(RateApplication.Companion.getAccesString(), 0).edit().clear().commit();
            rate.findViewById(star).performClick();
            // Any positive time passes, since the 0 default means nothing was written.
            assertTrue(rate.getSharedPreferences(RateApplication.Companion.getAccesString(), 0).getLong(RateApplication.Companion.getRated(), 0) > 0);
            assertTrue(rate.isFinishing());
            // Low ratings close the screen without opening anything.
            assertNull(shadowOf(rate).getNextStartedActivity());
        }
    }

    /** Installs an app that opens the given address. */
    private void installAppFor(String uri) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        // One dummy activity is enough for the package manager to resolve a view intent for that
        // address.
        app.activityInfo.packageName = app.activityInfo.name = "app";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), app);
    }

    @Test
    public void starFiveOpensTheStoreOrTheWebPage() {
        // With checkActivities on, starting an intent that nothing resolves throws, so the
        // installs below control what star five can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        installAppFor("http://play.google.com/store/apps/details?id=com.teltetia");
        RateApplicationActivity rate = rate();
        rate.findViewById(R.id.star5).performClick();
        // With only the web address resolvable, star five opens the http page.
        assertEquals("http", shadowOf(rate).getNextStartedActivity().getData().getScheme());
        assertTrue(rate.isFinishing());
        // Once the market address also resolves, star five opens it instead.
        installAppFor("market://details?id=com.teltetia.TeltetiaApp");
        rate = rate();
        rate.findViewById(R.id.star5).performClick();
        assertEquals("market", shadowOf(rate).getNextStartedActivity().getData().getScheme());
        // A five-star rating also sets rated in the first_pref preferences.
        assertTrue(rate.getSharedPreferences("first_pref", 0).getBoolean("rated", false));
    }

    @Test
    public void emailButtonOpensAChooser() {
        RateApplicationActivity rate = rate();
        View root = ((ViewGroup) rate.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root).getChildAt(4).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(rate).getNextStartedActivity().getAction());
    }
}
