/*
 * Builds click and item-click listeners that keep a host view's existing listener working and also
 * log an analytics event for each click. The factory methods create a listener from a binding, a
 * root view and a host view. At construction, each listener saves the host's previous listener. On
 * every click it calls that saved listener first, then passes the binding and both views to
 * logClickEvent. logClickEvent builds the event parameters, adds the codeless marker and queues
 * the logging on the FacebookSdk executor.
 */
package app.analytics.codeless;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.facebook.FacebookSdk;

import java.lang.ref.WeakReference;

/**
 * Event handlers for codeless events.
 */

public class CodelessEventListeners {

    /**
     * The listener is only created here, and installing it on hostView is left to the caller.
     * isAttached reports whether all three arguments were non-null.
     */
    public static CodelessClickListener newViewClickListener(z6.a_2 eventBinding, View rootView, View hostView) {
        return new CodelessClickListener(eventBinding, rootView, hostView);
    }

    public static CodelessItemClickListener newItemClickListener(z6.a_2 eventBinding, View rootView, AdapterView hostView) {
        return new CodelessItemClickListener(eventBinding, rootView, hostView);
    }

    /**
     * The event name is read from the mapping and the parameters are built before the task is
     * queued, so the Runnable only captures final locals.
     */
    private static void logClickEvent(z6.a_2 mapping, View rootView, View clickedView) {
        final String eventName = mapping.b();
        final Bundle parameters = y6.c_2.f(mapping, rootView, clickedView);

        // Store the value to sum as a number
        if (parameters.containsKey("_valueToSum")) {
            // _valueToSum arrives as a string and is replaced under the same key by the double
            // that a7.b_2.f returns for it.
            parameters.putDouble("_valueToSum",
                    a7.b_2.f(parameters.getString("_valueToSum")));
        }

        // Every event logged through this path carries _is_fb_codeless set to 1.
        parameters.putString("_is_fb_codeless", "1");

        // Logging runs as a task on the FacebookSdk executor, so the click handler does not wait
        // for it.
        FacebookSdk.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                w6.g_2.h(FacebookSdk.getApplicationContext()).g(eventName, parameters);
            }
        });
    }

    public static class CodelessClickListener implements View.OnClickListener {

        /**
         * True only when the constructor got all three arguments and filled the fields below.
         */
        private boolean attached;

        /**
         * Weak references let the root and host views be collected while this listener still
         * exists. Once either reference is cleared, clicks are still passed on but are no longer
         * logged.
         */
        private WeakReference<View> viewRef;
        private WeakReference<View> hostRef;

        private z6.a_2 eventBinding;
        /**
         * This is the listener returned by z6.f_2.f for the host at construction. It runs ahead of
         * logging so the host's own behaviour is kept.
         */
        private View.OnClickListener originalListener;

        public boolean isAttached() {
            return attached;
        }

        private CodelessClickListener(z6.a_2 eventBinding, View rootView, View hostView) {
            this.attached = false;
            if (eventBinding == null || rootView == null || hostView == null) {
                return;
            }

            this.originalListener = z6.f_2.f(hostView);
            this.eventBinding = eventBinding;
            this.hostRef = new WeakReference<>(hostView);
            this.viewRef = new WeakReference<>(rootView);

            this.attached = true;
        }

        @Override
        public void onClick(View view) {
            // Trigger original click listener for host view at first.
            if (originalListener != null) {
                originalListener.onClick(view);
            }

            if (viewRef.get() != null && hostRef.get() != null) {
                logClickEvent(eventBinding, viewRef.get(), hostRef.get());
            }
        }
    }

    /**
     * Follows the same scheme for AdapterView rows, but reads the previous listener straight from
     * getOnItemClickListener.
     */
    public static class CodelessItemClickListener implements AdapterView.OnItemClickListener {

        private boolean attached;

        private WeakReference<View> viewRef;
        private WeakReference<AdapterView> hostRef;

        private z6.a_2 eventBinding;
        private AdapterView.OnItemClickListener originalListener;

        public boolean isAttached() {
            return attached;
        }

        private CodelessItemClickListener(z6.a_2 eventBinding, View rootView, AdapterView hostView) {
            this.attached = false;
            if (eventBinding == null || rootView == null || hostView == null) {
                return;
            }

            this.originalListener = hostView.getOnItemClickListener();
            this.eventBinding = eventBinding;
            this.hostRef = new WeakReference<>(hostView);
            this.viewRef = new WeakReference<>(rootView);

            this.attached = true;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The original listener gets the exact adapter view, row, position and id. The logged
            // clicked view is the AdapterView itself, not the tapped row.
            if (originalListener != null) {
                originalListener.onItemClick(adapterView, view, i, l);
            }

            if (viewRef.get() != null && hostRef.get() != null) {
                logClickEvent(eventBinding, viewRef.get(), hostRef.get());
            }
        }
    }

}
