package app.drawable;

/**
 * Marks a drawable that wraps and draws one bitmap (BitmapWrapperDrawable). Nothing is called
 * through it.
 */
public interface BitmapWrapper {
}
