/*
 * Declares an empty public class with no fields or methods.
 */
package app.readonly;

public class Marker2 {
}
