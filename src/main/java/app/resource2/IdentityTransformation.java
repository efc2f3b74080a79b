package app.resource2;

import android.content.Context;

import app.options.Transformation;
import app.resource.Resource;

import java.security.MessageDigest;

/**
 * An transformation that does nothing and returns the given {@link Resource}.
 *
 * @param <T> The type of data being contained in the resource.
 */
public final class IdentityTransformation<T> implements Transformation<T> {
  /**
   * A single shared instance serves every type because it holds no state and returns its input
   * untouched.
   */
  private static final Transformation<?> IDENTITY = new IdentityTransformation<>();

  private IdentityTransformation() {
    // Do nothing.
  }

  /**
   * Returns an identity transformation for any resource of the given type.
   *
   * @param <T> The type of data contained by returned resources.
   */
  public static <T> IdentityTransformation<T> getInstance() {
    // This unchecked cast holds because the instance stores no T.
    return (IdentityTransformation<T>) IDENTITY;
  }

  /**
   * Adds no bytes, so the digest is the same as when no transformation is applied.
   */
  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // Do nothing.
  }

  @Override
  public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
    return resource;
  }
}
