/*
 * Binds the view fields declared in RelativesFragment to the inflated layout and then starts that
 * fragment's setup. onCreate swaps in this instance's notifier so that init_ registers the
 * fragment on it, then puts the previous notifier back. onCreateView keeps the root view and
 * inflates a fallback layout when the parent returns none. onViewCreated fires the notifier, which
 * makes onViewChanged look up each field by id and call init(). onDestroyView clears the root and
 * every bound field, and instances come from builder(), which attaches the builder's arguments.
 */
package com.teltetia.ui.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.teltetia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RelativesFragment_
    extends RelativesFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was active, so it can be restored after
        // super.onCreate and later registrations elsewhere go to that one again.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView has cleared the root, lookups return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The fallback layout is inflated only when the parent class supplies no view of its own.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_new_card_post_start, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and the bound widgets lets the old view hierarchy be released; the
        // next onCreateView and onViewCreated pass assigns them again.
        contentView_ = null;
        background = null;
        loadmore = null;
        create_cp = null;
        manus = null;
        call = null;
        video = null;
        invisibleheader = null;
        tabLayout = null;
        emptyView = null;
        fade = null;
        recyclerView = null;
        swipeRefresh = null;
        recyclerViewDemande = null;
        swipeRefreshDemande = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated, when contentView_ is already set, so the lookups in
        // onViewChanged can find their views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the widget type in the layout, and a mismatch throws
        // ClassCastException; an id absent from the layout leaves its field null.
        background = ((RelativeLayout) hasViews.internalFindViewById(R.id.background));
        loadmore = ((RelativeLayout) hasViews.internalFindViewById(R.id.loadmore));
        create_cp = ((FloatingActionMenu) hasViews.internalFindViewById(R.id.create_cp));
        manus = ((FloatingActionButton) hasViews.internalFindViewById(R.id.manus));
        call = ((FloatingActionButton) hasViews.internalFindViewById(R.id.call));
        video = ((FloatingActionButton) hasViews.internalFindViewById(R.id.video));
        invisibleheader = ((FloatingActionButton) hasViews.internalFindViewById(R.id.invisibleheader));
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        emptyView = ((LinearLayout) hasViews.internalFindViewById(R.id.emptyView));
        fade = ((RelativeLayout) hasViews.internalFindViewById(R.id.fade));
        recyclerView = ((ShimmerRecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefresh));
        recyclerViewDemande = ((ShimmerRecyclerView) hasViews.internalFindViewById(R.id.recyclerViewDemande));
        swipeRefreshDemande = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshDemande));
        // init() is called only after every field above has been assigned, so it may use any of
        // them.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_ , RelativesFragment>
    {


        @Override
        public RelativesFragment build() {
            // The builder creates this subclass rather than the base class, so the view binding
            // above applies to fragments it builds.
            RelativesFragment_ fragment_ = new RelativesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
