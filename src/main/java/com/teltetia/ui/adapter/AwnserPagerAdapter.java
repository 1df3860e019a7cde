/*
 * Builds one swipeable answer page per QuestionPublication, where the user gives a one-to-five
 * star rating with an optional comment, or marks the question as not concerning them, and sends it
 * through the advisor REST client. Each page is inflated in instantiateItem, which wires all of
 * that page's listeners around local views. The pages share the adapter's publications list, the
 * ViewPager and a LinearLayout whose children are removed at the same index as answered
 * publications. After a successful send the answered page is removed and the pager moves to a
 * neighbour, or the activity finishes when it was the only question left.
 */
package com.teltetia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.data.model.advisor.QuestionPublication;
import com.teltetia.data.model.advisor.Rating;
import com.teltetia.global.Global;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import java.util.ArrayList;
import java.util.Locale;

import net.steamcrafted.loadtoast.LoadToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class AwnserPagerAdapter extends PagerAdapter {
    private Context context;
    private Activity activity;
    private SpringDotsIndicator wormDotsIndicator;
    private ViewPager pager;
    /**
     * Its children are removed by the same index as publications, so the two must stay in step,
     * one child per publication.
     */
    private LinearLayout linearLayout;
    private ArrayList<QuestionPublication> publications;
    /**
     * Stored in upper case from the default locale, but every comparison below lower-cases it
     * again before checking the prefix.
     */
    private String language;

    public AwnserPagerAdapter(ArrayList<QuestionPublication> publications, Context c, Activity activity, ViewPager pager, SpringDotsIndicator wormDotsIndicator, LinearLayout linearLayout) {
        context = c;

        this.publications = publications;
        this.activity = activity;
        this.pager = pager;
        this.wormDotsIndicator = wormDotsIndicator;
        this.linearLayout = linearLayout;
        language = Locale.getDefault().getLanguage().toUpperCase();
    }

    @Override
    public int getCount() {
        return this.publications.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Looks the page up by its view tag in the current list; a tag no longer present returns
     * POSITION_NONE, which makes ViewPager drop that page after notifyDataSetChanged, otherwise
     * the page keeps its current index.
     */
    @Override
    public int getItemPosition(Object object) {
        View view = (View) object;
        int i = publications.indexOf(view.getTag());
        if (i == -1)
            return POSITION_NONE;
        else
            return i;
    }

    /**
     * Inflates one page, binds the publication at this position and wires the switch, rating bar,
     * comment box and send button, which all share the page-local views captured here; the
     * returned view is itself the page key checked by isViewFromObject.
     */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final QuestionPublication publication = this.publications.get(position);
        final ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.activity_answer, container, false);
        RelativeLayout r1 = viewGroup.findViewById(R.id.other);
        RelativeLayout r2 = viewGroup.findViewById(R.id.all);
        Switch aSwitch = viewGroup.findViewById(R.id.switch2);
        TextView nonc = viewGroup.findViewById(R.id.nonconcerne);
        TextView send = viewGroup.findViewById(R.id.send);

        // Taps on the page background areas and on the root close the soft keyboard opened by the
        // comment field.
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("OUTSIDE CLICL", "OUTSITE CLIC");
                hideSoftKeyboard(activity);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("OUTSIDE CLICL", "OUTSITE CLIC");
                hideSoftKeyboard(activity);
            }
        });
        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("OUTSIDE CLICL", "OUTSITE CLIC");
                hideSoftKeyboard(activity);
            }
        });
        final TextView name = viewGroup.findViewById(R.id.ano);
        final RatingBar ratingBar = viewGroup.findViewById(R.id.ratingBar);
        final TextView question = viewGroup.findViewById(R.id.question);
        final TextView schoolN = viewGroup.findViewById(R.id.school_name);
        TextView textView = viewGroup.findViewById(R.id.number);
        // One-based counter, e.g. position 0 of 4 publications reads "1 / 4".
        textView.setText((position + 1) + " / " + publications.size());
        final ImageView transition = viewGroup.findViewById(R.id.shader);
        // Tapping the label toggles the switch, which in turn runs the switch listener below.
        nonc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aSwitch.setChecked(!aSwitch.isChecked());
            }
        });
        transition.setVisibility(View.INVISIBLE);
        // Swallows clicks while the overlay is shown
        transition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Checking the switch enables sending without a rating and shows the overlay; unchecking
        // greys the button to 0.5 again only if no star is set.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    send.setAlpha(1f);
                    nonc.setTextColor(context.getResources().getColor(R.color.red));
                    transition.setVisibility(View.VISIBLE);
                } else {
                    if (ratingBar.getRating() < 1) {
                        send.setAlpha(0.5f);
                    } else {
                        send.setAlpha(1f);
                    }
                    transition.setVisibility(View.INVISIBLE);
                    nonc.setTextColor(context.getResources().getColor(R.color.black_light));
                }
            }
        });
        // Picks the translation matching the locale prefix: fr, es, de, pt (using the Ptbr text),
        // en, nl or it; any other language tries English, then French. When the chosen translation
        // is null the question text is left as inflated. For example a "ja" locale with no English
        // text shows the French one.
        if (language != null) {
            if (language.toLowerCase().startsWith("fr")) {
                if (publication.getQuestion_content().getFr() != null)
                    question.setText(publication.getQuestion_content().getFr());
            } else {
                if (language.toLowerCase().startsWith("es")) {
                    if (publication.getQuestion_content().getEs() != null)
                        question.setText(publication.getQuestion_content().getEs());
                } else {
                    if (language.toLowerCase().startsWith("de")) {
                        if (publication.getQuestion_content().getDe() != null)
                            question.setText(publication.getQuestion_content().getDe());
                    } else {
                        if (language.toLowerCase().startsWith("pt")) {
                            if (publication.getQuestion_content().getPtbr() != null)
                                question.setText(publication.getQuestion_content().getPtbr());
                        } else {
                            if (language.toLowerCase().startsWith("en")) {
                                if (publication.getQuestion_content().getEn() != null)
                                    question.setText(publication.getQuestion_content().getEn());
                            } else {
                                if (language.toLowerCase().startsWith("nl")) {
                                    if (publication.getQuestion_content().getNl() != null)
                                        question.setText(publication.getQuestion_content().getNl());
                                } else {
                                    if (language.toLowerCase().startsWith("it")) {
                                        if (publication.getQuestion_content().getIt() != null)
                                            question.setText(publication.getQuestion_content().getIt());
                                    } else {
                                        if (publication.getQuestion_content().getEn() != null)
                                            question.setText(publication.getQuestion_content().getEn());
                                        else {
                                            if (publication.getQuestion_content().getFr() != null)
                                                question.setText(publication.getQuestion_content().getFr());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            if (publication.getQuestion_content().getEn() != null)
                question.setText(publication.getQuestion_content().getEn());
            else {
                if (publication.getQuestion_content().getFr() != null)
                    question.setText(publication.getQuestion_content().getFr());
            }
        }
        // Only the first selected entry's name is shown; an empty or null list leaves the field as
        // inflated.
        if (publication.getSelected() != null && publication.getSelected().size() > 0)
            schoolN.setText(publication.getSelected().get(0).getName());
        final TextView ratingt = viewGroup.findViewById(R.id.notation);
        // Hidden until the first rating change makes it visible.
        ratingt.setVisibility(View.INVISIBLE);
        final TextView size = viewGroup.findViewById(R.id.size);
        TextView close = viewGroup.findViewById(R.id.closel);
        // Guardians get the close button instead of the name field; the same guardian check later
        // picks the endpoint and whether school_id is sent.
        if (!Global.getInstance().getUserManager().getCurrentAccount().getUser().isGuardian()) {
            close.setVisibility(View.INVISIBLE);
            name.setVisibility(View.VISIBLE);
        } else {
            name.setVisibility(View.GONE);
            close.setVisibility(View.VISIBLE);

        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        final EditText editText = viewGroup.findViewById(R.id.comment);
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Badge colour tracks length: up to 170 green, 171 to 199 rounded_login_active,
                // exactly 200 red. The label reads e.g. "42/200".
                if (editable.length() <= 170) {
                    size.setBackground(context.getResources().getDrawable(R.drawable.rounded_green));
                }
                if (editable.length() > 170 && editable.length() < 200) {
                    size.setBackground(context.getResources().getDrawable(R.drawable.rounded_login_active));
                }
                if (editable.length() == 200) {
                    size.setBackground(context.getResources().getDrawable(R.drawable.rounded_red));
                }
                size.setText(editable.length() + "/" + "200");
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's alpha acts as its enabled flag. A rating change or checking the
                // switch sets 1f; unchecking with a rating below 1 sets 0.5f. While an answer is
                // being sent the button is disabled, so a second tap sends nothing.
                if (send.getAlpha() == 1f || aSwitch.isChecked()) {
                    send.setEnabled(false);
                    // For a four-star rating with the switch off this gives rating 4, the typed
                    // comment, the publication id and irrelevant false; with the switch on it
                    // sends rating -1, an empty comment and irrelevant true.
                    final JsonObject o = new JsonObject();
                    if (aSwitch.isChecked())
                        o.addProperty("rating", -1);
                    else
                    o.addProperty("rating", (int) ratingBar.getRating());
                    if (aSwitch.isChecked())
                        o.addProperty("comment", "");
                    else
                        o.addProperty("comment", editText.getText().toString());
                    o.addProperty("question_publication_id", publication.id);
                    o.addProperty("irrelevant",aSwitch.isChecked());
                    // Only non-guardian requests carry the school id, and they go to
                    // rateQuestionPro.
                    if (!Global.getInstance().getUserManager().getCurrentAccount().getUser().isGuardian())
                        o.addProperty("school_id",publication.school_id);

                    final LoadToast lt = new LoadToast(context);
                    lt.setText(context.getResources().getString(R.string.sending));
                    lt.setBackgroundColor(context.getResources().getColor(R.color.white));
                    lt.setTextColor(context.getResources().getColor(R.color.black));
                    lt.setProgressColor(context.getResources().getColor(R.color.primary));
                    lt.show();
                    // Shared by both endpoints; an unsuccessful HTTP status is routed into
                    // onFailure so the button is re-enabled for a retry.
                    Callback<Rating> ratingCallback = new Callback<Rating>() {
                        @Override
                        public void onResponse(Call<Rating> call, Response<Rating> response) {
                            // An error status takes the failure path, with its retry message.
                            if (!response.isSuccessful()) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            lt.success();
                            Toast.makeText(context, "Merci pour votre réponse", Toast.LENGTH_LONG).show();

                            // Waits one second after success so the toast is seen before the page
                            // changes.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Thread() {
                                @Override
                                public void run() {

                                    // With one question left there is nothing to slide to, so the
                                    // activity closes.
                                    if (publications.size() == 1) {
                                        activity.finish();
                                    } else {
                                        // Slides to the previous page when answering the last one,
                                        // otherwise to the next, so the animation runs before the
                                        // answered page is removed.
                                        if (position == publications.size() - 1)
                                            pager.setCurrentItem(position - 1, true);
                                        else
                                            pager.setCurrentItem(position + 1, true);
                                        // The 280 ms delay lets the slide finish first; then the
                                        // publication and its matching LinearLayout child are
                                        // removed, getItemPosition drops the page, and the pager
                                        // jumps without animation to the index the answered page
                                        // held. For example, answering index 0 of 3 slides to 1,
                                        // then removes 0, and the former index 1 page is shown at
                                        // 0.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                publications.remove(position);
                                                linearLayout.removeView(linearLayout.getChildAt(position));
                                                notifyDataSetChanged();
                                                pager.setCurrentItem(position, false);
                                            }
                                        }, 280);
                                    }
                                }
                            }, 1_000);

                        }

                        @Override
                        public void onFailure(Call<Rating> call, Throwable t) {
                            lt.error();
                            // Re-enabled so the user can try again; the loading toast shows its
                            // error state.
                            send.setEnabled(true);
                            Toast.makeText(context, "Merci de ré-essayer", Toast.LENGTH_LONG).show();
                        }
                    };
                    if (Global.getInstance().getUserManager().getCurrentAccount().getUser().isGuardian()) {
                        Global.getInstance().getRestClientAdvisor().rateQuestion(o).enqueue(ratingCallback);
                    } else {
                        Global.getInstance().getRestClientAdvisor().rateQuestionPro(o).enqueue(ratingCallback);
                    }

                } else {
                    // Reached when the switch is off and no rating has raised the button's alpha
                    // to 1.
                    Toast.makeText(context, "Merci de mettre une note de 1 à 5", Toast.LENGTH_LONG).show();
                }
            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float nombreEtoile, boolean fromUser) {
                // The text label stays hidden when Global reports isBabilou, even though its text
                // and icon are still updated.
                if (Global.getInstance().isBabilou())
                    ratingt.setVisibility(View.INVISIBLE);
                else
                    ratingt.setVisibility(View.VISIBLE);
                int color = Color.parseColor("#e25953");
                // Each whole star count sets a label, an icon and a colour for the bar's progress
                // drawable; fractions are truncated, so 3.5 is treated as 3.
                switch ((int) nombreEtoile) {
                    case 1:
                        ratingt.setText("Catastrophique");
                        ratingt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.un, 0, 0, 0);
                        break;
                    // Clearing the bar to zero forces it back to one star, so a rating below 1 is
                    // never kept once the user has touched it.
                    case 0:
                        ratingt.setText("Catastrophique");
                        ratingt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.un, 0, 0, 0);
                        color = Color.parseColor("#e25953");
                        ratingBar.setRating(1);
                        break;
                    case 2:
                        ratingt.setText("Pas terrible");
                        ratingt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.deux, 0, 0, 0);
                        color = Color.parseColor("#ff7700");
                        break;
                    case 3:
                        ratingt.setText("moyen");
                        ratingt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.trois, 0, 0, 0);
                        color = Color.parseColor("#ffbf00");
                        break;
                    case 4:
                        ratingt.setText("Super");
                        ratingt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.quatre, 0, 0, 0);
                        color = Color.parseColor("#B5E655");
                        break;
                    case 5:
                        ratingt.setText("Excellent, Bravo !");
                        ratingt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cinq, 0, 0, 0);
                        color = Color.parseColor("#00a050");
                        break;
                    default:
                        break;
                }
                // Any rating change marks the send button as ready.
                send.setAlpha(1f);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    ratingBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        });


        container.addView(viewGroup);
        return viewGroup;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Closes the soft keyboard for whichever view holds focus; does nothing when the activity is
     * null or no focused view has a window token.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        activity.getCurrentFocus().getWindowToken(), 0);
            }

        }
    }
}
