/*
 * Drives the profile step of sign-up under Robolectric against the fake server from the Backend
 * rule, and checks toasts, the next fragment and the stored users. Each test seeds the static
 * fields that the email, code and password steps leave behind, builds NewSignUpActivity, fills the
 * names, picks a relation view and presses next. Reaching SignUpFragmentRelatives in the frame
 * means the step passed, while a refusal shows as a toast. Account creation is read back from
 * backend.state(), where the tests expect five users whenever nothing was created.
 */
package com.teltetia.ui.activity.fragment.signUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.teltetia.Backend;
import com.teltetia.R;
import com.teltetia.ui.activity.NewSignUpActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpFragmentProfilTest {
    @Rule
    public Backend backend = new Backend();

    private NewSignUpActivity activity;

    /** Opens the profile step as the earlier steps leave it. */
    private SignUpFragmentProfil profile(boolean adding, String email, String code, String password) {
        NewSignUpActivity.Adding = adding;
        SignUpFragmentEmail.email = email;
        SignUpFragmentCode.code = code;
        SignUpFragmentPassword.password = password;
        // Cleared so that a child found after next() can only come from this run, not from an
        // earlier test that set the same static.
        SignUpFragmentPassword.child = null;
        // The statics are set before setup() so that the fragment placed in R.id.frame already
        // sees them when it is created.
        activity = Robolectric.buildActivity(NewSignUpActivity.class).setup().get();
        return (SignUpFragmentProfil) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private void next(SignUpFragmentProfil profile, String firstname, String lastname, View relation) throws Exception {
        profile.firstNameField.setText(firstname);
        profile.lastNameField.setText(lastname);
        // A null relation skips the click, so a choice made earlier on the same fragment stays
        // selected.
        if (relation != null) relation.performClick();
        profile.getView().findViewById(R.id.next).performClick();
        // Returns once either the relatives step or any toast has appeared, and callers read the
        // outcome from whichever it was.
        Backend.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof SignUpFragmentRelatives
                || ShadowToast.shownToastCount() > 0);
    }

    /**
     * Linear search of the users array by email; an absent email fails the test with that email as
     * its message.
     */
    private JsonObject user(String email) throws Exception {
        for (var user : backend.state().getAsJsonArray("users"))
            if (user.getAsJsonObject().get("email").getAsString().equals(email)) return user.getAsJsonObject();
        throw new AssertionError(email);
    }

    private boolean movedOn() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof SignUpFragmentRelatives;
    }

    @Test
    public void eachMissingFieldShowsItsError() throws Exception {
        SignUpFragmentProfil profile = profile(false, "new.parent@mail.example", "c1003", "SECRET1");
        // Empty first name gives err1 even though a relation is picked.
        next(profile, "", "Roux", profile.item01);
        assertEquals(activity.getString(R.string.inscription_profil_err1), ShadowToast.getTextOfLatestToast());
        next(profile, "Zoé", "", null);
        assertEquals(activity.getString(R.string.inscription_profil_err2), ShadowToast.getTextOfLatestToast());
        // Reopened because item01 is still selected from the first call, and only a fresh fragment
        // with no relation reaches err3, whose toast adds the register_new_relation text after a
        // space.
        profile = profile(false, "new.parent@mail.example", "c1003", "SECRET1");
        next(profile, "Zoé", "Roux", null);
        assertEquals(activity.getString(R.string.inscription_profil_err3) + " " + activity.getString(R.string.register_new_relation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void validCodeCreatesTheAccountWithItsChildAndProfile() throws Exception {
        SignUpFragmentProfil profile = profile(false, "new.parent@mail.example", "c1003", "SECRET1");
        next(profile, "Zoé", "Roux", profile.item02);
        assertTrue(movedOn());
        assertEquals("c1003", SignUpFragmentPassword.child.getCode());
        JsonObject user = user("new.parent@mail.example");
        assertEquals("Zoé", user.get("firstname").getAsString());
        assertEquals("Roux", user.get("lastname").getAsString());
        // The test expects item02 to be stored as positionId 0.
        assertEquals(0, user.get("positionId").getAsInt());
    }

    @Test
    public void signedInUserAddingAChildWithTheirTakenEmailGoesOnToTheProfile() throws Exception {
        Backend.signIn("guardian.0002");
        // Email is null because a signed-in user is adding a child, so the fragment shows the
        // account's first name as text and hides the input, leaving only a relation to pick.
        SignUpFragmentProfil profile = profile(true, null, "c1003", "SECRET1");
        assertEquals("Paul", profile.firstnameTextView.getText().toString());
        assertEquals(View.GONE, profile.firstNameField.getVisibility());
        profile.item05.performClick();
        profile.getView().findViewById(R.id.next).performClick();
        Backend.idleUntil(this::movedOn);
        assertTrue(movedOn());
        // item05 is expected to set positionId 8 on the existing guardian record.
        assertEquals(8, user("guardian.0002@staging.mail.example").get("positionId").getAsInt());
    }

    @Test
    public void shortPasswordShowsItsError() throws Exception {
        SignUpFragmentProfil profile = profile(false, "new.parent@mail.example", "c1003", "abc");
        next(profile, "Zoé", "Roux", profile.item01);
        // A three-letter password is refused at this step with the password step's err4, and no
        // user is added.
        assertEquals(activity.getString(R.string.inscription_mdp_err4), ShadowToast.getTextOfLatestToast());
        assertEquals(5, backend.state().getAsJsonArray("users").size());
    }

    @Test
    public void codeStartingWithGGoesStraightOn() throws Exception {
        SignUpFragmentProfil profile = profile(false, "new.parent@mail.example", "g42", "SECRET1");
        next(profile, "Zoé", "Roux", profile.item01);
        // A code beginning with g moves on without creating a user, and progress1 ends hidden.
        assertTrue(movedOn());
        assertEquals(View.GONE, profile.progress1.getVisibility());
        assertEquals(5, backend.state().getAsJsonArray("users").size());
    }
}
