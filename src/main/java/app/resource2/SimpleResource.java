package app.resource2;

import app.resource.Resource;
import com.bumptech.glide.util.Preconditions;

/**
 * A {@link Resource} wrapping a constant non-null value. Does not require recycling.
 *
 * @param <T> The type of resource wrapped be this resource.
 */
public class SimpleResource<T> implements Resource<T> {
  protected final T value;

  public SimpleResource(T value) {
    // Rejects null here so that getResourceClass can call getClass on the value without a null
    // check.
    this.value = Preconditions.checkNotNull(value);
  }

  @Override
  public Class<T> getResourceClass() {
    // Reports the runtime class of the value, which may be a subclass of T.
    return (Class<T>) value.getClass();
  }

  @Override
  public final T get() {
    return value;
  }

  @Override
  public final int getSize() {
    return 1;
  }

  @Override
  public void recycle() {
    // Do nothing.
  }
}
