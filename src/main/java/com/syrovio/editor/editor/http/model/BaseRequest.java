/*
 * Request body for a module call: it pairs a module name with a JSON payload and exposes both
 * through the ModuleRequest interface.
 */
package com.syrovio.editor.editor.http.model;

import com.google.gson.JsonObject;
import app.http.ModuleRequest;

public class BaseRequest implements ModuleRequest {
    public String moduleName;
    public JsonObject data;

    public BaseRequest(String action) {
        this(action, null);
    }

    /**
     * The action string becomes the module name, and a null payload is replaced by an empty
     * JsonObject, so a request built here never starts with null data.
     */
    public BaseRequest(String action, JsonObject data) {
        this.moduleName = action;
        this.data = data == null ? new JsonObject() : data;
    }

    @Override
    public String moduleName() {
        return moduleName;
    }

    @Override
    public JsonObject postData() {
        return data;
    }
}
