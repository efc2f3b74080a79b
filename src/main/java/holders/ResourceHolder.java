package holders;

/**
 * Holds a resource of type T for its owner (BitmapCache keeps its bitmap in one).
 */
public abstract class ResourceHolder<T> {
}
