/*
 * Drives the question-answering activity end to end against the Node server. A user signs in, the
 * main activity starts the answer screen when that account has questions, and tests fill in
 * ratings and comments on pager pages. Each test then checks what the server stored. setUp resets
 * the static advisor flag and socket, so each main activity starts from the same state. Pages are
 * found by their counter text rather than by pager index, because answered pages leave the adapter
 * and the rest renumber. Failures are simulated with an expired token and by stopping the server.
 */
package com.teltetia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.teltetia.Backend;
import com.teltetia.R;
import com.teltetia.data.model.Account;
import com.teltetia.global.Global;
import com.teltetia.service.WebSocket;
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedRepository;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AnswerTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void setUp() {
        // A static flag shared across tests; RelativesFragmentTest sets it to true, so it is
        // cleared here before each main activity starts.
        NewsFeedRepository.Companion.setAdvidsorInitialized(false);
        WebSocket.Companion.setMSocket(null);
    }

    /** Signs in, opens the main screen, and returns the screen it starts. */
    private Intent mainScreenOf(String user) throws Exception {
        Backend.signIn(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait ends when the main activity starts another screen or creates its socket,
        // whichever comes first. When only the socket appeared, as for guardian.0002,
        // getNextStartedActivity returns null.
        Backend.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null || WebSocket.Companion.getMSocket() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private AnswerActivity answers(String user) throws Exception {
        // Reuses the started intent, so the answer activity gets whatever the main screen put in
        // it.
        return Robolectric.buildActivity(AnswerActivity.class, mainScreenOf(user)).setup().get();
    }

    /** The page whose counter reads "n / total". */
    private View page(AnswerActivity answer, String counter) {
        // Scans only attached child views, so the page must be laid out. It throws when no page
        // matches, e.g. asking for 1 / 2 after one page has been removed.
        for (int i = 0; i < answer.viewPager.getChildCount(); i++) {
            View page = answer.viewPager.getChildAt(i);
            if (counter.equals(((TextView) page.findViewById(R.id.number)).getText().toString())) return page;
        }
        throw new AssertionError("no page " + counter);
    }

    /** A finger's tap, which a disabled view does not take. */
    private static void tap(View view) {
        // Dispatches a real down and up touch instead of calling performClick, because
        // performClick runs the listener even on a disabled view and would hide the double-send
        // guard.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // ACTION_UP posts the click, so idling runs it before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonArray ratings() throws Exception {
        return backend.state().getAsJsonArray("ratings");
    }

    @Test
    public void guardianAnswersBothQuestions() throws Exception {
        AnswerActivity answer = answers("guardian.0001");
        // Two questions give two pages and two indicator dots.
        assertEquals(2, answer.viewPager.getAdapter().getCount());
        assertEquals(2, answer.indicator.getChildCount());
        View first = page(answer, "1 / 2");
        ((RatingBar) first.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) first.findViewById(R.id.comment)).setText("Très bien");
        // The second tap comes while the first send is in flight. The server ends with exactly two
        // ratings, one per page, so the disabled button must ignore this tap.
        tap(first.findViewById(R.id.send));
        tap(first.findViewById(R.id.send));
        Backend.idleUntil(() -> answer.viewPager.getAdapter().getCount() == 1);
        assertEquals(1, answer.indicator.getChildCount());
        // A sending toast appears first, then the same text with a check mark once the server
        // accepts the rating.
        assertTrue(ShadowToast.showedToast(answer.getString(R.string.sending)));
        assertTrue(ShadowToast.showedToast("\u2713 " + answer.getString(R.string.sending)));
        // After the first page is removed, the remaining page renumbers itself 1 / 1.
        View second = page(answer, "1 / 1");
        // The not-concerned option shows the shader overlay and lets the page send without a
        // rating.
        second.findViewById(R.id.nonconcerne).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.shader).getVisibility());
        second.findViewById(R.id.send).performClick();
        // Answering the last page finishes the activity.
        Backend.idleUntil(answer::isFinishing);
        assertTrue(answer.isFinishing());
        JsonArray ratings = ratings();
        assertEquals(2, ratings.size());
        JsonObject four = ratings.get(0).getAsJsonObject(), notConcerned = ratings.get(1).getAsJsonObject();
        assertEquals(4, four.get("rating").getAsInt());
        assertEquals("Très bien", four.get("comment").getAsString());
        // Guardian ratings carry no school_id, unlike the teacher's.
        assertFalse(four.has("school_id"));
        // A not-concerned answer is stored as rating -1, an empty comment and irrelevant set to
        // true.
        assertEquals(-1, notConcerned.get("rating").getAsInt());
        assertEquals("", notConcerned.get("comment").getAsString());
        assertTrue(notConcerned.get("irrelevant").getAsBoolean());
        // Once everything is answered, a fresh repository returns null questions.
        assertNull(new NewsFeedRepository().getQuestions());
    }

    @Test
    public void teacherAnswersProQuestionsWithTheSchoolAndCannotGoBack() throws Exception {
        AnswerActivity answer = answers("teacher.0001");
        assertEquals(2, answer.viewPager.getAdapter().getCount());
        View first = page(answer, "1 / 2");
        // Teachers get no close button. It is invisible rather than gone, so it still keeps its
        // space in the layout.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.closel).getVisibility());
        ((RatingBar) first.findViewById(R.id.ratingBar)).setRating(5);
        first.findViewById(R.id.send).performClick();
        Backend.idleUntil(() -> answer.viewPager.getAdapter().getCount() == 1);
        // The teacher's rating carries school_id 1.
        assertEquals(1, ratings().get(0).getAsJsonObject().get("school_id").getAsInt());
        // Back is ignored while pro questions remain, so the activity keeps running.
        answer.onBackPressed();
        assertFalse(answer.isFinishing());
    }

    @Test
    public void withoutQuestionsATaskRootOpensTheMainScreenInANewTask() {
        // Started with no extras and no sign-in, the activity has nothing to ask and hands off to
        // the main screen.
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class).setup().get();
        Intent main = shadowOf(answer).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // It uses NEW_TASK plus CLEAR_TASK because this activity is the task root here, so the
        // main screen replaces the whole task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
    }

    @Test
    public void accountWithoutAdvisorStaysOnTheMainScreen() throws Exception {
        // guardian.0002 has no questions, so the main screen starts nothing.
        assertNull(mainScreenOf("guardian.0002"));
    }

    @Test
    public void dutchLocaleShowsTheDutchQuestion() throws Exception {
        // The default locale is global to the JVM, so finally restores it even when an assertion
        // fails.
        Locale previous = Locale.getDefault();
        Locale.setDefault(new Locale("nl", "NL"));
        try {
            AnswerActivity answer = answers("guardian.0001");
            assertEquals("Bent u tevreden over de ontvangst?", ((TextView) page(answer, "1 / 2").findViewById(R.id.question)).getText().toString());
        } finally {
            Locale.setDefault(previous);
        }
    }

    @Test
    public void pageRulesForRatingCommentAndFailures() throws Exception {
        AnswerActivity answer = answers("guardian.0001");
        View first = page(answer, "1 / 2");
        View send = first.findViewById(R.id.send);
        // Sending with no rating is refused with a toast.
        send.performClick();
        assertEquals("Merci de mettre une note de 1 à 5", ShadowToast.getTextOfLatestToast());
        RatingBar ratingBar = first.findViewById(R.id.ratingBar);
        TextView label = first.findViewById(R.id.notation);
        ratingBar.setRating(2);
        assertEquals("Pas terrible", label.getText().toString());
        // Setting 0 is raised to 1, and the label shows the one-star wording.
        ratingBar.setRating(0);
        assertEquals(1f, ratingBar.getRating(), 0f);
        assertEquals("Catastrophique", label.getText().toString());
        TextView size = first.findViewById(R.id.size);
        ((EditText) first.findViewById(R.id.comment)).setText(new String(new char[180]).replace('\0', 'a'));
        assertEquals("180/200", size.getText().toString());
        assertEquals(R.drawable.rounded_login_active, shadowOf(size.getBackground()).getCreatedFromResId());
        // Round-trips the account through Gson to change only its token, then installs it so the
        // server turns down the next send.
        JsonObject expired = new Gson().toJsonTree(Global.getInstance().getUserManager().getCurrentAccount()).getAsJsonObject();
        expired.addProperty("token", "expired");
        Global.getInstance().getUserManager().setCurrentAccount(new Gson().fromJson(expired, Account.class));
        send.performClick();
        Backend.idleUntil(() -> "Merci de ré-essayer".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Merci de ré-essayer", ShadowToast.getTextOfLatestToast());
        // A failed send keeps both pages and re-enables the button for another try.
        assertEquals(2, answer.viewPager.getAdapter().getCount());
        assertTrue(send.isEnabled());
        // The reset stops the wait below from matching the toast left by the previous failure.
        ShadowToast.reset();
        // With the server stopped, the request fails to connect and gives the same retry message.
        backend.stop();
        send.performClick();
        Backend.idleUntil(() -> "Merci de ré-essayer".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Merci de ré-essayer", ShadowToast.getTextOfLatestToast());
        assertEquals(2, answer.viewPager.getAdapter().getCount());
    }
}
