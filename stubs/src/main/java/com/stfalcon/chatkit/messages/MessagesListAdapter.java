// Stand-in for ChatKit (com.stfalcon.chatkit), not served here: a small RecyclerView-based message
// list and input; only the members the project calls. Views come from the layouts the app passes in.
package com.stfalcon.chatkit.messages;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.ViewHolder;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Messages newest first: position 0 is the newest and sits at the bottom of the reversed list.
 * addToStart adds a new message, addToEnd adds older history.
 */
public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    public interface OnMessageViewClickListener<MESSAGE extends IMessage> {
        void onMessageViewClick(View view, MESSAGE message);
    }

    /** One row of the list. */
    public static class Wrapper<DATA> {
        public DATA item;
        public boolean isSelected;

        Wrapper(DATA item) {
            this.item = item;
        }
    }

    @SuppressWarnings("rawtypes")
    protected List<Wrapper> items = new ArrayList<>();

    private final MessageHolders holders;
    private final String senderId;
    private final ImageLoader imageLoader;
    @SuppressWarnings("rawtypes")
    private final SparseArray<OnMessageViewClickListener> viewClickListeners = new SparseArray<>();
    private RecyclerView.LayoutManager layoutManager;
    private OnLoadMoreListener loadMoreListener;

    public MessagesListAdapter(String senderId, ImageLoader imageLoader) {
        this(senderId, new MessageHolders(), imageLoader);
    }

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return holders.createHolder(parent, viewType);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Wrapper wrapper = items.get(position);
        holders.bind(holder, wrapper.item, wrapper.isSelected, imageLoader, viewClickListeners);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return holders.getViewType(items.get(position).item, senderId);
    }

    /** Adds a new message at the newest end, scrolling to it when asked. */
    public void addToStart(MESSAGE message, boolean scroll) {
        items.add(0, new Wrapper<>(message));
        notifyItemRangeInserted(0, 1);
        if (layoutManager != null && scroll) {
            layoutManager.scrollToPosition(0);
        }
    }

    /** Adds older messages after the ones shown; reverse flips the given order first. */
    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        if (messages.isEmpty()) {
            return;
        }
        List<MESSAGE> ordered = new ArrayList<>(messages);
        if (reverse) {
            Collections.reverse(ordered);
        }
        int oldSize = items.size();
        for (MESSAGE message : ordered) {
            items.add(new Wrapper<>(message));
        }
        notifyItemRangeInserted(oldSize, ordered.size());
    }

    /** Replaces the message with the same id; false when there is none. */
    public boolean update(MESSAGE message) {
        return update(message.getId(), message);
    }

    /** Replaces the message whose id is oldId; false when there is none. */
    public boolean update(String oldId, MESSAGE newMessage) {
        int position = getMessagePositionById(oldId);
        if (position < 0) {
            return false;
        }
        items.set(position, new Wrapper<>(newMessage));
        notifyItemChanged(position);
        return true;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /** Clicks on the view with this id inside any message row go to the listener. */
    public void registerViewClickListener(int viewId, OnMessageViewClickListener<MESSAGE> listener) {
        viewClickListeners.append(viewId, listener);
    }

    void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /** Called by the list when the user scrolls near the oldest loaded message. */
    void onLoadMore(int page, int total) {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(page, total);
        }
    }

    @SuppressWarnings("rawtypes")
    private int getMessagePositionById(String id) {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i).item;
            if (item instanceof IMessage && ((IMessage) item).getId() != null
                    && ((IMessage) item).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
