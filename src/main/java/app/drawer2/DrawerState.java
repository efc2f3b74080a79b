/*
 * The three drawer positions: left side open, right side open, or closed.
 */
package app.drawer2;

public enum DrawerState {
    LEFTOPEN,
    RIGHTOPEN,
    CLOSE
}
