/*
 * Stand-in for the ShimmerRecyclerView library, which no reachable registry serves: a plain
 * RecyclerView that layouts can inflate, without the shimmer placeholder.
 */
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ShimmerRecyclerView extends RecyclerView {
    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
