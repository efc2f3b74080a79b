package layout;

/**
 * A positioning aid with no content of its own, so groups never measure it.
 */
public class Guideline extends Widget {
}
