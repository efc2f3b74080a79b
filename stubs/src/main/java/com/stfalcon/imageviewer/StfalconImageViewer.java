// Stand-in for StfalconImageViewer (com.stfalcon.imageviewer), not served here: a full-screen dialog with a
// swipeable pager of pictures, each filled by the caller's ImageLoader, zoomable when allowed, with an
// optional overlay view drawn over the pictures.
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.stfalcon.imageviewer.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StfalconImageViewer<T> {

    private final Builder<T> builder;
    private Dialog dialog;

    private StfalconImageViewer(Builder<T> builder) {
        this.builder = builder;
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The pictures sit in a plain pager with no swipe-to-dismiss in this stub, unlike the library,
     * where a vertical swipe on a picture closes the viewer.
     */
    private void open() {
        Context context = builder.context;
        dialog = new Dialog(context, builder.hiddenStatusBar
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen
                : android.R.style.Theme_Black_NoTitleBar);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        ViewPager pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return builder.images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = builder.zooming ? new PhotoView(container.getContext()) : new ImageView(container.getContext());
                if (!builder.zooming) {
                    page.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                builder.loader.loadImage(page, builder.images.get(position));
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(Math.max(0, Math.min(builder.startPosition, builder.images.size() - 1)), false);
        root.addView(pager, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        if (builder.overlayView != null) {
            if (builder.overlayView.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.overlayView.getParent()).removeView(builder.overlayView);
            }
            root.addView(builder.overlayView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }

        dialog.setContentView(root);
        dialog.show();
    }

    public static class Builder<T> {

        private final Context context;
        private final List<T> images;
        private final ImageLoader<T> loader;
        private int startPosition;
        private boolean hiddenStatusBar = true;
        private boolean zooming = true;
        private View overlayView;

        public Builder(Context context, List<T> images, ImageLoader<T> imageLoader) {
            this.context = context;
            this.images = new ArrayList<>(images);
            this.loader = imageLoader;
        }

        public Builder<T> withStartPosition(int position) {
            this.startPosition = position;
            return this;
        }

        public Builder<T> withHiddenStatusBar(boolean hidden) {
            this.hiddenStatusBar = hidden;
            return this;
        }

        public Builder<T> allowZooming(boolean allow) {
            this.zooming = allow;
            return this;
        }

        public Builder<T> withOverlayView(View view) {
            this.overlayView = view;
            return this;
        }

        public StfalconImageViewer<T> show() {
            StfalconImageViewer<T> viewer = new StfalconImageViewer<>(this);
            viewer.open();
            return viewer;
        }
    }
}
