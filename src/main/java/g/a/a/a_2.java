package g.a.a;

import b.b.b.H;
import b.b.b.p;

import e.P;
import e.T;

import g.G;
import g.j;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Converter factory which uses Gson for JSON.
 * <p>
 * It hands out a converter for every type it is asked about.
 */
public final class a_2 extends j.a_2 {
    /**
     * Create an instance using a default {@link p} instance for conversion.
     */
    public static a_2 a() {
        // Builds the factory around a fresh Gson instance with default settings; every converter
        // it hands out shares that one instance.
        return new a_2(new p());
    }

    private final p a;

    private a_2(p gson) {
        this.a = gson;
    }

    @Override
    public j<T, ?> a(Type type, Annotation[] annotations, G retrofit) {
        // The adapter is looked up for the exact requested type, so generic element types are kept
        // rather than erased.
        H<?> adapter = a.a(b.b.b.c.a_2.a(type));
        return new c_2<>(a, adapter);
    }

    @Override
    public j<?, P> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, G retrofit) {
        // Same lookup as for responses, so one type serializes and parses through the same
        // adapter.
        H<?> adapter = a.a(b.b.b.c.a_2.a(type));
        return new b_2<>(a, adapter);
    }
}
