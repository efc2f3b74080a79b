/*
 * Value type wrapping a non-null encoding name, created only through of and equal to another
 * Encoding exactly when the names match.
 */
package app.events2;

import java.util.Objects;

public final class Encoding {

  private final String name;

  private Encoding(String name) {
    // A null name throws NullPointerException, so equals and hashCode never see null.
    Objects.requireNonNull(name, "name is null");
    this.name = name;
  }

  public static Encoding of(String name) {
    return new Encoding(name);
  }

  public String getName() {
    return name;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Encoding)) return false;
    Encoding encoding = (Encoding) o;
    return name.equals(encoding.name);
  }

  @Override
  public int hashCode() {
    int h = 1000003;
    h ^= name.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "Encoding{" + "name=" + "\"" + name + "\"" + "}";
  }
}
