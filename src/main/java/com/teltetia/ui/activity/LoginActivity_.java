/*
 * Subclass of LoginActivity that binds the login screen's views once the layout is set. onCreate
 * registers this object with its own notifier while that notifier is the current one, runs the
 * parent's onCreate, restores the previous notifier and then sets the layout. Setting the layout
 * notifies the registered listener. onViewChanged then assigns each view field by id, attaches the
 * three click listeners and finally runs init(), so init() sees every field bound.
 */
package com.teltetia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.teltetia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the login screen's views by id once the layout is set, wires its buttons and runs init().
 */
public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ is static and goes to whichever notifier is current. Swapping
        // in this instance's notifier first makes sure onViewChanged is called on this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier does not undo the registration, because notifications go
        // through the instance field.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_login);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every call notifies, so any later setContentView binds the views again and runs init()
        // again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The generic cast is unchecked. A view of the wrong type fails at the explicit cast where
        // the field is assigned.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emailField = ((EditText) hasViews.internalFindViewById(R.id.emailField));
        passwordField = ((EditText) hasViews.internalFindViewById(R.id.passwordField));
        debug = ((LinearLayout) hasViews.internalFindViewById(R.id.debug));
        login = ((Button) hasViews.internalFindViewById(R.id.login));
        dparent = ((Button) hasViews.internalFindViewById(R.id.dparent));
        dteacher = ((Button) hasViews.internalFindViewById(R.id.dteacher));
        ddirector = ((Button) hasViews.internalFindViewById(R.id.ddirector));
        dcoordo = ((Button) hasViews.internalFindViewById(R.id.dcoordo));
        dsponsor = ((Button) hasViews.internalFindViewById(R.id.dsponsor));
        sign_up = ((Button) hasViews.internalFindViewById(R.id.sign_up));
        change = ((Button) hasViews.internalFindViewById(R.id.change));
        localServeurChange = ((RelativeLayout) hasViews.internalFindViewById(R.id.localServeurChange));
        contactUsContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.contactUsContainer));
        mainLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.mainLayout));
        progressBar12 = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar12));
        logo = ((ImageView) hasViews.internalFindViewById(R.id.logo));
        viewP = ((ImageView) hasViews.internalFindViewById(R.id.viewP));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        urlField = ((EditText) hasViews.internalFindViewById(R.id.urlField));
        sendFeed = ((ImageView) hasViews.internalFindViewById(R.id.sendFeed));
        // The layout must contain login, sign_up and forgetPassword, because their listeners are
        // attached without null checks.
        View forgetPassword = hasViews.internalFindViewById(R.id.forgetPassword);
        login.setOnClickListener(view -> login());
        sign_up.setOnClickListener(view -> signUp());
        forgetPassword.setOnClickListener(view -> forgetPassword());
        // Called last so that init() can use every bound field.
        init();
    }
}
