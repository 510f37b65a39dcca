// Stand-in for the Corona engine's CoronaActivity; the engine can't be had here. It renders
// nothing and runs no Lua: it gives its runtime a Lua state and tells the runtime listeners of
// its life.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;

import com.naef.jnlua.LuaState;

public class CoronaActivity extends Activity {
    private CoronaRuntime runtime;

    public CoronaRuntime getRuntime() {
        return runtime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runtime = new CoronaRuntime(new LuaState());
        CoronaEnvironment.setCoronaActivity(this);
        CoronaEnvironment.notifyListeners(listener -> listener.onLoaded(runtime));
    }

    @Override
    protected void onStart() {
        super.onStart();
        CoronaEnvironment.notifyListeners(listener -> listener.onStarted(runtime));
    }

    @Override
    protected void onResume() {
        super.onResume();
        CoronaEnvironment.notifyListeners(listener -> listener.onResumed(runtime));
    }

    @Override
    protected void onPause() {
        CoronaEnvironment.notifyListeners(listener -> listener.onSuspended(runtime));
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        CoronaEnvironment.notifyListeners(listener -> listener.onExiting(runtime));
        if (CoronaEnvironment.getCoronaActivity() == this) {
            CoronaEnvironment.setCoronaActivity(null);
        }
        super.onDestroy();
    }
}
