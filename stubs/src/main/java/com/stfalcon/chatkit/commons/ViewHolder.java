// Stand-in for ChatKit (com.stfalcon.chatkit), not served here: a small RecyclerView-based message
// list and input; only the members the project calls. Views come from the layouts the app passes in.
package com.stfalcon.chatkit.commons;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewHolder<DATA> extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(DATA data);
}
