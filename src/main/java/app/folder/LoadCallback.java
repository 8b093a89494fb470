/*
 * Reports directories as they are found and then delivers the finished result.
 */
package app.folder;

public interface LoadCallback<T> {
    public void onResult(T result);
    public void onFolderFound();
}
