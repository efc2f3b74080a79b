/*
 * Declares a single int type code for list items.
 */
package app.list;

public interface ItemTyped {

    int getItemType();

}
