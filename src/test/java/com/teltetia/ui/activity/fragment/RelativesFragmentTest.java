/*
 * Checks the postal-cards fragment that the main activity shows in its content container, for
 * several accounts against the Node server. cardsOf sets the static advisor flag that AnswerTest
 * clears, signs in, and waits until the adapter count and the laid-out children both reach the
 * expected number. requests switches to the second tab and waits for the requests list. It returns
 * the text of the first row, or null when the list is empty.
 */
package com.teltetia.ui.activity.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.teltetia.Backend;
import com.teltetia.R;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedRepository;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RelativesFragmentTest {
    @Rule
    public Backend backend = new Backend();

    /** Signs in and returns the postal-cards screen once the cards list holds the given rows. */
    private RelativesFragment cardsOf(String user, int rows) throws Exception {
        NewsFeedRepository.Companion.setAdvidsorInitialized(true);
        Backend.signIn(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RelativesFragment fragment = (RelativesFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        // Both counts are awaited: the adapter count shows the data arrived, and the child count
        // shows the rows were laid out so getChildAt can reach them.
        Backend.idleUntil(() -> fragment.recyclerView.getAdapter().getItemCount() == rows && fragment.recyclerView.getChildCount() == rows);
        assertEquals(rows, fragment.recyclerView.getAdapter().getItemCount());
        return fragment;
    }

    /** The requests tab once it has loaded. */
    private String requests(RelativesFragment fragment, int rows) throws Exception {
        fragment.tabLayout.getTabAt(1).select();
        Backend.idleUntil(() -> fragment.recyclerViewDemande.getChildCount() == rows);
        assertEquals(View.VISIBLE, fragment.swipeRefreshDemande.getVisibility());
        assertEquals(rows, fragment.recyclerViewDemande.getAdapter().getItemCount());
        // Each row is a plain TextView; null stands for an empty list.
        return rows == 0 ? null : ((TextView) fragment.recyclerViewDemande.getChildAt(0)).getText().toString();
    }

    @Test
    public void guardianSeesTheirCardsAndAnEmptyRequestsList() throws Exception {
        RelativesFragment fragment = cardsOf("guardian.0001", 3);
        assertEquals("Carte : bonjour de Léo", ((TextView) fragment.recyclerView.getChildAt(0)).getText().toString());
        // The empty view is hidden while cards show and appears once the empty requests tab is
        // selected.
        assertEquals(View.GONE, fragment.emptyView.getVisibility());
        requests(fragment, 0);
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
    }

    @Test
    public void userWithoutCardsSeesTheEmptyView() throws Exception {
        RelativesFragment fragment = cardsOf("guardian.0002", 0);
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
    }

    @Test
    public void nextPageComesInAtTheEndOfTheList() throws Exception {
        RelativesFragment fragment = cardsOf("guardian.0003", 7);
        // guardian.0003's seven cards arrive over more than one page; once all have loaded, the
        // load-more indicator is hidden.
        assertEquals(View.GONE, fragment.loadmore.getVisibility());
    }

    @Test
    public void directorSeesPendingPosts() throws Exception {
        // Directors have no cards, and their single pending post shows on the requests tab.
        assertEquals("Menu de la semaine", requests(cardsOf("director.0001", 0), 1));
    }

    @Test
    public void teacherSeesOnlyPostsUnderValidationInTheirSchool() throws Exception {
        // The teacher's requests tab lists only the one post under validation in their school.
        assertEquals("Photos du spectacle", requests(cardsOf("teacher.0001", 0), 1));
    }
}
