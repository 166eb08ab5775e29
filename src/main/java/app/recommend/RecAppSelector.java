/*
 * Picks one app to recommend: the first app in the list whose package is not installed. fetch
 * works on the TaskExecutor. When the cache is expired and the network is up, it requests a new
 * list, saves it and the request time, and picks from it. Otherwise it picks from the cached list.
 * When nothing is found and the fixed package is not installed, it falls back to the MiniShareInfo
 * singleton. next and hasNextAfter step through the cached list after a given entry.
 */
package app.recommend;

import app.env.TaskExecutor;
import app.network.NetworkState;
import app.recommend2.MiniShareInfo;
import app.recommend2.RecommendApp;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 推荐应用选择
 *
 */
public class RecAppSelector {
    private static RecAppSelector instance;

    private RecAppSelector() {

    }

    public static RecAppSelector getInstance() {
        if(instance == null) {
            synchronized (RecAppSelector.class) {
                if(instance == null) {
                    instance = new RecAppSelector();
                }
            }
        }

        return instance;
    }

    public void fetch(final Callback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RecommendApp result = null;
                // When the cache is expired but the network is down or the fetch yields nothing,
                // the cached list is not consulted and no time is saved, so the next fetch tries
                // the server again.
                if(RecAppCache.getInstance().isExpired()) {
                    if (NetworkState.isAvailable()) {
                        JSONArray array = RecAppApi.fetchRecApps();
                        ArrayList<RecommendApp> list = RecommendApp.parseList(array);
                        if (list != null && list.size() > 0) {
                            RecAppCache.getInstance().saveList(array);
                            RecAppCache.getInstance().saveLastRequestTime(System.currentTimeMillis());
                            result = pickAvailable(list);
                        }
                    }
                } else {
                    ArrayList<RecommendApp> list = RecAppCache.getInstance().getList();
                    result = pickAvailable(list);
                }

                // The fallback applies only when no candidate was found and the fixed package is
                // not installed.
                if (result == null && !PackageUtils.isPackageInstalled("com.omniashare.minishare")) {
                    result = MiniShareInfo.getInstance();
                }

                // The callback runs on the executor thread, not the caller's, and may receive
                // null.
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * For the cached list [A,B,C], current B (index 1) searches [C] and current C (last) drops C
     * and searches [A,B] from the start. A current entry missing from the list gives index -1, so
     * the search covers the whole list. With an empty list, -1 equals size-1 and the result is
     * null.
     */
    public RecommendApp next(RecommendApp current) {
        ArrayList<RecommendApp> list = RecAppCache.getInstance().getList();
        if (current == null) {
            return pickAvailable(list);
        } else {
            int index = list.indexOf(current);
            if (index == list.size() - 1) {
                list.remove(current);
                return pickAvailable(list);
            } else {
                return pickAvailable(new ArrayList<>(list.subList(index + 1, list.size())));
            }
        }
    }

    /**
     * Checks entries in list order and returns null when the list is empty or every package is
     * installed.
     */
    private RecommendApp pickAvailable(ArrayList<RecommendApp> list) {
        for (RecommendApp app : list) {
            if (!PackageUtils.isPackageInstalled(app.pkgName)) {
                return app;
            }
        }
        return null;
    }

    public boolean hasNext() {
        return hasNextAfter(null);
    }

    /**
     * Runs the full next() search, including the installed-package checks, and discards the app it
     * finds.
     */
    public boolean hasNextAfter(RecommendApp current) {
        return next(current) != null;
    }

    public interface Callback {
        void onResult(RecommendApp result);
    }
}
