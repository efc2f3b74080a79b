// Stand-in for Yandex MapKit runtime (com.yandex.runtime), not served here: wraps the view a
// placemark shows; only the members the project calls.
package com.yandex.runtime.ui_view;

import android.view.View;
import android.view.ViewGroup;

public class ViewProvider {
    private final View view;
    private final boolean cacheable;

    public ViewProvider(View view) {
        this(view, true);
    }

    public ViewProvider(View view, boolean cacheable) {
        this.view = view;
        this.cacheable = cacheable;
        snapshot();
    }

    public View getView() {
        return view;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    /** Measures and lays out the view at its wrapped size, as a placemark icon would be. */
    public void snapshot() {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
