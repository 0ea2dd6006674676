/*
 * Serialises a request value to JSON through the given Gson TypeAdapter into an in-memory Okio
 * buffer. The resulting bytes are wrapped as an OkHttp request body typed application/json in
 * UTF-8.
 */
package retrofit2.converter.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import com.google.gson.Gson;

import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final okhttp3.MediaType MEDIA_TYPE = okhttp3.MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing the JsonWriter flushes the OutputStreamWriter into the buffer. Reading the
        // buffer before this step could miss characters still held by the writer.
        jsonWriter.close();
        // readByteString drains the buffer into the bytes of the body.
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
