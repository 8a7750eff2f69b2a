/*
 * onScroll only records positions; onScrollStateChanged acts on them once scrolling stops.
 * isLoading is the only guard against repeated onLoad calls, and only loadComplete clears it, so
 * the owner must call loadComplete after every load, including one that fails.
 */
package com.example.lenovo.qihuo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.example.lenovo.qihuo.R;

/**
 * A ListView that asks for more when scrolled to its last row: it shows a loading footer and calls
 * ILoadListener.onLoad once, until loadComplete hides the footer again.
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {
    private final View loadText;
    private ILoadListener iLoadListener;
    private boolean isLoading;
    private int lastVisibleItem;
    private int totalItemCount;

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View footer = LayoutInflater.from(context).inflate(R.layout.load_footer, this, false);
        loadText = footer.findViewById(R.id.load_text);
        // The footer is added as not selectable but is counted in totalItemCount, so the end is
        // reached only when the footer itself is on screen. For example, with 10 rows, first
        // visible index 5 and 6 rows visible, the count is 11, which equals 10 rows plus the
        // footer.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setInterface(ILoadListener iLoadListener) {
        this.iLoadListener = iLoadListener;
    }

    public void loadComplete() {
        isLoading = false;
        loadText.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With no listener set nothing happens and isLoading stays false, so setInterface can be
        // called after the user has already scrolled.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == totalItemCount && !isLoading
                && iLoadListener != null) {
            isLoading = true;
            loadText.setVisibility(View.VISIBLE);
            iLoadListener.onLoad();
        }
    }

    public interface ILoadListener {
        void onLoad();
    }
}
