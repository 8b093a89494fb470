/*
 * Reports the outcome of a load: a URL string on success, or an exception.
 */
package app.editor.presenter;

public interface LoadCallback {

    void onSuccess(String url);

    void onError(Exception e);
}
