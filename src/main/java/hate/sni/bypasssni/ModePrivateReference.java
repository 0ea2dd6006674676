package hate.sni.bypasssni;

import android.content.Context;

/**
 * Property reference to Context.MODE_PRIVATE; e() returns it boxed, and SniperPrefs unboxes it to
 * open its preferences.
 */
final class ModePrivateReference extends d.d.b.i_2 {
	public static final d.f.e_2 INSTANCE;

	public Object e() {
		return Context.MODE_PRIVATE;
	}

	@Override
	public String b() {
		return "MODE_PRIVATE";
	}

	@Override
	public d.f.d_2 c() {
		return d.d.b.k.a(Context.class);
	}

	@Override
	public String d() {
		return "getMODE_PRIVATE()I";
	}

	static {
		INSTANCE = new ModePrivateReference();
	}
}
