/*
 * Reads a form-style request body once at construction and splits it on '&' into a name-to-value
 * map, lowercasing every name. Values are URL-decoded as UTF-8 on lookup. The request must carry
 * an entity, since it is cast to HttpEntityEnclosingRequest.
 */
package webshare.request.params;

import android.text.TextUtils;

import cz.msebera.android.httpclient.HttpEntityEnclosingRequest;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.ParseException;
import cz.msebera.android.httpclient.util.EntityUtils;

import org.apache.commons.fileupload.ParameterParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * HTTP请求参数匹配工具类
 */
public class RequestBodyParams {

    private Map<String, String> params;

    public RequestBodyParams(HttpRequest request) {
        ParameterParser parser = new ParameterParser();
        // Names are stored in lowercase while lookups are exact, so callers must pass lowercase
        // keys; "Name" would never match.
        parser.setLowerCaseNames(true);
        params = parser.parse(readBody(request), '&');
    }

    private String readBody(HttpRequest request) {
        try {
            return EntityUtils.toString(((HttpEntityEnclosingRequest)request).getEntity());
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A read failure yields "", which parses to no parameters, so every lookup returns null.
        return "";
    }

    public String getParam(String key) {
        return getDecodedParam(key, true);
    }

    /**
     * 获取对应Key的参数
     * @param key 键名
     * @param decoded 是否进行Url解码
     * @return 参数值，不存在时为null
     */
    public String getDecodedParam(String key, boolean decoded) {
        String value = params.get(key);

        // Only non-empty values are decoded; a missing key returns null, unlike RequestUriParams,
        // which returns "".
        if (decoded && !TextUtils.isEmpty(value)) {
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return value;
    }
}
