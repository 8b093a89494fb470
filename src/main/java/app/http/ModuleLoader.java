/*
 * Keeps a registry of module callbacks by name and fetches every registered module in one batched
 * request, routing each reply to its callback by module name.
 */
package app.http;

import app.threadpool.GlobalPool;

import com.syrovio.editor.editor.http.model.BaseRequest;
import com.syrovio.editor.editor.http.model.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModuleLoader {
    public static Map<String, ModuleCallback> callbacks = new HashMap<>();

    static {
        // The home list is the start-up module: its answer refreshes the cached list.
        callbacks.put("getHomePageList", AppService.homePageCache);
    }

    public static void loadAllModules() {

        // The request and the dispatch both run on a GlobalPool thread, so the callbacks do not
        // run on the main thread.
        GlobalPool.execute(() -> {
            List<ModuleRequest> requestList = new ArrayList<>();
            Set<String> names = callbacks.keySet();
            for (String name : names) {
                // Each module is requested without post data of its own.
                BaseRequest request = new BaseRequest(name, null);
                requestList.add(request);
            }
            dispatchResponses(requestList);
        });

    }

    public static void dispatchResponses(List<ModuleRequest> requestList) {
        try {
            List<BaseResponse> responses = HttpClient.getInstance().postModules(requestList);
            for (BaseResponse response : responses) {
                // Replies for unregistered names are ignored; errno 0 goes to onSuccess, anything
                // else to onError with the server's errno.
                ModuleCallback callback = callbacks.get(response.getModuleName());
                if (callback != null) {
                    if (response.getErrno() == 0) {
                        callback.onSuccess(response.getJsonData());
                    } else {
                        callback.onError(new ApiException(response.getMsg(), response.getErrno()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the batch itself fails, every registered callback gets onError with errno -1,
            // whether or not it was in requestList.
            for (ModuleCallback callback : callbacks.values()) {
                callback.onError(new ApiException(e.getMessage(), -1));
            }
        }

    }

}
