/*
 * Names a server module and supplies the JSON posted under that name.
 */
package app.http;

import com.google.gson.JsonObject;

public interface ModuleRequest {
    String moduleName();

    JsonObject postData();
}
