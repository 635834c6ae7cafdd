// Stand-in for Fabric: with() keeps the kits it is given and starts nothing; nothing is sent.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Kit[] kits = new Kit[0];

    public static synchronized void with(Context context, Kit... kits) {
        Fabric.kits = kits;
    }
}
