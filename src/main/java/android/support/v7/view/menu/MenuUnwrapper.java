/*
 * Returns the platform menu held inside a MenuWrapperICS, or gives back the menu unchanged when it
 * is not wrapped.
 */
package android.support.v7.view.menu;

import android.view.Menu;

public class MenuUnwrapper {
    public static Menu unwrap(Menu menu) {
        if (menu instanceof MenuWrapperICS) {
            return ((MenuWrapperICS) menu).getWrappedObject();
        }
        return menu;
    }
}
