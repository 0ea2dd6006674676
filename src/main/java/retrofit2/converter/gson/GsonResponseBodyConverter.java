/*
 * Converts a response body into a T with a Gson type adapter. The JSON document must end right
 * after the value, and the body is always closed.
 */
package retrofit2.converter.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import retrofit2.Converter;

import java.io.IOException;

final class GsonResponseBodyConverter<T> implements Converter<okhttp3.ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(okhttp3.ResponseBody body) throws IOException {
        com.google.gson.stream.JsonReader jsonReader = gson.newJsonReader(body.charStream());
        try {
            T result = adapter.read(jsonReader);

            // Content after the first value, such as "{}{}", fails the conversion instead of being
            // silently ignored.
            if (jsonReader.peek() != com.google.gson.stream.JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }

            return result;
        } finally {
            // Closed in finally, so the body is released even when reading or the trailing check
            // throws.
            body.close();
        }
    }
}
