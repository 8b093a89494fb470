/*
 * Pairs a name with an Android Bundle that the constructor creates empty and setBundle replaces;
 * resetFlag stores true under KEY_RESET in whichever Bundle is current.
 */
package app.edit.event;

import android.os.Bundle;

public class BundleHolder {

    public Bundle bundle;
    public String name;

    public BundleHolder(String action) {
        name = action;
        bundle = new Bundle();
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getName() {
        return name;
    }

    public void resetFlag() {
        bundle.putBoolean("KEY_RESET", true);
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }


}
