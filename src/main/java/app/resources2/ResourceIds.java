/*
 * Holds two layout ids in a public array, plus the index values 0 and 1 that select them.
 */
package app.resources2;

public final class ResourceIds {

    public static int[] layoutIds = {2130968577, 2130968578};
    public static int firstIndex = 0;
    public static int secondIndex = 1;

}
