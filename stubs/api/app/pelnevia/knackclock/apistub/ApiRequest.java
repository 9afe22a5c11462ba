/*
 * Stand-in for the app's PHP web API (not part of the app): one parsed request, form-urlencoded
 * (Volley's string requests, which end with a '&') or multipart/form-data (the file uploads).
 */
package app.pelnevia.knackclock.apistub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ApiRequest {

    /** A file part of a multipart body. */
    static class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private static final Pattern INT = Pattern.compile("-?\\d+");

    private final Map<String, String> mParams = new HashMap<>();
    private final Map<String, Upload> mFiles = new HashMap<>();

    static ApiRequest parse(HttpExchange exchange) throws IOException {
        ApiRequest request = new ApiRequest();
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            request.parseForm(query);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            request.parseMultipart(body, boundary(type));
        } else {
            request.parseForm(new String(body, StandardCharsets.UTF_8));
        }
        return request;
    }

    /** The value sent, trimmed; "" when absent. */
    String str(String name) {
        String value = mParams.get(name);
        return value == null ? "" : value.trim();
    }

    boolean has(String name) {
        return mParams.containsKey(name);
    }

    /** The value as a number; 0 when absent or not a number. */
    int num(String name) {
        String value = str(name);
        return INT.matcher(value).matches() ? Integer.parseInt(value) : 0;
    }

    /** "1", "true" and "True" are true; anything else is false. */
    boolean flag(String name) {
        String value = str(name);
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    /** Every number in a list value such as "[4, 9]", "4,9" or "4". */
    List<Integer> ids(String name) {
        List<Integer> ids = new ArrayList<>();
        Matcher matcher = INT.matcher(str(name));
        while (matcher.find()) {
            ids.add(Integer.parseInt(matcher.group()));
        }
        return ids;
    }

    /** The file sent under this field, or null. */
    Upload file(String name) {
        return mFiles.get(name);
    }

    private void parseForm(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            mParams.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                String value = part.substring("boundary=".length());
                return value.startsWith("\"") ? value.substring(1, value.length() - 1) : value;
            }
        }
        throw new IllegalArgumentException("multipart body without a boundary");
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            // "--" right after a delimiter closes the body.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, headerEnd, start);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int contentStart = headersEnd + headerEnd.length;
            // The content ends with the CRLF that precedes the next delimiter.
            int contentEnd = Math.max(contentStart, next - 2);
            byte[] content = new byte[contentEnd - contentStart];
            System.arraycopy(body, contentStart, content, 0, content.length);
            addPart(headers, content);
            pos = next;
        }
    }

    private void addPart(String headers, byte[] content) {
        String name = null;
        String fileName = null;
        Charset charset = StandardCharsets.UTF_8;
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = headerValue(line, "name");
                fileName = headerValue(line, "filename");
            } else if (lower.startsWith("content-type:") && lower.contains("charset=")) {
                String cs = line.substring(lower.indexOf("charset=") + "charset=".length()).split(";")[0].trim();
                if (Charset.isSupported(cs)) {
                    charset = Charset.forName(cs);
                }
            }
        }
        if (name == null) {
            return;
        }
        if (fileName != null) {
            mFiles.put(name, new Upload(fileName, content));
        } else {
            mParams.put(name, new String(content, charset));
        }
    }

    private static String headerValue(String line, String key) {
        Matcher matcher = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(line);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
