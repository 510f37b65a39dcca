// Stand-in for JNLua's NamedJavaFunction, the engine's Lua bridge, which can't be had here.
package com.naef.jnlua;

/**
 * A function that LuaState.register binds under its name.
 */
public interface NamedJavaFunction extends JavaFunction {
    String getName();
}
