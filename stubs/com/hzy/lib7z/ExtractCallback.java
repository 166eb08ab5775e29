// Stand-in for com.hzy:un7zip (not served by the registry): the callback members the app uses.
package com.hzy.lib7z;

public interface ExtractCallback {
    void onProgress(String name, long size);

    void onError(int errorCode, String message);
}
