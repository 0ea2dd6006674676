package g.a.a;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import com.google.gson.Gson;

import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

/**
 * Writes a value as UTF-8 JSON into an in-memory buffer and wraps the bytes as a request body.
 */
final class b_2<T> implements Converter {
    private static final okhttp3.MediaType a = okhttp3.MediaType.parse("application/json; charset=UTF-8");
    private static final Charset b = Charset.forName("UTF-8");

    private final Gson c;
    private final TypeAdapter<T> d;

    b_2(Gson gson, TypeAdapter<T> adapter) {
        this.c = gson;
        this.d = adapter;
    }

    @Override
    public Object convert(Object value) throws IOException {
        Buffer buffer = new Buffer();
        // The writer's charset must match the UTF-8 declared in the media type, or non-ASCII text
        // would be mislabeled.
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), b);
        JsonWriter jsonWriter = c.newJsonWriter(writer);
        d.write(jsonWriter, (T) value);
        // Closing flushes the writer chain; reading the buffer before this could miss buffered
        // characters.
        jsonWriter.close();
        return RequestBody.create(a, buffer.readByteString());
    }
}
