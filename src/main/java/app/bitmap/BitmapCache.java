/*
 * Holds fixed positive bitmap dimensions together with a holder for a Bitmap resource.
 */
package app.bitmap;

import android.graphics.Bitmap;

import androidx.core.util.Preconditions;
import holders.ResourceHolder;

public class BitmapCache {
  private final int width;
  private final int height;
  private final ResourceHolder<Bitmap> bitmapHolder;

  public BitmapCache(int width, int height) {
    // Zero or negative sizes throw IllegalArgumentException, so both dimensions are at least 1.
    Preconditions.checkArgument(width > 0);
    Preconditions.checkArgument(height > 0);
    this.width = width;
    this.height = height;
    this.bitmapHolder = new ResourceHolder<Bitmap>() {
    };
  }
}
