/*
 * Describes a label as text plus drawable, color and text resource ids, each resolved against a
 * Context when asked for. A resource id of 0 means unset, and the getters then fall back to the
 * plain text, the gray fallback color or the placeholder drawable. The constructor sets only the
 * text and the drawable id.
 */
package app.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import androidx.appcompat.content.res.AppCompatResources;

public class IconLabel {

    /**
     * Returned by getDrawable when no drawable id is set; it stays null until something assigns
     * it.
     */
    private Drawable placeholderDrawable;

    private String text = "";

    private int fallbackColor = Color.GRAY;

    private int textResId = 0;

    private int drawableResId = 0;

    private int colorResId = 0;

    public IconLabel(String text, @DrawableRes int drawableResId) {
        this.text = text;
        this.drawableResId = drawableResId;
    }

    @ColorInt
    public int getColor(Context context) {
        // A nonzero id is resolved for the given context, and an id that does not exist throws
        // Resources.NotFoundException.
        if (colorResId != 0) {
            return ContextCompat.getColor(context, colorResId);
        }
        return fallbackColor;
    }

    public Drawable getDrawable(Context context) {
        if (drawableResId != 0) {
            // Resolution goes through AppCompatResources first; if it throws NotFoundException,
            // ContextCompat is tried with the same id.
            try {
                return AppCompatResources.getDrawable(context, drawableResId);
            } catch (Resources.NotFoundException ignore) {
                return ContextCompat.getDrawable(context, drawableResId);
            }
        }
        return placeholderDrawable;
    }

    public String getText(Context context) {
        // A nonzero textResId takes priority over the text field, and getString throws
        // Resources.NotFoundException for an id that does not exist.
        return textResId != 0 ? context.getString(textResId) : text;
    }
}
