package plugin.appsflyer;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.appsflyer.AppsFlyerLib;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

// This corresponds to the name of the Lua library,
// e.g. [Lua] require "plugin.library"
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
    private static final String EVENT_NAME = "pluginappsflyerevent";
    /**
     * REFNIL means no listener reference is held. init sets it and onExiting clears it.
     */
    private int fListener = CoronaLua.REFNIL;

    /**
     * Registering here is what lets onExiting run and release the listener reference.
     */
    public LuaLoader() {
        // Set up this plugin to listen for Corona runtime events to be received by methods
        // onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
        CoronaEnvironment.addRuntimeListener(this);
    }

    /**
     * Called when this plugin is being loaded via the Lua require() function.
     *
     * @param L Reference to the Lua state that the require() function was called from.
     * @return Returns the number of values that the require() function will return.
     * <br>
     * Expected to return 1, the library that the require() function is loading.
     */
    @Override
    public int invoke(LuaState L) {
        // Register this plugin into Lua with the following functions.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
                new InitWrapper(),
                new TrackEventWrapper(),
                new TrackCustomEventWrapper(),
                new TrackCustomEventWithParamWrapper()
        };
        // require passes the library name as argument 1, so the functions are registered under
        // whatever name the script required.
        String libName = L.toString(1);

        // register leaves the new library table on the stack, which is what the returned 1 hands
        // back to require.
        L.register(libName, luaFunctions);

        // Returning 1 indicates that the Lua require() function will return the above Lua library.
        return 1;
    }

    @Override
    public void onLoaded(CoronaRuntime runtime) {}

    @Override
    public void onStarted(CoronaRuntime runtime) {}

    @Override
    public void onSuspended(CoronaRuntime runtime) {}

    @Override
    public void onResumed(CoronaRuntime runtime) {}

    @Override
    public void onExiting(CoronaRuntime runtime) {
        // Releases the Lua reference taken in init before the runtime goes away.
        CoronaLua.deleteRef(runtime.getLuaState(), fListener);
        // Reset so the released reference id is not used again.
        fListener = CoronaLua.REFNIL;
    }

    /**
     * Lua function wrapper for init().
     */
    private class InitWrapper implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the Lua function.
         */
        @Override
        public String getName() {
            return "init";
        }

        /**
         * This method is called when the Lua function is called.
         * Expected to return 0, indicating that this Lua function returns no values to Lua.
         */
        @Override
        public int invoke(LuaState L) {
            return init(L);
        }
    }

    /**
     * Lua function wrapper for trackEvent().
     */
    private class TrackEventWrapper implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the Lua function.
         */
        @Override
        public String getName() {
            return "trackEvent";
        }

        /**
         * This method is called when the Lua function is called.
         * Expected to return 0, indicating that this Lua function returns no values to Lua.
         */
        @Override
        public int invoke(LuaState L) {
            return trackEvent(L);
        }
    }

    /**
     * Lua function wrapper for trackCustomEvent().
     */
    private class TrackCustomEventWrapper implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the Lua function.
         */
        @Override
        public String getName() {
            return "trackCustomEvent";
        }

        /**
         * This method is called when the Lua function is called.
         * Expected to return 0, indicating that this Lua function returns no values to Lua.
         */
        @Override
        public int invoke(LuaState L) {
            return trackCustomEvent(L);
        }
    }

    /**
     * Lua function wrapper for trackCustomEventWithParam().
     */
    private class TrackCustomEventWithParamWrapper implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the Lua function.
         */
        @Override
        public String getName() {
            return "trackCustomEventWithParam";
        }

        /**
         * This method is called when the Lua function is called.
         * Expected to return 0, indicating that this Lua function returns no values to Lua.
         */
        @Override
        public int invoke(LuaState L) {
            return trackCustomEventWithParam(L);
        }
    }

    public int init(LuaState L) {
        int listenerIndex = 1;

        // fListener only changes when argument 1 is a listener for EVENT_NAME. Otherwise it keeps
        // its previous value, REFNIL if init never stored one.
        if (CoronaLua.isListener(L, listenerIndex, EVENT_NAME)) {
            CoronaLua.deleteRef(L, fListener);
            fListener = CoronaLua.newRef(L, listenerIndex);
        }

        // init returns no values to Lua, whether or not a listener was stored.
        return 0;
    }

    public int trackEvent(LuaState L) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        // With no activity, every tracking call returns before reading its arguments, so bad
        // arguments raise no Lua error in that state.
        if (activity == null) {
            return 0;
        }

        // The checks raise a Lua error when an argument is missing or has the wrong type, so
        // nothing is sent in that case.
        String contentId = L.checkString(1);
        String contentType = L.checkString(2);
        // The Lua number is narrowed to float before being sent as "af_revenue".
        float revenue = (float)L.checkNumber(3);
        String currency = L.checkString(4);

        // All four values go out as the parameters of a single "af_purchase" event.
        Map<String, Object> eventValues = new HashMap<String, Object>();

        eventValues.put("af_content_id",contentId);
        eventValues.put("af_content_type",contentType);
        eventValues.put("af_revenue",revenue);
        eventValues.put("af_currency",currency);

        AppsFlyerLib.getInstance().trackEvent(activity,"af_purchase",eventValues);

        return 0;
    }

    public int trackCustomEvent(LuaState L) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        if (activity == null) {
            return 0;
        }

        String eventName = L.checkString(1);

        // The event is sent with no parameters.
        AppsFlyerLib.getInstance().trackEvent(activity,eventName,null);

        return 0;
    }

    public int trackCustomEventWithParam(LuaState L) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        if (activity == null) {
            return 0;
        }

        String eventName = L.checkString(1);
        // A non-integer value raises a Lua error before any event is sent.
        int eventValue = L.checkInteger(2);
        
        // Only the listed name and value pairs send an event, named as the base name with the
        // value appended. For example, "af_petcount" with 20 sends "af_petcount20". Any other
        // name, or a value between the thresholds such as 15, sends nothing.
        if ("af_levelpass".equals(eventName)) {
            if (eventValue == 10) {
                AppsFlyerLib.getInstance().trackEvent(activity,"af_levelpass10",null);
            } else if (eventValue == 20) {
                AppsFlyerLib.getInstance().trackEvent(activity,"af_levelpass20",null);
            } else if (eventValue == 50) {
                AppsFlyerLib.getInstance().trackEvent(activity,"af_levelpass50",null);
            } else if (eventValue == 100) {
                AppsFlyerLib.getInstance().trackEvent(activity,"af_levelpass100",null);
            }
        } else if ("af_petlevel".equals(eventName)) {
            if (eventValue == 2) {
                AppsFlyerLib.getInstance().trackEvent(activity,"af_petlevel2",null);
            } else if (eventValue == 3) {
                AppsFlyerLib.getInstance().trackEvent(activity,"af_petlevel3",null);
            } else if (eventValue == 4) {
                AppsFlyerLib.getInstance().trackEvent(activity,"af_petlevel4",null);
            } else if (eventValue == 5) {
                AppsFlyerLib.getInstance().trackEvent(activity,"af_petlevel5",null);
            }
        } else if ("af_petcount".equals(eventName)) {
            if (eventValue == 10) {
                AppsFlyerLib.getInstance().trackEvent(activity,"af_petcount10",null);
            } else if (eventValue == 20) {
                AppsFlyerLib.getInstance().trackEvent(activity,"af_petcount20",null);
            } else if (eventValue == 30) {
                AppsFlyerLib.getInstance().trackEvent(activity,"af_petcount30",null);
            }
        } else if ("af_purchasecount".equals(eventName)) {
            if (eventValue == 1) {
                AppsFlyerLib.getInstance().trackEvent(activity,"af_purchasecount1",null);
            } else if (eventValue == 2) {
                AppsFlyerLib.getInstance().trackEvent(activity,"af_purchasecount2",null);
            } else if (eventValue == 3) {
                AppsFlyerLib.getInstance().trackEvent(activity,"af_purchasecount3",null);
            } else if (eventValue == 4) {
                AppsFlyerLib.getInstance().trackEvent(activity,"af_purchasecount4",null);
            }
        }

        return 0;
    }
}
