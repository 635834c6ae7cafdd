// Stand-in for the maker's house-ad promo service: shows nothing.
package com.cyletec.autopromo;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public class AutoPromoBuilder {

    public static void showPromoDialog(Activity activity, FragmentManager fragmentManager, int count) {
    }
}
