/*
 * Shows a five-star rating prompt. Each star tap records the rating through rated(), fills stars
 * yellow, shows a thank-you toast and closes the screen. Only the fifth star also opens the app's
 * store listing and marks "rated" in first_pref. Click handlers bound from the layout either close
 * the screen or open an email composer addressed to support.
 */
package com.teltetia.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.teltetia.R;
import com.teltetia.util.RateApplication;

import java.util.Date;

/**
 *
 * @detailed rate application activity
 **/

public class RateApplicationActivity extends BaseActivity {
    /**
     * Star views are bound in onCreate and each gets its own click handler.
     */
    ImageView star1,star2,star3,star4,star5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_application);
        star1 = findViewById(R.id.star1);
        star2 = findViewById(R.id.star2);
        star3 = findViewById(R.id.star3);
        star4 = findViewById(R.id.star4);
        star5 = findViewById(R.id.star5);
        getSupportActionBar().hide();
        // A one-star tap records the rating and closes without sending the user to the store.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rated();
                star1.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
                Toast.makeText(RateApplicationActivity.this,"Merci !",Toast.LENGTH_LONG).show();
                finish();
            }
        });

        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rated();
                star2.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
                Toast.makeText(RateApplicationActivity.this,"Merci !",Toast.LENGTH_LONG).show();
                finish();
            }
        });

        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rated();
                star2.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
                star3.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
                Toast.makeText(RateApplicationActivity.this,"Merci !",Toast.LENGTH_LONG).show();
                finish();
            }
        });

        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rated();
                star2.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
                star3.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
                star4.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
                Toast.makeText(RateApplicationActivity.this,"Merci !",Toast.LENGTH_LONG).show();
                finish();
            }
        });

        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rated();
                star2.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
                star3.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
                star4.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
                star5.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
                // Only a five-star rating leads to the store. The market: scheme is handled by
                // whatever installed app resolves it.
                Uri uri = Uri.parse("market://details?id=" + "com.teltetia.TeltetiaApp");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store activity out of the back stack once the user leaves
                // it. NEW_DOCUMENT together with MULTIPLE_TASK opens it in a task separate from
                // this app.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                    // "rated" is set only when startActivity returns without throwing. It is
                    // separate from the "app_rated" flag that rated() writes for every star.
                    SharedPreferences prefs = getSharedPreferences("first_pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("rated", true);
                    editor.commit();
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                // The screen closes on both the store path and the fallback path.
                finish();
            }
        });
    }
    /**
     * Stores the rating time in milliseconds since the epoch under RateApplication's key with a
     * synchronous commit. It also sets "app_rated" in "first_pref" asynchronously with apply.
     */
    public void rated() {
        getSharedPreferences(RateApplication.Companion.getAccesString(), MODE_PRIVATE).edit()
                .putLong(RateApplication.Companion.getRated(),
                        new Date().getTime()).commit();

        SharedPreferences prefs = getSharedPreferences("first_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("app_rated", true);
        editor.apply();
    }
    public void rateApplication(View view) {

    }
    /**
     * The View parameter lets this method and sendEmail be bound as click handlers from the
     * layout.
     */
    public void closeView(View view) {
       finish();
    }

    public void sendEmail(View view) {
        // finish only schedules the activity to close. The rest of this method still runs and
        // starts the chooser.
        finish();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email. The recipient and
        // subject are fixed, and the body starts empty.
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_EMAIL  , new String[]{ "hello@demo.example"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Demo Android support");
        sendIntent.putExtra(Intent.EXTRA_TEXT   , "");
        try {
            startActivity(Intent.createChooser(sendIntent, "Send mail to Demo Androit support"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(RateApplicationActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
