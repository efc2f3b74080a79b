/*
 * Three int id constants that javac inlines into every class reading them.
 */
package app.attrs;

public final class AttrIds {
    public static final int attrIdFirst = 2130903097;
    public static final int attrIdSecond = 2130903801;
    public static final int attrIdThird = 2130904099;
}
