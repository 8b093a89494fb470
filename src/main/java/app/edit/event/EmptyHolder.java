/*
 * Empty class with no members; an instance carries nothing beyond its type.
 */
package app.edit.event;

public class EmptyHolder {
}
