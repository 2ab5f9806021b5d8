// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), not served: pages through its items in a horizontal
// RecyclerView with the holder the app supplies, shows one indicator image per page, turns the page every 5 seconds
// once started, and reports taps and page changes.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {
    private final RecyclerView pages;
    private final LinearLayoutManager layout;
    private final LinearLayout dots;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<T> items = new ArrayList<>();
    private int[] indicator;
    private int current;
    private OnItemClickListener onItemClick;
    private OnPageChangeListener onPageChange;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                pages.scrollToPosition((current + 1) % items.size());
                select((current + 1) % items.size());
            }
            handler.postDelayed(this, 5000);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new RecyclerView(context);
        layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pages.setLayoutManager(layout);
        new PagerSnapHelper().attachToRecyclerView(pages);
        pages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int state) {
                if (onPageChange != null) {
                    onPageChange.onScrollStateChanged(view, state);
                }
                int page = layout.findFirstCompletelyVisibleItemPosition();
                if (state == RecyclerView.SCROLL_STATE_IDLE && page >= 0 && page != current) {
                    select(page);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (onPageChange != null) {
                    onPageChange.onScrolled(view, dx, dy);
                }
            }
        });
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams at = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        at.addRule(ALIGN_PARENT_BOTTOM);
        at.addRule(CENTER_HORIZONTAL);
        addView(dots, at);
    }

    @SuppressWarnings("unchecked")
    public ConvenientBanner<T> setPages(final CBViewHolderCreator creator, List<T> data) {
        items = data == null ? new ArrayList<T>() : data;
        current = 0;
        pages.setAdapter(new RecyclerView.Adapter<Holder<T>>() {
            @NonNull
            @Override
            public Holder<T> onCreateViewHolder(@NonNull ViewGroup parent, int type) {
                return creator.createHolder(LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull final Holder<T> holder, int position) {
                holder.updateUI(items.get(position));
                holder.itemView.setOnClickListener(v -> {
                    if (onItemClick != null) {
                        onItemClick.onItemClick(holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        setPageIndicator(indicator);
        return this;
    }

    /** Images for an unselected and the selected page. */
    public ConvenientBanner<T> setPageIndicator(int[] images) {
        indicator = images;
        dots.removeAllViews();
        for (int i = 0; images != null && i < items.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(6, 0, 6, 12);
            dots.addView(dot);
        }
        showDots();
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        onItemClick = listener;
        return this;
    }

    /** Reports the page now shown, then every page change. */
    public ConvenientBanner<T> setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChange = listener;
        if (listener != null && !items.isEmpty()) {
            listener.onPageSelected(current);
        }
        return this;
    }

    public ConvenientBanner<T> startTurning() {
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, 5000);
        return this;
    }

    private void select(int page) {
        current = page;
        showDots();
        if (onPageChange != null) {
            onPageChange.onPageSelected(page);
        }
    }

    private void showDots() {
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((ImageView) dots.getChildAt(i)).setImageResource(indicator[i == current ? 1 : 0]);
        }
    }
}
