// Stand-in for the Corona engine's CoronaRuntimeListener; the engine can't be had here.
package com.ansca.corona;

/**
 * Told of the runtime's life, which the CoronaActivity's life drives.
 */
public interface CoronaRuntimeListener {
    void onLoaded(CoronaRuntime runtime);

    void onStarted(CoronaRuntime runtime);

    void onSuspended(CoronaRuntime runtime);

    void onResumed(CoronaRuntime runtime);

    void onExiting(CoronaRuntime runtime);
}
