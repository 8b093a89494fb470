/*
 * Talks to one server endpoint that accepts several named modules per POST: each module's JSON is
 * gathered under "modules", merged with device parameters, run through
 * CryptoUtils.desEncryptDefault and base64Encode, signed, and sent as a form field; the reply is
 * split back into one BaseResponse per module. postModules makes the network call synchronously on
 * the calling thread; loadData and loadPage wrap it for a single module and turn errors into
 * ApiException, and loadAsync moves loadData to a GlobalPool thread with main-thread callbacks.
 * One shared instance holds the device parameters and a lazily made OkHttpClient.
 */
package app.http;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import app.config.ServerHost;
import app.core.DeviceLocale;
import app.editor.util.CpuInfo;
import app.editor.util.CryptoUtils;
import app.editor.util.DeviceInfo2;
import app.editor.util.FileSizeFormatter;
import app.editor.util.MemoryUtils;
import app.editor.util.StorageUtils;
import app.json.GsonHolder;
import app.json.type.TypeBuilder;
import app.log.Logger2;
import app.threadpool.GlobalPool;

import com.syrovio.editor.editor.http.model.BasePageResponse;
import com.syrovio.editor.editor.http.model.BaseRequest;
import com.syrovio.editor.editor.http.model.BaseResponse;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpClient {
    /**
     * The format goes through ServerHost.resolve before its %s is filled with signParam's result.
     */
    public static String apiUrlFormat = "http://api.editor-service.example/intf/index?token=%s";
    public static HttpClient instance;

    /**
     * Device and app fields sent with every request, built once in the constructor and deep-copied
     * per call so per-request keys never land here.
     */
    public JsonObject commonParams;
    public OkHttpClient client;

    public HttpClient() {
        commonParams = new JsonObject();
        commonParams.addProperty("model", Build.MODEL);
        commonParams.addProperty("brand", Build.BRAND);
        commonParams.addProperty("appVer", 4);
        commonParams.addProperty("channel", DeviceLocale.appName);
        commonParams.addProperty("mid", DeviceInfo2.getDeviceUid());
        commonParams.addProperty("cpu_id", CpuInfo.getCpuSignature());
        commonParams.addProperty("ram_size", MemoryUtils.getTotalMemoryMb());
        commonParams.addProperty("rom_size", FileSizeFormatter.bytesToWholeMb(StorageUtils.getRomSize()));
        commonParams.addProperty("lang", DeviceLocale.languageCode);
        commonParams.addProperty("user_country", DeviceLocale.countryCode);
        commonParams.addProperty("area", "apse");
    }

    /**
     * Synchronized lazy creation, so concurrent first callers share one instance and one set of
     * device parameters.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public synchronized OkHttpClient getHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public boolean isRequestSuccessful(Request request) {
        // try-with-resources closes the response; any Throwable, including a network failure, is
        // logged and reported as false.
        try (Response response = getHttpClient().newCall(request).execute()) {
            return response.isSuccessful();
        } catch (Throwable tr) {
            Logger2.logWarn("HttpClient", tr);
        }
        return false;
    }

    /**
     * Runs loadData on a pool thread; success and failure are both posted to the main thread, with
     * non-ApiException errors wrapped under errno -1.
     */
    public <T> void loadAsync(String moduleName, JsonObject postData,
                              ResultCallback<T> resultCallback, Class<T> dataType) {
        GlobalPool.execute(() -> {
            try {
                T data = loadData(moduleName, postData, dataType);
                GlobalPool.postToMain(() -> {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(data);
                    }
                });
            } catch (Exception e) {
                GlobalPool.postToMain(() -> {
                    if (resultCallback != null) {
                        if (e instanceof ApiException) {
                            resultCallback.onError((ApiException) e);
                        } else {
                            resultCallback.onError(new ApiException(e.getMessage()));
                        }
                    }
                });
            }
        });
    }

    public <T> BasePageResponse<T> loadPage(String moduleName, JsonObject postData,
                                            int page, int pageSize, Class<T> dataType) throws IOException {
        Logger2.logInfo("HttpClient", "start load :" + moduleName);
        JsonObject request;
        // A caller's postData object is modified in place: page and size are added to it,
        // overwriting any existing keys of those names.
        if (postData == null) {
            request = new JsonObject();
        } else {
            request = postData;
        }
        request.addProperty("page", page);
        request.addProperty("size", pageSize);

        BaseRequest rawRequest = new BaseRequest(moduleName, request);
        List<BaseResponse> responses = postModules(Collections.singletonList(rawRequest));
        // Only the first response is read; an errno other than 0 throws with that errno, and
        // missing data throws with -2.
        BaseResponse rawResp = responses.get(0);
        if (rawResp.getErrno() != 0) {
            throw new ApiException(String.format("request failed:moduleName=%s,erron=%d, msg=%s",
                    rawResp.getModuleName(), rawResp.getErrno(), rawResp.getMsg()), rawResp.getErrno());
        }
        JsonObject dataObj = rawResp.getJsonData();
        Logger2.logInfo("HttpClient", "end load, data = :" + dataObj);
        if (dataObj == null) {
            throw new ApiException("data is null", -2);
        }
        TypeBuilder builder = TypeBuilder.of(BasePageResponse.class);
        builder.addTypeParam(dataType);
        return GsonHolder.getGson().fromJson(dataObj, builder.build());
    }

    public <T> T loadData(String moduleName, JsonObject postData, Class<T> dataType) throws IOException {
        Logger2.logInfo("HttpClient", "start load :" + moduleName);
        BaseRequest rawRequest = new BaseRequest(moduleName, postData);
        List<BaseResponse> responses = postModules(Collections.singletonList(rawRequest));
        // One module is sent, so anything but exactly one module in the reply is treated as an
        // error.
        if (responses.size() != 1) {
            throw new ApiException("request error, post 1 but response not 1");
        }
        BaseResponse response = responses.get(0);
        Logger2.logInfo("HttpClient", "end load :" + moduleName + ", response:" + response.toString());
        if (response.getErrno() != 0) {
            throw (new ApiException(String.format("request failed:moduleName=%s,erron=%d, msg=%s",
                    response.getModuleName(), response.getErrno(), response.getMsg()), response.getErrno()));
        }
        // The module's data is deserialized straight into dataType, without the page wrapper that
        // loadPage uses.
        return GsonHolder.getGson().fromJson(response.getJsonData(), dataType);
    }

    @SuppressLint("DefaultLocale")
    public List<BaseResponse> postModules(List<ModuleRequest> requestList) throws IOException {
        if (requestList.isEmpty()) {
            throw new ApiException("shit, module list is empty");
        }

        // Copying keeps the per-call timestamp and modules out of the shared commonParams.
        JsonObject request = commonParams.deepCopy();
        request.addProperty("t", System.currentTimeMillis());

        JsonObject modules = new JsonObject();
        for (ModuleRequest mr : requestList) {
            // Entries with an empty name or null postData are logged and left out, and the request
            // still goes out with the rest; a repeated name replaces the earlier entry, since
            // JsonObject.add overwrites the key.
            if (!TextUtils.isEmpty(mr.moduleName())) {
                if (mr.postData() != null) {
                    modules.add(mr.moduleName(), mr.postData());
                    Logger2.logDebugArgs("HttpClient", mr.moduleName(), mr.postData().toString());
                } else {
                    Logger2.logErrorArgs("HttpClient", String.format("shit, module %s post null object", mr.moduleName()));
                }
            } else {
                Logger2.logErrorArgs("HttpClient", String.format("shit, module %s got empty moduleName", mr.getClass().getSimpleName()));
            }
        }
        request.add("modules", modules);

        // The same encoded string is both the form field and the input to the URL signature.
        String signData = CryptoUtils.base64Encode(CryptoUtils.desEncryptDefault(request.toString()));
        String apiUrl = String.format(ServerHost.resolve(apiUrlFormat), signParam(signData));

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("data", signData);
        FormBody body = builder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(apiUrl);
        requestBuilder.post(body);
        Request httpRequest = requestBuilder.build();

        // execute() blocks, so callers must be off the main thread, where Android throws
        // NetworkOnMainThreadException.
        Response httpResponse = getHttpClient().newCall(httpRequest).execute();
        String result = httpResponse.body().string();
        // The body is read before the status check; a non-2xx status or an empty body throws with
        // the HTTP code and body text.
        if (!httpResponse.isSuccessful() || TextUtils.isEmpty(result)) {
            throw new ApiException("post failed, responseCode:" + httpResponse.code() + " str:" + result);
        }

        JsonObject response = JsonParser.parseString(result).getAsJsonObject();
        int errno = response.get("errno").getAsInt();
        String msg = response.get("msg").getAsString();
        Logger2.logDebugArgs("HttpClient", String.format("success to get result from server, errno=%d, msg=%s", errno, msg));
        // A top-level errno rejects the whole batch; this ApiException carries the default errno
        // -1, not the server's value.
        if (errno != 0) {
            throw new ApiException(String.format("request failed:erron=%d, msg=%s", errno, msg));
        }
        List<BaseResponse> responses = new ArrayList<>();
        // Responses follow the key order of the reply's "modules" object, not the order of
        // requestList; ModuleLoader matches them by moduleName.
        Set<Map.Entry<String, JsonElement>> moduleNames = response.get("modules").getAsJsonObject().entrySet();
        for (Map.Entry<String, JsonElement> moduleEntry : moduleNames) {
            BaseResponse baseResponse;
            try {
                // A module that fails to parse becomes a placeholder with errno -1, its error
                // message and empty data, so one bad module does not fail the others.
                baseResponse = GsonHolder.getGson().fromJson(moduleEntry.getValue(), BaseResponse.class);
            } catch (Exception e) {
                baseResponse = new BaseResponse();
                baseResponse.setErrno(-1);
                baseResponse.setMsg("parse module failed: " + e.getMessage());
                baseResponse.setData(new JsonObject());
            }
            baseResponse.setModuleName(moduleEntry.getKey());
            responses.add(baseResponse);
        }
        return responses;
    }

    /**
     * Hashes data with md5, wraps that hash between two fixed strings, and hashes the result with
     * md5 again.
     */
    public final String signParam(String data) {
        String key = CryptoUtils.md5("YOUR_SALT_PREFIX" + CryptoUtils.md5(data) + "YOUR_SALT_SUFFIX");
        return key;
    }
}
