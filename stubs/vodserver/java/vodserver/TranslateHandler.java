/*
 * Answers in the shape of a translation reply without translating anything: once tk matches, each
 * line of q is returned with only a "[tl] " prefix (or unchanged when tl equals sl), whereas a
 * real translation service returns text rendered in the target language.
 */
package vodserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the translate service's "single" interface ({@code /translate_a/single}, the
 * translate hosts mapped here by vod.host), as the app's GarnoNix asks it: GET with query
 * parameters sl, tl, tk and q (URL-encoded UTF-8) among others.
 * Rule: tk must be the token of q by the rule of the app's assets/js/google_tran.js (h starts at
 * 0, h = (h * 31 + c) mod 1000003 for each UTF-16 code unit c of q, token "h.length"), else the
 * answer is 403 with an empty body. q is cut into lines after each "\n"; the translation of a
 * line is the line tagged with tl: "[tl] line" (the line itself when tl is sl). The reply is
 * the service's JSON array {@code [[["[tl] line1\n","line1\n",null,null,1], ...], null, sl]}.
 */
public class TranslateHandler implements HttpHandler {

    static String token(String text) {
        long h = 0;
        for (int i = 0; i < text.length(); i++) {
            h = (h * 31 + text.charAt(i)) % 1000003;
        }
        return h + "." + text.length();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String q = params.getOrDefault("q", "");
        String tl = params.get("tl");
        byte[] body = new byte[0];
        int code = 403;
        if (tl != null && token(q).equals(params.get("tk"))) {
            JsonArray sentences = new JsonArray();
            for (int start = 0; start < q.length(); ) {
                int end = q.indexOf('\n', start);
                end = end < 0 ? q.length() : end + 1;
                String line = q.substring(start, end);
                JsonArray sentence = new JsonArray();
                sentence.add(tl.equals(params.get("sl")) ? line : "[" + tl + "] " + line);
                sentence.add(line);
                sentence.add(JsonNull.INSTANCE);
                sentence.add(JsonNull.INSTANCE);
                sentence.add(1);
                sentences.add(sentence);
                start = end;
            }
            JsonArray reply = new JsonArray();
            reply.add(sentences);
            reply.add(JsonNull.INSTANCE);
            reply.add(params.get("sl"));
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
            code = 200;
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
