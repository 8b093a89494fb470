/*
 * Receives one module's raw JSON data, or the exception that replaced it.
 */
package app.http;

import com.google.gson.JsonObject;

public interface ModuleCallback {

    void onSuccess(JsonObject jsonData);

    void onError(Exception ex);
}
