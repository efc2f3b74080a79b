// Stand-in for ChatKit (com.stfalcon.chatkit), not served here: a small RecyclerView-based message
// list and input; only the members the project calls. Views come from the layouts the app passes in.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Reversed vertical list for a MessagesListAdapter that asks for more history near its end. */
public class MessagesList extends RecyclerView {
    private static final int VISIBLE_THRESHOLD = 5;

    private int currentPage;
    private int previousTotal;
    private boolean loading;

    public MessagesList(Context context) {
        this(context, null);
    }

    public MessagesList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessagesList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof MessagesListAdapter) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), VERTICAL, true);
            setLayoutManager(layoutManager);
            ((MessagesListAdapter) adapter).setLayoutManager(layoutManager);
            currentPage = 0;
            previousTotal = 0;
            loading = false;
        }
        super.setAdapter(adapter);
    }

    @SuppressWarnings("rawtypes")
    private void checkLoadMore() {
        Adapter adapter = getAdapter();
        if (!(adapter instanceof MessagesListAdapter) || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int total = layoutManager.getItemCount();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (total < previousTotal) {
            currentPage = 0;
            previousTotal = total;
            loading = total == 0;
        }
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        if (!loading && lastVisible + VISIBLE_THRESHOLD > total) {
            currentPage++;
            previousTotal = total;
            loading = true;
            ((MessagesListAdapter) adapter).onLoadMore(currentPage, total);
        }
    }
}
