package g.a.a;

import b.b.b.H;
import b.b.b.p;
import b.b.b.v;

import g.j;

import java.io.IOException;

/**
 * Parses a response body with the given adapter and rejects trailing content after the first JSON
 * value.
 */
final class c_2<T> implements j {
    private final p a;
    private final H<T> b_4;

    c_2(p gson, H<T> adapter) {
        this.a = gson;
        this.b_4 = adapter;
    }

    @Override
    public Object a(Object value) throws IOException {
        e.T body = (e.T) value;
        b.b.b.d.b_2 jsonReader = a.a(body.l());
        try {
            T result = b_4.a(jsonReader);

            // A body like {"a":1}{"b":2} parses the first object but fails here instead of
            // silently dropping the rest.
            if (jsonReader.B() != b.b.b.d.c_2.END_DOCUMENT) {
                throw new v("JSON document was not fully consumed.");
            }

            return result;
        } finally {
            // The body is closed whether parsing succeeds or throws, so the connection is always
            // released.
            body.close();
        }
    }
}
