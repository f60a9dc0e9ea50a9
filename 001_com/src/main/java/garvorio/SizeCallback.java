/*
 * Receives a path and size that SizeQuery looked up, on its worker thread.
 */
package garvorio;

public interface SizeCallback {
    public void onSizeResult(String path, int size);
}
