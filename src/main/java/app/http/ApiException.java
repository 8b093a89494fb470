/*
 * IOException that also carries an error number: a server errno when one is known, -1 when the
 * caller gives none, fixed at construction.
 */
package app.http;

import java.io.IOException;

public class ApiException extends IOException {
    private final int errno;

    public ApiException(String message) {
        this(message, -1);
    }

    public ApiException(String message, int errno) {
        this(message, errno, null);
    }

    public ApiException(String message, int errno, Throwable cause) {
        super(message, cause);
        this.errno = errno;
    }

    public int getErrno() {
        return errno;
    }


}
