/*
 * The three ways a PresenterBinder can scope the presenter it binds.
 */
package presenters;

public enum BindingMode {
    LOCAL,
    WEAK,
    GLOBAL
}
