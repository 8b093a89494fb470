/*
 * An empty class whose only member is a public no-argument constructor.
 */
package app.editor.audio.fragment;

/**
 * 空标记
 */
public class EmptyMarker {

    public EmptyMarker() {
    }
}
