/*
 * Signs a user in with email and password, and adapts the login screen to the build environment
 * and app brand. init wires the screen: a server URL override in local builds, a show/hide toggle
 * for the password, a debug panel of role buttons in staging or local builds, a remembered email
 * otherwise, per-brand logo scaling and the keyboard Done action. login validates the annotated
 * fields through startValidation and sends the credentials with SignUpAccessor.login. On success
 * it stores the email, hands the account to userManager and opens the main screen in a fresh task.
 * init dereferences the view fields directly, so they must be bound before it runs.
 */
package com.teltetia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetia.R;
import com.teltetia.accesor.SignUpAccessor;
import com.teltetia.data.model.Account;
import com.teltetia.global.Global;
import com.teltetia.util.ValidationListener;
import com.mobsandgeeks.saripaar.annotation.Regex;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login activity
 */
public class LoginActivity extends BaseActivity {
    @Regex(messageResId = R.string.error_invalid_email, order = 2, pattern = "^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-+]+)*@[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-+]+)*(\\.[A-Za-z]{2,})$")
    @Required(messageResId = R.string.error_email_blank, order = 1)
    EditText emailField;
    /**
     * Six characters is the minimum, so a five-character password such as "abcde" is rejected with
     * error_invalid_password.
     */
    @Required(messageResId = R.string.error_password_blank, order = 3)
    @TextRule(messageResId = R.string.error_invalid_password, minLength = 6, order = 4)
    EditText passwordField;
    LinearLayout debug;
    Button login, dparent, dteacher, ddirector, dcoordo, dsponsor, sign_up, change;
    RelativeLayout localServeurChange;
    ViewGroup contactUsContainer;
    ViewGroup mainLayout;

    Handler handler = new Handler();
    ProgressBar progressBar12;
    /**
     * Serves both as the SharedPreferences file name and as the key inside that file.
     * saveLoginEmailAddress also writes the same key into the preference_file_key file.
     */
    private static final String EMAIL_ADDRESS = "EMAIL_ADDRESS";
    private static final String KEY_COOKIE = "KEY_COOKIE";
    ImageView logo, viewP;
    ScrollView scrollView;
    /**
     * True while the password is masked. The eye button flips it together with the field's
     * transformation method.
     */
    boolean hide = true;
    EditText urlField;
    private static final int ERROR_DIALOG_REQUEST_CODE = 1;
    private boolean retryProviderInstall;
    ImageView sendFeed;

