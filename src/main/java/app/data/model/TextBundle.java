package app.data.model;

/**
 * Four values that cannot change once the object is built.
 */
public class TextBundle {
  public final String first;
  public final String second;
  public final String third;
  public final String fourth;

  public TextBundle(
    String first, String second, String third, String fourth, TextBundleBuilder b) {

    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
  }

  /** Marker type of the last constructor parameter; callers pass null. */
  public static class TextBundleBuilder {
  }
}
