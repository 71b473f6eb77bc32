/*
 * Immutable holder for one boolean, fixed when constructed.
 */
package app.data.model;

public class FlagHolder {
  public final boolean enabled;
  
  public FlagHolder(boolean enabled) {
    this.enabled = enabled;
  }
}
