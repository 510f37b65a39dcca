package plugin;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the Corona engine's part and no more. It starts a CoronaActivity, requires both
 * plugins the way Corona does, calls each of their functions with the values a game would pass,
 * destroys the activity, and prints what the SDK stand-ins were handed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Corona's require: creates the class module.LuaLoader by name and calls it with the module name. */
    public static Map<?, ?> require(LuaState L, String module) throws ReflectiveOperationException {
        Object loader = Class.forName(module + ".LuaLoader").getDeclaredConstructor().newInstance();
        return (Map<?, ?>) call(L, loader, module);
    }

    /** Calls a Lua function value with the arguments and gives back its first result. */
    public static Object call(LuaState L, Object function, Object... args) {
        L.pushJavaObject(function);
        for (Object arg : args) {
            L.pushJavaObject(arg);
        }
        L.call(args.length, 1);
        Object result = L.toJavaObject(-1, Object.class);
        L.pop(1);
        return result;
    }

    @Test
    public void run() throws ReflectiveOperationException {
        ShadowLog.stream = System.out;
        ActivityController<CoronaActivity> activity = Robolectric.buildActivity(CoronaActivity.class).setup();
        LuaState L = activity.get().getRuntime().getLuaState();
        JavaFunction listener = state -> 0;

        Map<?, ?> appsflyer = require(L, "plugin.appsflyer");
        call(L, appsflyer.get("init"), listener);
        call(L, appsflyer.get("trackEvent"), "gems_500", "gems", 4.99, "USD");
        call(L, appsflyer.get("trackCustomEvent"), "af_tutorial_completion");
        call(L, appsflyer.get("trackCustomEventWithParam"), "af_levelpass", 10.0);

        Map<?, ?> sensors = require(L, "plugin.sensorsanalytics");
        call(L, sensors.get("init"), Map.of("pluginsensorsanalyticsevent", listener));
        call(L, sensors.get("login"), "player-42");
        call(L, sensors.get("track"), "LevelPass", Map.of("level", 10.0));
        call(L, sensors.get("track"), "GameStart");
        call(L, sensors.get("profileSet"), Map.of("nickname", "Nova"));

        System.out.println("listeners held: " + L.getRegistry().size());
        activity.pause().stop().destroy();
        System.out.println("listeners held after the runtime exits: " + L.getRegistry().size());
    }
}
