/*
 * One list page: its items, a count, and whether more follow.
 */
package app.list;

import java.util.List;

public interface Page<T> {

    boolean hasMore();

    List<T> getItems();

    int getCount();

}
