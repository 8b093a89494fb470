/*
 * Plain holder for a module response: the module name, an error number, a message and a raw JSON
 * payload, with getters, setters and a readable toString.
 */
package com.syrovio.editor.editor.http.model;

import com.google.gson.JsonObject;

public class BaseResponse {
    public String moduleName;
    public int errno;
    public String msg;
    public JsonObject data;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the raw payload; callers must decode it into their own model themselves.
     */
    public JsonObject getJsonData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    /**
     * Prints every field, including the whole JSON payload.
     */
    @Override
    public String toString() {
        return "BaseResponse{" +
                "moduleName='" + moduleName + '\'' +
                ", errno=" + errno +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
