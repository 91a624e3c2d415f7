// Stand-in for com.ycl.tabview.library.TabViewChild (tab-bar library, not served by any registry
// here): one bottom tab, written from this app's callers only.
package com.ycl.tabview.library;

import androidx.fragment.app.Fragment;

public class TabViewChild {
    final int selectedIcon;
    final int unselectedIcon;
    final String title;
    final Fragment fragment;

    public TabViewChild(int selectedIcon, int unselectedIcon, String title, Fragment fragment) {
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
        this.title = title;
        this.fragment = fragment;
    }
}
