/*
 * Checks NewsFeedRepository against the fake server from the Backend rule under Robolectric: the
 * news each signed-in account sees, likes, poll votes, post deletion and the unread-message count.
 * Backend.signIn chooses whose session the repository's calls use, and results are checked through
 * the repository itself or read straight from backend.state().
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.teltetia.Backend;
import com.teltetia.data.model.Account;
import com.teltetia.data.model.News;
import com.teltetia.global.Global;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedRepositoryTest {
    @Rule
    public Backend backend = new Backend();

    private final NewsFeedRepository repository = new NewsFeedRepository();

    /**
     * Signs in first, so the ids are page 1 as that account sees it, in the order returned.
     */
    private List<Integer> feed(String user, String scope) throws Exception {
        Backend.signIn(user);
        List<Integer> ids = new ArrayList<>();
        for (News news : repository.getNews(scope, 1).getData()) ids.add(news.id);
        return ids;
    }

    @Test
    public void eachRoleGetsItsScopesNews() throws Exception {
        // Each feed call signs in anew, so the three checks share no session.
        assertEquals(List.of(101), feed("guardian.0001", "1"));
        assertEquals(List.of(101, 102), feed("teacher.0001", "99"));
        assertEquals(List.of(101, 102, 103), feed("director.0001", "1"));
    }

    @Test
    public void likeThenUnlikeShowsInTheLikeList() throws Exception {
        Backend.signIn("guardian.0001");
        assertEquals(3, repository.makeLike(101, 2, 3));
        assertEquals(1, repository.getLikeList("101").get(0).user_id);
        // removeLike reports true and the list is empty again, so this test's like was the only
        // one on post 101.
        assertTrue(repository.removeLike(101));
        assertEquals(0, repository.getLikeList("101").size());
    }

    @Test
    public void parentVoteIsStored() throws Exception {
        Backend.signIn("guardian.0001");
        assertEquals(4, repository.voteForParent(1, 1, 11, 4));
        // An answer of 99 is refused with -1, and the check below shows the earlier vote of 11 is
        // still stored under key "1".
        assertEquals(-1, repository.voteForParent(1, 1, 99, 4));
        JsonObject votes = backend.state().getAsJsonArray("polls").get(0).getAsJsonObject().getAsJsonObject("votes");
        assertEquals(11, votes.get("1").getAsInt());
    }

    @Test
    public void deletePostRemovesItOnce() throws Exception {
        Backend.signIn("director.0001");
        // The first delete returns 2, a second on the same post returns -1, and the director's
        // feed afterwards lacks 103.
        assertEquals(2, repository.deletePost(103, 2));
        assertEquals(-1, repository.deletePost(103, 2));
        assertEquals(List.of(101, 102), feed("director.0001", "1"));
    }

    @Test
    public void unreadCountFollowsAddedAndReadMessages() throws Exception {
        Account reader = Backend.signIn("guardian.0001");
        assertEquals(0, repository.getMessagesUnreadNotificationsCount());
        Backend.signIn("teacher.0001");
        JsonObject message = new JsonObject();
        message.addProperty("text", "Bonjour");
        Global.getInstance().getApiClient().addMessage(message).execute();
        Global.getInstance().getApiClient().addMessage(message).execute();
        // The sender's own two messages are not unread for the sender.
        assertEquals(0, repository.getMessagesUnreadNotificationsCount());
        // Switches back to the saved reader account through UserManager.login rather than
        // Backend.signIn.
        Global.getInstance().getUserManager().login(reader);
        assertEquals(2, repository.getMessagesUnreadNotificationsCount());
        String id = backend.state().getAsJsonArray("messages").get(0).getAsJsonObject().get("id").getAsString();
        // Fetching one message by id lowers the reader's count from 2 to 1.
        Global.getInstance().getApiClient().getAmessage(id).execute();
        assertEquals(1, repository.getMessagesUnreadNotificationsCount());
    }
}
