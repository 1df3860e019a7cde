/*
 * onCreate shows the postal-card fragment, wires the menu button and starts a background thread
 * that runs start(). start() makes blocking calls in order: advisor initialisation, then the
 * questions, then the real-time token. An exception at any step skips the steps after it and is
 * only logged.
 */
package com.teltetia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.data.model.advisor.QuestionPublication;
import com.teltetia.service.WebSocket;
import com.teltetia.ui.activity.fragment.RelativesFragment_;
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedRepository;

import org.parceler.Parcels;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * The screen after login: the postal cards, a way to the menu, and off the main thread the
 * advisor's questions and the real-time connection.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the fragment, so it is added only on the
        // first creation to avoid a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.content, RelativesFragment_.builder().build()).commit();
        findViewById(R.id.menu).setOnClickListener(view -> startActivity(new Intent(this, MenuActivity.class)));
        new Thread(this::start).start();
    }

    void start() {
        NewsFeedRepository repository = new NewsFeedRepository();
        try {
            if (repository.initializeAdvisor()) {
                ArrayList<QuestionPublication> questions = repository.getQuestions();
                // Any non-null list opens the answer screen, even an empty one. Parceler can wrap
                // the list because the model is annotated with @Parcel.
                if (questions != null)
                    runOnUiThread(() -> startActivity(new Intent(this, AnswerActivity.class).putExtra("question", Parcels.wrap(questions))));
            }
            // execute() blocks this background thread, and its response stays on this thread.
            Response<JsonObject> response = global.getApiClient().getWebSocketAuthToken().execute();
            if (response.isSuccessful() && response.body() != null) {
                // A body without "token" makes get return null, so getAsString throws and the
                // catch below logs it.
                WebSocket.Companion.setToken(response.body().get("token").getAsString());
                new WebSocket().init();
            }
        } catch (Exception e) {
            // String.valueOf turns a null message into "null", since Log rejects a null message.
            Log.e("MainActivity", String.valueOf(e.getMessage()));
        }
    }
}
