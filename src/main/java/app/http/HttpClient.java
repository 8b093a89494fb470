package app.http;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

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

import b.h.b.j;
import b.h.b.m;
import b.h.b.o;

import e.b0;
import e.q;
import e.w;
import e.z;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpClient {
    public static String apiUrlFormat = "http://api.editor-service.example/intf/index?token=%s";
    public static HttpClient instance;

    public m commonParams;
    public w client;

    public HttpClient() {
        commonParams = new m();
        commonParams.a("model", Build.MODEL);
        commonParams.a("brand", Build.BRAND);
        commonParams.a("appVer", 4);
        commonParams.a("channel", DeviceLocale.appName);
        commonParams.a("mid", DeviceInfo2.getDeviceUid());
        commonParams.a("cpu_id", CpuInfo.getCpuSignature());
        commonParams.a("ram_size", MemoryUtils.getTotalMemoryMb());
        commonParams.a("rom_size", FileSizeFormatter.bytesToWholeMb(StorageUtils.getRomSize()));
        commonParams.a("lang", DeviceLocale.languageCode);
        commonParams.a("user_country", DeviceLocale.countryCode);
        commonParams.a("area", "apse");
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public w getHttpClient() {
        if (client == null) {
            client = new w();
        }
        return client;
    }

    public boolean isRequestSuccessful(z request) {
        try {
            b0 response = getHttpClient().a(request).m();
            return response.w();
        } catch (Throwable tr) {
            Logger2.logWarn("HttpClient", tr);
        }
        return false;
    }

    public <T> void loadAsync(String moduleName, m postData,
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

    public <T> BasePageResponse<T> loadPage(String moduleName, m postData,
                                            int page, int pageSize, Class<T> dataType) throws IOException {
        Logger2.logInfo("HttpClient", "start load :" + moduleName);
        m request;
        if (postData == null) {
            request = new m();
        } else {
            request = postData;
        }
        request.a("page", page);
        request.a("size", pageSize);

        BaseRequest rawRequest = new BaseRequest(moduleName, request);
        List<BaseResponse> responses = postModules(Collections.singletonList(rawRequest));
        BaseResponse rawResp = responses.get(0);
        m dataObj = rawResp.getJsonData();
        Logger2.logInfo("HttpClient", "end load, data = :" + dataObj);
        if (dataObj == null) {
            throw new ApiException("data is null", -2);
        }
        TypeBuilder builder = TypeBuilder.of(BasePageResponse.class);
        builder.addTypeParam(dataType);
        return GsonHolder.getGson().a(dataObj, builder.build2());
    }

    public <T> T loadData(String moduleName, m postData, Class<T> dataType) throws IOException {
        Logger2.logInfo("HttpClient", "start load :" + moduleName);
        BaseRequest rawRequest = new BaseRequest(moduleName, postData);
        List<BaseResponse> responses = postModules(Collections.singletonList(rawRequest));
        if (responses.size() != 1) {
            throw new ApiException("request error, post 1 but response not 1");
        }
        BaseResponse response = responses.get(0);
        Logger2.logInfo("HttpClient", "end load :" + moduleName + ", response:" + response.toString());
        if (response.getErrno() != 0) {
            throw (new ApiException(String.format("request failed:moduleName=%s,erron=%d, msg=%s",
                    response.getModuleName(), response.getErrno(), response.getMsg()), response.getErrno()));
        }
        return GsonHolder.getGson().a(response.getJsonData(), dataType);
    }

    @SuppressLint("DefaultLocale")
    public List<BaseResponse> postModules(List<ModuleRequest> requestList) throws IOException {
        if (requestList.isEmpty()) {
            throw new ApiException("shit, module list is empty");
        }

        m request = commonParams.a();
        request.a("t", System.currentTimeMillis());

        m modules = new m();
        for (ModuleRequest mr : requestList) {
            if (!TextUtils.isEmpty(mr.moduleName())) {
                if (mr.postData() != null) {
                    modules.a(mr.moduleName(), mr.postData());
                    Logger2.logDebugArgs("HttpClient", mr.moduleName(), mr.postData().toString());
                } else {
                    Logger2.logErrorArgs("HttpClient", String.format("shit, module %s post null object", mr.moduleName()));
                }
            } else {
                Logger2.logErrorArgs("HttpClient", String.format("shit, module %s got empty moduleName", mr.getClass().getSimpleName()));
            }
        }
        request.a("modules", modules);

        String signData = CryptoUtils.base64Encode(CryptoUtils.desEncryptDefault(request.toString()));
        String apiUrl = String.format(apiUrlFormat, signParam(signData));

        q.a_2 builder = new q.a_2();
        builder.a("data", signData);
        q body = builder.a();
        z.a_2 requestBuilder = new z.a_2();
        requestBuilder.b(apiUrl);
        requestBuilder.a(body);
        z httpRequest = requestBuilder.a();

        b0 httpResponse = getHttpClient().a(httpRequest).m();
        String result = httpResponse.a().w();
        if (!httpResponse.w() || TextUtils.isEmpty(result)) {
            throw new ApiException("post failed, responseCode:" + httpResponse.c() + " str:" + result);
        }

        m response = o.b(result).d();
        int errno = response.a("errno").b();
        String msg = response.a("msg").f();
        Logger2.logDebugArgs("HttpClient", String.format("success to get result from server, errno=%d, msg=%s", errno, msg));
        if (errno != 0) {
            throw new ApiException(String.format("request failed:erron=%d, msg=%s", errno, msg));
        }
        List<BaseResponse> responses = new ArrayList<>();
        Set<Map.Entry<String, j>> moduleNames = response.a("modules").d().k();
        for (Map.Entry<String, j> moduleEntry : moduleNames) {
            BaseResponse baseResponse;
            try {
                baseResponse = GsonHolder.getGson().a(moduleEntry.getValue(), BaseResponse.class);
            } catch (Exception e) {
                baseResponse = new BaseResponse();
                baseResponse.setErrno(errno);
                baseResponse.setMsg(msg);
                baseResponse.setData(new m());
            }
            baseResponse.setModuleName(moduleEntry.getKey());
            responses.add(baseResponse);
        }
        return responses;
    }

    public final String signParam(String data) {
        String key = CryptoUtils.md5("YOUR_SALT_PREFIX" + CryptoUtils.md5(data) + "YOUR_SALT_SUFFIX");
        return key;
    }
}
