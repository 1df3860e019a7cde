/*
 * init() expects every view field to be bound beforehand. It adds two tabs, gives each list its
 * own TextAdapter and starts the first load of both. Each load reads NewsFeedRepository on a new
 * thread, turns the result into strings and passes the change to show(), which applies it on the
 * main thread and updates visibility. page, loading and lastPage are written only on the main
 * thread, and they keep the scroll listener from asking for a page twice or past the end.
 */
package com.teltetia.ui.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.teltetia.data.model.News;
import com.teltetia.data.model.PendingPost;
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Postal cards: a tab for the cards, paged as the list reaches its end, and a tab for the
 * requests waiting for validation. Loading runs off the main thread.
 */
public class RelativesFragment extends Fragment {
    /**
     * Must be assigned before init() runs, which uses them without null checks.
     */
    RelativeLayout background, loadmore, fade;
    FloatingActionMenu create_cp;
    FloatingActionButton manus, call, video, invisibleheader;
    TabLayout tabLayout;
    LinearLayout emptyView;
    ShimmerRecyclerView recyclerView, recyclerViewDemande;
    SwipeRefreshLayout swipeRefresh, swipeRefreshDemande;

    private final NewsFeedRepository repository = new NewsFeedRepository();
    private final TextAdapter cards = new TextAdapter(), requests = new TextAdapter();
    /**
     * page is the last page loaded; lastPage turns true after a page comes back empty.
     */
    private int page;
    private boolean loading, lastPage;

    void init() {
        tabLayout.addTab(tabLayout.newTab().setText("Cartes"));
        tabLayout.addTab(tabLayout.newTab().setText("Demandes"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(cards);
        recyclerViewDemande.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewDemande.setAdapter(requests);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView list, int dx, int dy) {
                // canScrollVertically(1) is false at the bottom. For example, with page 2 shown
                // this asks for page 3, but only when no load is running and the end has not been
                // reached.
                if (!loading && !lastPage && !list.canScrollVertically(1)) loadCards(page + 1);
            }
        });
        // Pulling to refresh reloads page 1, which clears the cards and resets lastPage.
        swipeRefresh.setOnRefreshListener(() -> loadCards(1));
        swipeRefreshDemande.setOnRefreshListener(this::loadRequests);
        showTab();
        loadCards(1);
        loadRequests();
    }

    private void showTab() {
        // getSelectedTabPosition gives -1 when no tab is selected, and <= 0 treats that as the
        // cards tab.
        boolean cardsTab = tabLayout.getSelectedTabPosition() <= 0;
        swipeRefresh.setVisibility(cardsTab ? View.VISIBLE : View.GONE);
        swipeRefreshDemande.setVisibility(cardsTab ? View.GONE : View.VISIBLE);
        // The empty view reflects only the visible tab's item count.
        emptyView.setVisibility((cardsTab ? cards : requests).getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void loadCards(final int next) {
        // Set before the thread starts, so scroll events during the fetch start no second load.
        loading = true;
        // The footer shows only while a later page loads, not for page 1.
        if (next > 1) loadmore.setVisibility(View.VISIBLE);
        new Thread(() -> {
            List<String> texts = new ArrayList<>();
            try {
                List<News> news = repository.getPostalCards(next);
                if (news != null) for (News item : news) texts.add(item.text);
            } catch (Exception ignored) {
            }
            show(() -> {
                // Page 1 replaces the cards; every later page is appended.
                if (next == 1) cards.texts.clear();
                cards.texts.addAll(texts);
                page = next;
                // For example, if page 4 returns nothing, page becomes 4 and lastPage becomes
                // true, so scrolling requests nothing more.
                lastPage = texts.isEmpty();
                loading = false;
                loadmore.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                cards.notifyDataSetChanged();
            });
        }).start();
    }

    private void loadRequests() {
        new Thread(() -> {
            List<String> texts = new ArrayList<>();
            try {
                // No paging here; each load fetches the whole list and replaces it, and a failure
                // shows an empty list.
                List<PendingPost> posts = repository.getPendingNews();
                if (posts != null) for (PendingPost post : posts) texts.add(post.text);
            } catch (Exception ignored) {
            }
            show(() -> {
                requests.texts.clear();
                requests.texts.addAll(texts);
                swipeRefreshDemande.setRefreshing(false);
                requests.notifyDataSetChanged();
            });
        }).start();
    }

    /** Runs the update on the main thread while the view still exists. */
    private void show(Runnable update) {
        // Without an attached activity, the update is dropped.
        if (getActivity() != null) getActivity().runOnUiThread(() -> {
            // A null tabLayout means the views are not bound, so the update is skipped.
            if (tabLayout == null) return;
            update.run();
            // Runs after every update so that the empty view matches the new counts.
            showTab();
        });
    }

    /**
     * Shows one line of text per row. The loaders change texts directly on the main thread and
     * then call notifyDataSetChanged.
     */
    static class TextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> texts = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The root of simple_list_item_1 is a TextView, which onBindViewHolder relies on when
            // it casts itemView.
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(texts.get(position));
        }

        @Override
        public int getItemCount() {
            return texts.size();
        }
    }
}
