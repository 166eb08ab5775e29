/*
 * Receives the HttpResult of a finished request, as ScanCodeTask does.
 */
package com.brivanix.kuaiya.ws.component.webshareSdk.service.http;

import app.http.HttpResult;

public interface ResultCallback {
    void onResult(HttpResult result);
}
