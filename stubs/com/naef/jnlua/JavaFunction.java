// Stand-in for JNLua's JavaFunction, the engine's Lua bridge, which can't be had here.
package com.naef.jnlua;

/**
 * A function that Lua can call.
 */
public interface JavaFunction {
    /**
     * Runs the function with its arguments at stack indexes 1 and up.
     *
     * @return the number of results that it left on the top of the stack.
     */
    int invoke(LuaState L);
}
