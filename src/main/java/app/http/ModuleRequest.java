package app.http;

import b.h.b.m;

public interface ModuleRequest {
    String moduleName();

    m postData();
}
