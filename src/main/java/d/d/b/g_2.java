package d.d.b;

import kotlin.jvm.internal.Intrinsics;

/**
 * The short name the app's callers use for Kotlin's null and equality checks; each member hands on
 * to kotlin.jvm.internal.Intrinsics.
 */
public final class g_2 {
    private g_2() {
    }

    public static void a() {
        Intrinsics.throwNpe();
    }

    public static void a(Object value, String expression) {
        Intrinsics.checkExpressionValueIsNotNull(value, expression);
    }

    public static void b(Object value, String paramName) {
        Intrinsics.checkParameterIsNotNull(value, paramName);
    }

    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void a(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