    /**
     * Makes the debug panel visible and gives each role button a handler that fills in test
     * credentials for the current environment. It ends by prefilling both fields from the config.
     */
    public void handleDebugMode() {
        debug.setVisibility(View.VISIBLE);

        dcoordo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailField.setText("fixtures+coord1-s1-2-3@demo.example");
                passwordField.setText("COORDINATOR_PASSWORD");
            }
        });
        dsponsor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailField.setText("fixtures+sponsor1-s1@demo.example");
                passwordField.setText("SPONSOR_PASSWORD");
            }
        });

        ddirector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These checks are separate ifs, not else branches, so when several flags are true
                // the last matching block's values remain. A local build therefore ends with the
                // local pair.
                if (global.isStaging()) {
                    emailField.setText("fixtures+director1@demo.example");
                    passwordField.setText("DIRECTOR_PASSWORD");
                } else {
                    emailField.setText("director_one@demo.example");
                    passwordField.setText("DIRECTOR_PASSWORD_2");
                }
                if (global.isFamilizzApp()) {
                    emailField.setText("directeur5@family.example");
                    passwordField.setText("FAMILY_DIRECTOR_PASSWORD");
                }
                if (global.isLocal()) {
                    emailField.setText("user1@staging.demo.example");
                    passwordField.setText("LOCAL_PASSWORD");
                }
            }
        });

        dparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (global.isStaging()) {
                    emailField.setText("fixtures+guardian1-ch1-2-3-4-5-sec1-2-3-s1-2@demo.example");
                    passwordField.setText("GUARDIAN_PASSWORD");
                } else {
                    emailField.setText("parent.one@school.example");
                    passwordField.setText("DEFAULT_PASSWORD");
                }

                if (global.isLocal()) {
                    emailField.setText("guardian.0001@staging.mail.example");
                    passwordField.setText("LOCAL_PASSWORD");
                }

            }
        });

        dteacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (global.isStaging()) {
                    emailField.setText("fixtures+teacher2-sec1-2-s1@demo.example");
                    passwordField.setText("TEACHER_PASSWORD");
                } else {
                    emailField.setText("teacher_one@demo.example");
                    passwordField.setText("TEACHER_PASSWORD_2");
                }
                if (global.isFamilizzApp()) {
                    emailField.setText("teacher1@family.example");
                    passwordField.setText("DEFAULT_PASSWORD");
                }

            }
        });
        // Prefills both fields from the config keys "user.email" and "user.password", passing a
        // different second argument for each environment. Outside the isFamilizzApp branch, a
        // staging build overwrites the first pair with the staging pair.
        if (!global.isFamilizzApp()) {
            emailField.setText(global.getConfig().getProperty("user.email", "parent.one@school.example"));
            passwordField.setText(global.getConfig().getProperty("user.password", "USER_PASSWORD"));
            if (global.isStaging()) {
                emailField.setText(global.getConfig().getProperty("user.email", "staff.0001@staging.nursery.example"));
                passwordField.setText(global.getConfig().getProperty("user.password", "STAGING_USER_PASSWORD"));
            }
        } else {
            emailField.setText(global.getConfig().getProperty("user.email", "manager.one@family.example"));
            passwordField.setText(global.getConfig().getProperty("user.password", "FAMILY_USER_PASSWORD"));

        }
    }

    void init() {
        // Local builds expose a server URL field, prefilled with the current server address.
        if (Global.getInstance().isLocal()) {
            urlField.setText(Global.getInstance().getServerAddress());
            localServeurChange.setVisibility(View.VISIBLE);
            change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = urlField.getText().toString();
                    // commit writes synchronously, so the new "url" is saved before
                    // reInitAllClient runs and before the screen finishes.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("url", url).commit();
                    Global.getInstance().reInitAllClient();
                    finish();
                }
            });
        } else localServeurChange.setVisibility(View.GONE);
        // Starts masked, matching the initial hide = true.
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        viewP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hide) {
                    viewP.setImageDrawable(getResources().getDrawable(R.drawable.eye_closed));
                    passwordField.setTransformationMethod(null);
                    hide = false;
                } else {
                    viewP.setImageDrawable(getResources().getDrawable(R.drawable.eye));
                    hide = true;
                    passwordField.setTransformationMethod(new PasswordTransformationMethod());
                }

            }
        });
        // Hidden by default. handleDebugMode shows it again in staging or local builds.
        debug.setVisibility(View.GONE);

        // Outside staging and local builds, only the email saved at the last successful login is
        // prefilled. If none was stored, the field is left empty.
        if (!Global.getInstance().isStaging() && !global.isLocal()) {
            String email = getSharedPreferences(EMAIL_ADDRESS,
                    Context.MODE_PRIVATE).getString(EMAIL_ADDRESS, "");

            emailField.setText(email);
        } else {
            handleDebugMode();
        }
        // Runs after handleDebugMode, so a local build ends up with these credentials whatever the
        // debug code set.
        if (global.isLocal()) {
            emailField.setText("guardian.0001@staging.mail.example");
            passwordField.setText("LOCAL_PASSWORD");

        }
        if(sendFeed!=null) sendFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The brand checks below are independent ifs. A build that matches more than one ends with
        // the logo scale of the last matching block.
        if (global.isBabilou()) {
            logo.setImageDrawable(getResources().getDrawable(R.drawable.logo_login));
            login.setBackgroundResource(R.drawable.rounded_login_active);
        }
        if (global.isApajh()) {

            logo.setScaleX(1);
            logo.setScaleY(1);

            sign_up.setBackgroundResource(R.drawable.rounded_login_active);
        }

        if (global.isArmonea()) {
            logo.setImageDrawable(getResources().getDrawable(R.drawable.logo_login));

            logo.setScaleX(0.75f);
            logo.setScaleY(0.75f);
        }
        if (global.isEmera() || global.isKidsTown()) {
            logo.setScaleX(1.25f);
            logo.setScaleY(1.25f);
        }
        if (global.isBlossom()) {
            logo.setScaleX(0.75f);
            logo.setScaleY(0.75f);
        }
        if (global.isSiempre()) {
            logo.setScaleX(1.5f);
            logo.setScaleY(1.5f);
        }
        if (global.isBabypop()) {
            logo.setScaleX(1.5f);
            logo.setScaleY(1.5f);
        }
        if (global.isCascanueces() || global.isHoplakids() || global.isBebedu17()) {
            logo.setScaleX(1.25f);
            logo.setScaleY(1.25f);
        }

        passwordField.setTypeface(Typeface.SANS_SERIF);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The Done key on the password keyboard submits the form. Returning false leaves
                // the event unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                }
                return false;
            }
        });
        if (global.isFamilizzApp()) {
            contactUsContainer.setVisibility(View.GONE);
        }
        if (global.isColisee()) {
            sendFeed.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Nothing is sent unless validation succeeds. Both callback paths hide the progress bar that
     * is shown here.
     */
    void login() {
        startValidation(new ValidationListener() {
            @Override
            public void onValidationSucceeded() {
                hideSoftKeyboard();
                progressBar12.setVisibility(View.VISIBLE);
                Callback<Account> loginCallback = new Callback<Account>() {
                    @Override
                    public void onResponse(Call<Account> call, Response<Account> response) {
                        progressBar12.setVisibility(View.GONE);
                        // Success needs both a successful status and a non-null body. Any other
                        // response, including a server error, shows the wrong-password message.
                        if (response.body() != null && response.isSuccessful()) {
                            /*
                             * Start the next activity
                             */
                            getSharedPreferences(EMAIL_ADDRESS,
                                    Context.MODE_PRIVATE).edit().putString(EMAIL_ADDRESS, emailField.getText().toString()).apply();
                            // The email is stored twice: in the EMAIL_ADDRESS file that init reads
                            // back, and through saveLoginEmailAddress with an empty cookie.
                            saveLoginEmailAddress(emailField.getText().toString(), "");
                            // The account is handed to userManager and saved before the main
                            // screen starts.
                            userManager.login(response.body());
                            userManager.saveAccount();
                            // The new-task and clear-task flags drop the login screen, so pressing
                            // back on the main screen does not return here.
                            MainActivity_.intent(LoginActivity.this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION).start();
                        } else
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.wrong_password), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Call<Account> call, Throwable t) {
                        // onFailure covers calls that got no usable HTTP response, such as
                        // connectivity errors. It shows the network message rather than the
                        // wrong-password one.
                        progressBar12.setVisibility(View.GONE);
                        /*
                         * Display error message
                         */
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_network), Toast.LENGTH_LONG).show();
                    }
                };
                SignUpAccessor.login(emailField.getText().toString(), passwordField.getText().toString(), loginCallback);
            }
        });

    }

    void forgetPassword() {
        // Passes the current email text to the forgot-password screen, possibly as an empty
        // string.
        ForgotPasswordActivity_.intent(this).email(emailField.getText().toString()).start();
    }

    /**
     * Writes to the file named by R.string.preference_file_key, and commit blocks until the data
     * is written. The only call in this class passes an empty cookie.
     */
    void saveLoginEmailAddress(String emailAddress, String cookie) {
        SharedPreferences sharedPref = getSharedPreferences(
                global.getContext().getString(R.string.preference_file_key),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(EMAIL_ADDRESS,
                emailAddress);
        editor.putString(KEY_COOKIE,
                cookie);
        editor.commit();
    }

    void signUp() {
        startActivity(new Intent(this, NewSignUpActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 1 sets retryProviderInstall. The result code and data are
        // not inspected.
        if (requestCode == ERROR_DIALOG_REQUEST_CODE) {
            Log.e("PROVIDERS", "PROVIDER ACTIVITY RESULT");
            retryProviderInstall = true;

        }

    }
}
