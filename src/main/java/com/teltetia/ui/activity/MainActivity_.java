/*
 * Subclass of MainActivity whose only addition is an intent builder aimed at this class.
 * startForResult uses the result-returning start when the builder's context is an activity, and a
 * plain start otherwise, where the request code goes unused.
 */
package com.teltetia.ui.activity;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

public final class MainActivity_ extends MainActivity {

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
