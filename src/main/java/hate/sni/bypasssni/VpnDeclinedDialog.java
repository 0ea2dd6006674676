/*
 * Alert dialog with its own layout whose three buttons each get an ActionClickListener bound to
 * this dialog: mode 0 for close, mode 1 for btn_couldnot_click, mode 2 for btn_ask.
 */
package hate.sni.bypasssni;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

public final class VpnDeclinedDialog extends AlertDialog {
    public VpnDeclinedDialog(Context context) {
        super(context);
        if (context == null) {

            throw new NullPointerException();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findViewById, which would otherwise find no buttons.
        this.setContentView(R.layout.dialog_vpn_declined);
        Button button = (Button) this.findViewById(R.id.close);
        button.setOnClickListener(new ActionClickListener(0, this));
        button = (Button) this.findViewById(R.id.btn_couldnot_click);
        button.setOnClickListener(new ActionClickListener(1, this));
        button = (Button) this.findViewById(R.id.btn_ask);
        button.setOnClickListener(new ActionClickListener(2, this));
    }
}
