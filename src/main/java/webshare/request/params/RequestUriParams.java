/*
 * Takes the query string from the request URI once at construction and splits it on '&' into a
 * name-to-value map. Names keep their case, so lookups are case-sensitive. Values are URL-decoded
 * as UTF-8 on request, and a missing or empty value comes back as "" rather than null.
 */
package webshare.request.params;

import android.text.TextUtils;

import cz.msebera.android.httpclient.HttpRequest;

import org.apache.commons.fileupload.ParameterParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * HTTP请求部分
 * GET请求后的参数
 * 需要自己去解析Request Uri中GET请求方式后面的参数
 */
public class RequestUriParams {

    private HttpRequest request;
    private Map<String, String> params;

    public RequestUriParams(HttpRequest httpRequest) {
        request = httpRequest;
        params = parseQuery();
    }

    private String getRequestQuery() {
        String uri = request.getRequestLine().getUri();

        // For "/list?dir=a" this returns "dir=a"; for "/list?" the index after '?' equals the
        // length, so the result is null, as with no '?'.
        int queryIndex = uri.indexOf('?');
        if (queryIndex != -1) {
            ++queryIndex;

            if (queryIndex < uri.length()) {
                return uri.substring(queryIndex);
            }
        }

        return null;
    }

    private Map<String, String> parseQuery() {
        ParameterParser parser = new ParameterParser();
        // A null query gives the parser nothing to split, so the map holds no keys.
        return parser.parse(getRequestQuery(), '&');
    }


    public String getParam(String key) {
        return getDecodedParam(key, true);
    }

    /**
     * 获取对应Key的参数
     * @param key 键名
     * @param decoded 是否进行Url解码
     * @return 参数值，如果为空返回""
     */
    public String getDecodedParam(String key, boolean decoded) {
        String value = params.get(key);

        if (decoded && !TextUtils.isEmpty(value)) {
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Missing keys and empty values both become "", so callers cannot tell an absent parameter
        // from an empty one.
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
