// Stand-in for the Corona engine's CoronaEnvironment; the engine can't be had here.
package com.ansca.corona;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class CoronaEnvironment {
    private static final List<CoronaRuntimeListener> listeners = new ArrayList<>();
    private static CoronaActivity activity;

    private CoronaEnvironment() {
    }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        listeners.add(listener);
    }

    /** The CoronaActivity that is running; null before it is created and after it is destroyed. */
    public static CoronaActivity getCoronaActivity() {
        return activity;
    }

    static void setCoronaActivity(CoronaActivity running) {
        activity = running;
    }

    static void notifyListeners(Consumer<CoronaRuntimeListener> event) {
        listeners.forEach(event);
    }
}
