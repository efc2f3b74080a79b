/*
 * Wraps a value of type Z with its class, a size and a recycle call.
 */
package app.resource;

public interface Resource<Z> {

    Class<Z> getResourceClass();

    Z get();

    int getSize();

    void recycle();
}
