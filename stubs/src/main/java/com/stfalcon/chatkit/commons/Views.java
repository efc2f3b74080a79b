// Stand-in for ChatKit (com.stfalcon.chatkit), not served here: a small RecyclerView-based message
// list and input; only the members the project calls. Views come from the layouts the app passes in.
package com.stfalcon.chatkit.commons;

import android.content.Context;
import android.view.View;

/**
 * Finds the library's views by their resource id name in the app's resources (the app's layouts
 * declare them), or by a tag of the same name on views the stand-in builds in code.
 */
public final class Views {
    private Views() {
    }

    public static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, String name) {
        int id = id(root.getContext(), name);
        View view = id != 0 ? root.findViewById(id) : null;
        if (view == null) {
            view = root.findViewWithTag(name);
        }
        return (T) view;
    }

    /** Gives a view built in code the library id of that name (when the app declares it) and tag. */
    public static <T extends View> T named(T view, String name) {
        int id = id(view.getContext(), name);
        if (id != 0) {
            view.setId(id);
        }
        view.setTag(name);
        return view;
    }
}
