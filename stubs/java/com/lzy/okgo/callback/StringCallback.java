// Stands in for OkGo's StringCallback: the body as UTF-8 text.
package com.lzy.okgo.callback;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(HttpURLConnection connection) throws IOException {
        return read(connection.getInputStream());
    }

    public static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
