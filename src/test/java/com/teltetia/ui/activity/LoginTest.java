/*
 * Exercises the login activity against the Node server. open sets the config's environment and
 * then builds the generated LoginActivity_, because tests see different controls and prefilled
 * values per environment. signIn fills both fields, clicks login and waits until either a next
 * screen starts or a toast shows. It returns the started intent, or null when none started. Tests
 * cover a successful login, the keyboard action, field validation, an unreachable server,
 * switching the local server address, the staging fixture buttons, and the sign-up and
 * forgotten-password links.
 */
package com.teltetia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.view.inputmethod.EditorInfo;

import com.teltetia.Backend;
import com.teltetia.R;
import com.teltetia.global.Global;
import com.teltetia.global.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public Backend backend = new Backend();

    private LoginActivity open(String environment) {
        // The environment has to be set before the activity is built.
        Global.getInstance().getConfig().setProperty("environment", environment);
        return Robolectric.buildActivity(LoginActivity_.class).setup().get();
    }

    private Intent signIn(LoginActivity login, String email, String password) throws Exception {
        login.emailField.setText(email);
        login.passwordField.setText(password);
        login.login.performClick();
        // Either outcome ends the wait: a started screen on success or a toast on failure. Without
        // the toast check, a failed login would wait the full ten seconds.
        Backend.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void guardianSignsInAndIsRememberedInProduction() throws Exception {
        LoginActivity login = open("production");
        // In production the email field starts empty, unlike the local build's prefilled address.
        assertEquals("", login.emailField.getText().toString());
        Intent next = signIn(login, "guardian.0002@staging.mail.example", "LOCAL_PASSWORD");
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(View.GONE, login.progressBar12.getVisibility());
        // A freshly built UserManager still returns the signed-in account.
        assertEquals("guardian.0002@staging.mail.example", new UserManager(Global.getInstance()).getCurrentAccount().getEmail());
        // Reopening the screen fills the email with the last signed-in address.
        assertEquals("guardian.0002@staging.mail.example", open("production").emailField.getText().toString());
    }

    @Test
    public void keyboardDoneWithWrongPasswordShowsItsMessage() throws Exception {
        LoginActivity login = open("production");
        login.emailField.setText("guardian.0002@staging.mail.example");
        login.passwordField.setText("NOT_THE_PASSWORD");
        // Triggers the Done action directly, so login starts from the keyboard without a click.
        login.passwordField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Backend.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(login.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        // A rejected login leaves no current account.
        assertNull(Global.getInstance().getUserManager().getCurrentAccount());
    }

    @Test
    public void eachRuleShowsItsMessageAndSendsNothing() throws Exception {
        // Each row holds the email, the password and the expected message's resource id as text.
        // The cases are an empty email, an email with an incomplete domain, an empty password and
        // a five-letter password.
        String[][] cases = {
                {"", "LOCAL_PASSWORD", "" + R.string.error_email_blank},
                {"guardian.0002@staging", "LOCAL_PASSWORD", "" + R.string.error_invalid_email},
                {"guardian.0002@staging.mail.example", "", "" + R.string.error_password_blank},
                {"guardian.0002@staging.mail.example", "LOCAL", "" + R.string.error_invalid_password}};
        for (String[] c : cases) {
            LoginActivity login = open("production");
            login.emailField.setText(c[0]);
            login.passwordField.setText(c[1]);
            login.login.performClick();
            // Checked right after the click with no idling, so validation runs within the click
            // itself, and the spinner stays hidden.
            assertEquals(login.getString(Integer.parseInt(c[2])), ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, login.progressBar12.getVisibility());
        }
    }

    @Test
    public void stoppedBackendShowsTheNetworkMessage() throws Exception {
        backend.stop();
        // The local environment points at the default address, whose server is now stopped.
        LoginActivity login = open("local");
        assertNull(signIn(login, "guardian.0001@staging.mail.example", "LOCAL_PASSWORD"));
        assertEquals(login.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localBuildSendsTheNextLoginToTheChangedAddress() throws Throwable {
        // The second server on 8766 lives only inside the statement below; ExternalResource stops
        // it in a finally block even if an assertion fails.
        Backend other = new Backend(8766);
        other.apply(new org.junit.runners.model.Statement() {
            @Override
            public void evaluate() throws Throwable {
                LoginActivity login = open("local");
                login.urlField.setText("http://127.0.0.1:8766/");
                // Applying the changed address finishes the login screen.
                login.change.performClick();
                assertEquals(true, login.isFinishing());
                // The default server is stopped, so a successful next login shows that the new
                // address was saved and used.
                backend.stop();
                Intent next = signIn(open("local"), "guardian.0001@staging.mail.example", "LOCAL_PASSWORD");
                assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
            }
        }, null).evaluate();
    }

    @Test
    public void stagingDebugButtonsFillTheirFixtures() {
        LoginActivity login = open("staging");
        // Staging shows the debug buttons that fill in fixture credentials.
        assertEquals(View.VISIBLE, login.debug.getVisibility());
        login.dparent.performClick();
        assertEquals("fixtures+guardian1-ch1-2-3-4-5-sec1-2-3-s1-2@demo.example", login.emailField.getText().toString());
        assertEquals("GUARDIAN_PASSWORD", login.passwordField.getText().toString());
        login.dteacher.performClick();
        assertEquals("fixtures+teacher2-sec1-2-s1@demo.example", login.emailField.getText().toString());
        login.ddirector.performClick();
        assertEquals("DIRECTOR_PASSWORD", login.passwordField.getText().toString());
    }

    @Test
    public void linksOpenSignUpAndForgottenPasswordWithTheTypedEmail() {
        LoginActivity login = open("production");
        login.sign_up.performClick();
        assertEquals(NewSignUpActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.emailField.setText("guardian.0002@staging.mail.example");
        // The forgotten-password link carries the typed email into the next screen.
        login.findViewById(R.id.forgetPassword).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        ForgotPasswordActivity_ forgot = Robolectric.buildActivity(ForgotPasswordActivity_.class, next).setup().get();
        // The field is found by position, as the first child of the content view.
        EditText field = (EditText) ((ViewGroup) forgot.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("guardian.0002@staging.mail.example", field.getText().toString());
    }
}
