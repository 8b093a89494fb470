package com.qihoo.livecloud.network;

/**
 * Stand-in for the vendor live-cloud SDK's HTTP callback (the SDK is not available). Called on
 * the request's own thread.
 */
public interface HttpCallBack {

    /**
     * The response body of a 2xx answer.
     */
    void onSuccess(String result);

    /**
     * The HTTP status and the response body of any other answer, or -1 and the exception's
     * message when no answer came.
     */
    void onFailed(int errorCode, String errorMessage);

    /**
     * How much of the response body has been read, 0 to 100, when its length is known.
     */
    void onProgressAdd(int progress);
}
