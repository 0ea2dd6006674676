package hate.sni.bypasssni;

import android.graphics.drawable.Drawable;

/*
	Class describing an app and it's properties that we need to see it in the apps selection screen
	BypassSNI
*/

public final class AppEntry implements
        /* implementing a custom comparing function in here */
        Comparable{



    private Drawable icon;

    private String name;

    private final String packageName;

    private boolean selected;

    /**
     * name, packageName and icon must be non-null; compareTo and the list row use them without
     * checks.
     */
    public AppEntry(String name, String packageName, Drawable icon, boolean selected){
        super();
        if(name == null){
            throw new NullPointerException();
        }
        if(packageName == null){
            throw new NullPointerException();
        }
        if(icon == null){
            throw new NullPointerException();
        }
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.selected = selected;
    }

    public final boolean isSelected(){
        return this.selected;
    }

    public final Drawable getIcon(){
        return this.icon;
    }


    public final String getName(){
        return this.name;
    }


    public final String getPackageName(){
        return this.packageName;
    }

    /* simple comparison algorithm to put all apps that already been selected to the top
       followed by a detailed name comparison within each group */
    @Override
    public int compareTo(Object other1) {

        // Comparing with anything but an AppEntry throws ClassCastException.
        AppEntry other = (AppEntry) other1;

        // Rank 0 for selected and 1 otherwise, so selected apps come first. A selected "Zed" sorts
        // before an unselected "Alpha"; within a rank, String.compareTo is case-sensitive, so
        // "Zed" precedes "alpha".
        int thisRank = this.isSelected() ? 0 : 1;
        int otherRank = other.isSelected() ? 0 : 1;

        if (thisRank < otherRank) {
            return -1;
        } else if (thisRank == otherRank) {
            return this.name.compareTo(other.name);
        } else {
            return 1;
        }
    }


}
