/*
 * Backs a list view with a list of AppEntry objects, turning each into its own AppListItemView
 * row. The list is kept by reference, not copied, so its order is the row order.
 */
package hate.sni.bypasssni;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public final class AppListAdapter extends BaseAdapter {

    private List<AppEntry> apps;
    private final Context context;

    public AppListAdapter(List<AppEntry> list, Context context){

        super();
        if(list == null){
            throw new NullPointerException();
        }
        if(context == null){
            throw new NullPointerException();
        }
        this.apps = list;
        this.context = context;
    }
    @Override
    public int getCount() {
        return this.apps.size();
    }

    @Override
    public Object getItem(int position) {
        return this.apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids follow the list order.
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a new AppListItemView from the entry at position; convertView and
        // parent are not used.
        return new AppListItemView(this.apps.get(position), this.context);
    }
}
