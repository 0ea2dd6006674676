package g.a.a;

import com.google.gson.TypeAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import retrofit2.Converter;

import java.io.IOException;

/**
 * Parses a response body with the given adapter and rejects trailing content after the first JSON
 * value.
 */
final class c_2<T> implements Converter {
    private final Gson a;
    private final TypeAdapter<T> b_4;

    c_2(Gson gson, TypeAdapter<T> adapter) {
        this.a = gson;
        this.b_4 = adapter;
    }

    @Override
    public Object convert(Object value) throws IOException {
        okhttp3.ResponseBody body = (okhttp3.ResponseBody) value;
        com.google.gson.stream.JsonReader jsonReader = a.newJsonReader(body.charStream());
        try {
            T result = b_4.read(jsonReader);

            // A body like {"a":1}{"b":2} parses the first object but fails here instead of
            // silently dropping the rest.
            if (jsonReader.peek() != com.google.gson.stream.JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }

            return result;
        } finally {
            // The body is closed whether parsing succeeds or throws, so the connection is always
            // released.
            body.close();
        }
    }
}
