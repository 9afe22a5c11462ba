// Stand-in for the unserved com.ethanhua.skeleton library: while shown, the RecyclerView holds
// `count` rows of the placeholder layout; hide() puts the real adapter back.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * While shown, the RecyclerView's adapter is swapped for one that gives `count` rows of the load()
 * layout, inflated bare and never bound; the library wraps its rows in a shimmer animation by
 * default, which these rows never get.
 */
public class RecyclerViewSkeletonScreen implements SkeletonScreen {

    private final RecyclerView mRecyclerView;
    private final RecyclerView.Adapter mActualAdapter;
    private final PlaceholderAdapter mPlaceholderAdapter;

    private RecyclerViewSkeletonScreen(Builder builder) {
        mRecyclerView = builder.mRecyclerView;
        mActualAdapter = builder.mActualAdapter;
        mPlaceholderAdapter = new PlaceholderAdapter(builder.mLayout, builder.mCount);
    }

    @Override
    public void show() {
        mRecyclerView.setAdapter(mPlaceholderAdapter);
    }

    @Override
    public void hide() {
        // Only undoes show(): an adapter the app set meanwhile stays.
        if (mRecyclerView.getAdapter() == mPlaceholderAdapter) {
            mRecyclerView.setAdapter(mActualAdapter);
        }
    }

    public static class Builder {
        private final RecyclerView mRecyclerView;
        private RecyclerView.Adapter mActualAdapter;
        private int mLayout;
        private int mCount = 10;

        Builder(RecyclerView recyclerView) {
            mRecyclerView = recyclerView;
        }

        public Builder adapter(RecyclerView.Adapter adapter) {
            mActualAdapter = adapter;
            return this;
        }

        public Builder load(@LayoutRes int skeletonLayoutResID) {
            mLayout = skeletonLayoutResID;
            return this;
        }

        public Builder count(int itemCount) {
            mCount = itemCount;
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }

    private static class PlaceholderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int mLayout;
        private final int mCount;

        PlaceholderAdapter(int layout, int count) {
            mLayout = layout;
            mCount = count;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(mLayout, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return mCount;
        }
    }
}
