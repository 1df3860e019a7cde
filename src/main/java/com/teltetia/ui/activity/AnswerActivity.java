/*
 * Shows one or more QuestionPublication items in a swipeable pager, taken from the intent that
 * launched the screen. onCreate picks the list from the "question" extra, or builds a one-item
 * list from "singlequestion". It then adds a row of dot views and gives the list, the pager and
 * both indicators to AwnserPagerAdapter. A page-change listener keeps the hand-made dots in step
 * with the selected page. When no question arrives the screen leaves at once, and back navigation
 * is blocked for signed-in users who are not guardians.
 */
package com.teltetia.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.teltetia.R;
import com.teltetia.data.model.advisor.QuestionPublication;
import com.teltetia.global.Global;
import com.teltetia.ui.adapter.AwnserPagerAdapter;
import com.teltetia.util.MyViewPager;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import comulez.github.droplibrary.DropIndicator;

import java.util.ArrayList;

import net.steamcrafted.loadtoast.LoadToast;

import org.parceler.Parcels;

public class AnswerActivity extends AppCompatActivity {
    TextView notation, send, question, size, schoolname, close;
    MyViewPager viewPager;
    ArrayList<QuestionPublication> questionPublication;
    LinearLayout indicator;
    DropIndicator dropIndicator;
    SpringDotsIndicator wormDotsIndicator;
    RatingBar ratingBar;
    LoadToast lt;
    private EditText comment;
    /**
     * Index of the dot that is currently highlighted in indicator. It starts at 0, so the first
     * page change dims child 0 before lighting the new page.
     */
    Integer previous = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_main);
        indicator = findViewById(R.id.indicator);

        wormDotsIndicator = findViewById(R.id.dots_indicator);
        viewPager = findViewById(R.id.view_pager);
        if(getIntent()!=null && getIntent().getExtras()!=null){
            if(getIntent().getExtras().getParcelable("question")!=null){
                questionPublication = Parcels.unwrap(getIntent().getExtras().getParcelable("question"));
            }
            // A "singlequestion" extra overrides "question". Any list unwrapped from the first
            // extra is cleared and refilled with this one item, so the pager shows exactly one
            // page in that case.
            if(getIntent().getExtras().getParcelable("singlequestion")!=null){
                if(questionPublication==null)questionPublication = new ArrayList<>();
                else questionPublication.clear();
                QuestionPublication question = Parcels.unwrap(getIntent().getExtras().getParcelable("singlequestion"));
                questionPublication.add(question);
            }
        }
        // Neither extra supplied a question, so there is nothing to page through.
        if(questionPublication==null){
            // This activity is the task root, so finishing it would leave the task with nothing in
            // it. The main screen is started in a new, cleared task instead. Otherwise finish
            // returns to the activity underneath.
            if(isTaskRoot()){
                startActivity(new Intent(this, MainActivity .class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }else finish();
        }
        else {
            Drawable mDrawable = getResources().getDrawable(R.drawable.unfocus_dot);
            // densityDpi / DENSITY_DEFAULT (160) is the dp-to-pixel factor. At 480 dpi the scale
            // is 3, so each dot is 45 px with 12 px margins.
            final float scale = getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
            int px = (int) (15f * scale);
            int mgn = (int) (4f * scale);
            // One LayoutParams instance is shared by every dot, so all dots get the same size, the
            // same margins and a weight of 1.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(px, px, 1.0f);
            layoutParams.setMargins(mgn,mgn,mgn,mgn);
            // The loop starts at 1, so n questions add n-1 dots here. With 4 questions it adds 3
            // dots, and the last pass (i = 3) leaves weightSum at 4.
            for (int i = 1; i < questionPublication.size(); i++) {
                // ... Create the ImageView.
                ImageView dot = new ImageView(this);
                dot.setImageDrawable(mDrawable);
                // New dots start at half alpha, meaning unselected. onPageSelected raises the
                // current dot to full alpha.
                dot.setAlpha(0.5f);
                dot.setLayoutParams(layoutParams);
                dot.setColorFilter(Color.WHITE);
                indicator.addView(dot);
                indicator.setWeightSum(i+1);
            }
            viewPager.setAdapter(new AwnserPagerAdapter(questionPublication, this,this,viewPager,wormDotsIndicator,indicator));
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Resets the previously lit dot to half alpha first. The null check skips an
                    // index that has no child view.
                    if (indicator != null && indicator.getChildAt(previous) != null) {
                        indicator.getChildAt(previous).setAlpha(0.5f);
                        ((ImageView) indicator.getChildAt(previous)).setColorFilter(Color.WHITE);
                    }

                    // Stores the new index before lighting its dot, so the next page change knows
                    // which dot to dim.
                    previous = position;
                    indicator.getChildAt(position).setAlpha(1.0f);
                    ((ImageView) indicator.getChildAt(position)).setColorFilter(Color.WHITE);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The library dot indicator is bound to the same pager, so it follows page changes
            // alongside the hand-built row.
            wormDotsIndicator.setViewPager(viewPager);

            question = findViewById(R.id.question);
            schoolname = findViewById(R.id.school_name);
        }
    }

    @Override
    public void onBackPressed() {
       // Back is swallowed when a current account with a user exists and that user is not a
       // guardian. A missing account, a missing user or a guardian falls through to the default
       // back behaviour.
       if(Global.getInstance().getUserManager().getCurrentAccount()!=null
               &&Global.getInstance().getUserManager().getCurrentAccount().getUser()!=null
               &&(!Global.getInstance().getUserManager().getCurrentAccount().getUser().isGuardian())) return;
        else super.onBackPressed();
    }
}
