package com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.fileupload;

import org.apache.commons.fileupload.MultipartStream;

import java.io.InputStream;

/**
 * Reads the parts of a multipart/form-data upload body; commons-fileupload does the parsing.
 */
public class WsMultipartStream extends MultipartStream {

    public WsMultipartStream(InputStream input, byte[] boundary, int bufSize, ProgressNotifier notifier) {
        super(input, boundary, bufSize, notifier);
    }
}
