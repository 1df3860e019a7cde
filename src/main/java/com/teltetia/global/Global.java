/*
 * onCreate works in a fixed order. It publishes the static instance, loads the config asset,
 * creates the UserManager, which restores any saved account, and then builds the clients. Clients
 * must come last because getServerAddress reads the config, and the interceptor reads the user
 * manager on every request. Environment and brand checks each compare a single config property
 * with a literal. Other classes reach the clients only through the getters, which return whatever
 * the latest reInitAllClient call built.
 */
package com.teltetia.global;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.teltetia.data.model.Account;
import com.teltetia.service.Client.advisorClient;
import com.teltetia.service.Client.apiClient;
import com.teltetia.service.Client.restClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The application: settings from assets/config.properties, the signed-in account and the three
 * Retrofit clients built on the server address.
 */
public class Global extends Application {
    /**
     * Stays null until onCreate runs. Application.onCreate runs before any activity, so activity
     * field initialisers can rely on it.
     */
    private static Global instance;
    private final Properties config = new Properties();
    private UserManager userManager;
    private apiClient apiClient;
    private restClient restClient;
    private advisorClient restClientAdvisor;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A missing or unreadable asset stops the app at startup, since the server address and
        // every flag come from it.
        try (InputStream in = getAssets().open("config.properties")) {
            config.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("config.properties", e);
        }
        // Must be set before any request is sent, because the interceptor dereferences userManager
        // on every call.
        userManager = new UserManager(this);
        reInitAllClient();
    }

    public static Global getInstance() {
        return instance;
    }

    public Context getContext() {
        return this;
    }

    public Properties getConfig() {
        return config;
    }

    public boolean isStaging() {
        // A missing environment property makes both isStaging and isLocal false.
        return "staging".equals(config.getProperty("environment"));
    }

    public boolean isLocal() {
        return "local".equals(config.getProperty("environment"));
    }

    /**
     * At most one brand method can be true, since all of them compare the same single property. A
     * missing property makes all of them false.
     */
    private boolean isBrand(String brand) {
        return brand.equals(config.getProperty("brand"));
    }

    public boolean isBabilou() { return isBrand("babilou"); }
    public boolean isApajh() { return isBrand("apajh"); }
    public boolean isArmonea() { return isBrand("armonea"); }
    public boolean isEmera() { return isBrand("emera"); }
    public boolean isKidsTown() { return isBrand("kidstown"); }
    public boolean isBlossom() { return isBrand("blossom"); }
    public boolean isSiempre() { return isBrand("siempre"); }
    public boolean isBabypop() { return isBrand("babypop"); }
    public boolean isCascanueces() { return isBrand("cascanueces"); }
    public boolean isHoplakids() { return isBrand("hoplakids"); }
    public boolean isBebedu17() { return isBrand("bebedu17"); }
    public boolean isColisee() { return isBrand("colisee"); }
    public boolean isFamilizzApp() { return isBrand("familizz"); }

    /** Local builds take the "url" preference that the login screen's change button writes. */
    public String getServerAddress() {
        String address = config.getProperty("server.address");
        // Without a saved "url" preference, the configured address is used. Any saved value must
        // end in '/', because Retrofit's baseUrl rejects an address that does not.
        if (isLocal()) return PreferenceManager.getDefaultSharedPreferences(this).getString("url", address);
        return address;
    }

    /**
     * Rebuilds the three clients on the current address. Methods that declare no Authorization
     * header get the signed-in account's token; callbacks run on the main thread.
     */
    public void reInitAllClient() {
        // The account is looked up on every request, so signing in or out needs no rebuild. Only
        // an address change does.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            Account account = userManager.getCurrentAccount();
            // A header declared on the method wins. Otherwise the raw token becomes the whole
            // header value, with no scheme prefix.
            if (request.header("Authorization") == null && account != null && account.getToken() != null)
                request = request.newBuilder().header("Authorization", account.getToken()).build();
            return chain.proceed(request);
        }).build();
        Handler main = new Handler(Looper.getMainLooper());
        // callbackExecutor only affects enqueue(). A synchronous execute(), as MainActivity uses,
        // returns on the thread that called it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getServerAddress())
                .client(client)
                .callbackExecutor(main::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // All three clients share one Retrofit, so they share the base URL, the interceptor and
        // the converters. A reference held from before a rebuild still points at the old address.
        apiClient = retrofit.create(apiClient.class);
        restClient = retrofit.create(restClient.class);
        restClientAdvisor = retrofit.create(advisorClient.class);
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public apiClient getApiClient() {
        return apiClient;
    }

    public restClient getRestClient() {
        return restClient;
    }

    public advisorClient getRestClientAdvisor() {
        return restClientAdvisor;
    }
}
