/*
 * Receives either a typed result or an ApiException for one asynchronous request.
 */
package app.http;

public interface ResultCallback<T> {
    void onError(ApiException e);

    void onSuccess(T data);
}
