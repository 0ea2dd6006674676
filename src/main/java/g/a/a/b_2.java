package g.a.a;

import b.b.b.H;
import b.b.b.d.d_2;
import b.b.b.p;

import e.P;

import f.g_2;

import g.j;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

/**
 * Writes a value as UTF-8 JSON into an in-memory buffer and wraps the bytes as a request body.
 */
final class b_2<T> implements j {
    private static final e.F a = e.F.a("application/json; charset=UTF-8");
    private static final Charset b = Charset.forName("UTF-8");

    private final p c;
    private final H<T> d;

    b_2(p gson, H<T> adapter) {
        this.c = gson;
        this.d = adapter;
    }

    @Override
    public Object a(Object value) throws IOException {
        g_2 buffer = new g_2();
        // The writer's charset must match the UTF-8 declared in the media type, or non-ASCII text
        // would be mislabeled.
        OutputStreamWriter writer = new OutputStreamWriter(buffer.p(), b);
        d_2 jsonWriter = c.a(writer);
        d.a(jsonWriter, (T) value);
        // Closing flushes the writer chain; reading the buffer before this could miss buffered
        // characters.
        jsonWriter.close();
        return P.a(a, buffer.q());
    }
}
