/*
 * Base for the app's activities. It takes the application singleton and its user manager as
 * fields, and offers form validation and keyboard hiding.
 */
package com.teltetia.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.teltetia.global.Global;
import com.teltetia.global.UserManager;
import com.teltetia.util.ValidationListener;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set when the activity is constructed, which depends on Global.onCreate having already
     * published the instance.
     */
    protected Global global = Global.getInstance();
    protected UserManager userManager = global.getUserManager();

    /**
     * Runs the Saripaar rules of this activity's annotated fields in their order; the listener is
     * called only when all pass, else the first failed rule's message is shown.
     */
    public void startValidation(final ValidationListener listener) {
        // A new Validator on each call, so the rules are read from the fields as they are at that
        // moment.
        Validator validator = new Validator(this);
        validator.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationSucceeded() {
                listener.onValidationSucceeded();
            }

            @Override
            public void onValidationFailed(View failedView, Rule<?> failedRule) {
                // Failure shows only a toast and the listener is not called, so callers act on
                // success alone.
                Toast.makeText(BaseActivity.this, failedRule.getFailureMessage(), Toast.LENGTH_LONG).show();
            }
        });
        validator.validate();
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to use, so nothing is hidden.
        if (focus != null)
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
