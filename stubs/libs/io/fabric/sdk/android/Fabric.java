// Stand-in for Fabric (not served from Maven Central; the Fabric service is gone): only the members this app calls.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keeps the kits it is given and starts each with the application context; nothing leaves the device. */
public class Fabric {

    private static volatile Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = Collections.unmodifiableList(kits);
    }

    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            synchronized (Fabric.class) {
                if (singleton == null) {
                    List<Kit> list = new ArrayList<>();
                    for (Kit kit : kits) {
                        kit.attach(context);
                        list.add(kit);
                    }
                    singleton = new Fabric(list);
                }
            }
        }
        return singleton;
    }

    /** The kit of that class passed to with(), or null. */
    public static <T extends Kit> T getKit(Class<T> type) {
        // Null before with() here, unlike Fabric, which throws IllegalStateException.
        Fabric fabric = singleton;
        if (fabric != null) {
            for (Kit kit : fabric.kits) {
                if (type.isInstance(kit)) {
                    return type.cast(kit);
                }
            }
        }
        return null;
    }
}
