/*
 * Keeps the account in memory and, as Gson JSON, under a single key in a private preference file.
 * The constructor restores it at startup. setCurrentAccount and login change only the in-memory
 * value, so a new account survives a restart only once saveAccount has run.
 */
package com.teltetia.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teltetia.data.model.Account;

/**
 * Holds the signed-in account; saveAccount() keeps it for the next start.
 */
public class UserManager {
    private static final String ACCOUNT = "ACCOUNT";
    private final SharedPreferences preferences;
    private Account currentAccount;

    public UserManager(Context context) {
        preferences = context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
        // With nothing saved, getString returns null and Gson turns that into a null account.
        currentAccount = new Gson().fromJson(preferences.getString(ACCOUNT, null), Account.class);
    }

    public Account getCurrentAccount() {
        return currentAccount;
    }

    public void setCurrentAccount(Account account) {
        currentAccount = account;
    }

    public void login(Account account) {
        setCurrentAccount(account);
    }

    public void saveAccount() {
        // apply() writes in the background; a null account is stored as the JSON text "null".
        preferences.edit().putString(ACCOUNT, new Gson().toJson(currentAccount)).apply();
    }
}
