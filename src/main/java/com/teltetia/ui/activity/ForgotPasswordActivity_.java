/*
 * A screen made of a single text field, filled from the "email" extra. IntentBuilder_ sets that
 * extra under the same key and starts the screen.
 */
package com.teltetia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * The forgotten-password screen, opened with the email typed on the login screen.
 */
public class ForgotPasswordActivity_ extends BaseActivity {
    public static final String EMAIL_EXTRA = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText emailField = new EditText(this);
        // A missing extra passes null to setText, which leaves the field empty.
        emailField.setText(getIntent().getStringExtra(EMAIL_EXTRA));
        setContentView(emailField);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, ForgotPasswordActivity_.class);
        }

        public IntentBuilder_ email(String email) {
            return super.extra(EMAIL_EXTRA, email);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting from an activity returns a result under requestCode. From any other context
            // the screen starts plainly and requestCode goes unused.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
