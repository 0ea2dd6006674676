/*
 * Row view for one app in the excluded-apps list: it inflates the item layout into itself, shows
 * the entry's icon and name, and keeps its checked state in the checkbox's visibility rather than
 * in a field. A click on the row layout goes to ExcludedAppClickListener, which flips that state
 * and updates the stored exclusions.
 */
package hate.sni.bypasssni;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class AppListItemView extends LinearLayout
        implements Checkable{




    public AppListItemView(AppEntry appInfo, Context context){
        super(context);
        if(appInfo == null){
            throw new NullPointerException();
        }

        // Inflating with this as root attaches the children here, so the findViewById calls below
        // can find them.
        inflate(context, R.layout.setting_excluded_apps_list_item, this);
        ((CircleImageView) findViewById(R.id.icon)).setImageDrawable(appInfo.getIcon());
        TextView textView = (TextView) this.findViewById(R.id.text);
        textView.setText(appInfo.getName());
        // Must follow the inflate, because setChecked looks up the checkbox and the layout child.
        this.setChecked(appInfo.isSelected());
        this.findViewById(R.id.layout).setOnClickListener(new ExcludedAppClickListener(this, context, appInfo));
    }

    @Override
    public boolean isChecked() {
        View checkbox = this.findViewById(R.id.checkbox);
        // 0 is View.VISIBLE, so a visible checkbox means checked.
        return checkbox.getVisibility() == 0;
    }

    @Override
    public void setChecked(boolean checked) {
        View view = this.findViewById(R.id.checkbox);
        // 0 is View.VISIBLE and 8 is View.GONE.
        view.setVisibility((checked ? 0 : 8));
        view = this.findViewById(R.id.layout);

        if (view != null) {
            int color;
            if (checked) {
                Context context = getContext();
                if (context == null)
                    throw new NullPointerException();
                color = android.support.v4.content.ContextCompat.getColor(context, R.color.colorGrayRipple);
            } else {
                // -1 is the ARGB value 0xFFFFFFFF, opaque white.
                color = -1;
            }
            view.setBackgroundColor(color);
        }

    }
    @Override
    public void toggle() {
        // Reads the current state through the checkbox visibility, then writes the opposite.
        this.setChecked(!this.isChecked());
    }

}
