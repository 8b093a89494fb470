package app.http;

import java.io.IOException;

public class ApiException extends IOException {
    public ApiException(String message) {
        this(message, -1);
    }

    public ApiException(String message, int errno) {
        this(message, errno, null);
    }

    public ApiException(String message, int errno, Throwable cause) {
        super(message, cause);
    }


}
