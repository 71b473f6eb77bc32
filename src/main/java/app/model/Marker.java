package app.model;

/**
 * Declares no members, so instances carry no state beyond their identity.
 */
public class Marker {

}
