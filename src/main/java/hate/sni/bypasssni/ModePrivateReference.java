package hate.sni.bypasssni;

import android.content.Context;

/**
 * Property reference to Context.MODE_PRIVATE; get() returns it boxed, and SniperPrefs unboxes it to
 * open its preferences.
 */
final class ModePrivateReference extends kotlin.jvm.internal.PropertyReference0 {
	public static final kotlin.reflect.KProperty0 INSTANCE;

	public Object get() {
		return Context.MODE_PRIVATE;
	}

	@Override
	public String getName() {
		return "MODE_PRIVATE";
	}

	@Override
	public kotlin.reflect.KDeclarationContainer getOwner() {
		return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(Context.class);
	}

	@Override
	public String getSignature() {
		return "getMODE_PRIVATE()I";
	}

	static {
		INSTANCE = new ModePrivateReference();
	}
}
