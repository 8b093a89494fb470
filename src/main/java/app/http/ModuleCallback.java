package app.http;

import b.h.b.m;

public interface ModuleCallback {

    void onSuccess(m jsonData);

    void onError(Exception ex);
}
