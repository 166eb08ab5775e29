package app.http;

/** The status code and body text of one HTTP response; -1 until a response arrives. */
public class HttpResult {
    public int statusCode = -1;
    public String body;
}
