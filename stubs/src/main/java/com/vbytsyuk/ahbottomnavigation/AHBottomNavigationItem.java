// Stand-in for AHBottomNavigation, AndroidX fork (com.vbytsyuk.ahbottomnavigation), not served here:
// one tab of the bar, a title and an icon.
package com.vbytsyuk.ahbottomnavigation;

public class AHBottomNavigationItem {

    final String title;
    final int drawableRes;

    public AHBottomNavigationItem(String title, int drawableRes) {
        this.title = title;
        this.drawableRes = drawableRes;
    }
}
