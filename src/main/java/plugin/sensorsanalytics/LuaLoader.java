package plugin.sensorsanalytics;

import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Map;

import org.json.JSONObject;

public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
	private static final String SensorsAnalyticsTag = "SensorsAnalytics";

	private static final String EVENT_NAME = "pluginsensorsanalyticsevent";

	/**
	 * Holds a Lua registry reference to the listener, or REFNIL when none has been set.
	 */
	private int fListener = CoronaLua.REFNIL;

	/** Creates a new Lua interface to this plugin. */
	public LuaLoader() {
		// Registering here makes onExiting run for this instance, so the listener reference is
		// released when the runtime ends.
		CoronaEnvironment.addRuntimeListener(this);
	}

	/**
	 * Called when this plugin is being loaded via the Lua require() function.
	 * <p>
	 * Note that this method will be called every time a new CoronaActivity has been launched.
	 * This means that you'll need to re-initialize this plugin here.
	 * <p>
	 * Warning! This method is not called on the main UI thread.
	 * @param L Reference to the Lua state that the require() function was called from.
	 * @return Returns the number of values that the require() function will return.
	 *         <p>
	 *         Expected to return 1, the library that the require() function is loading.
	 */
	@Override
	public int invoke(LuaState L) {
		// Register this plugin into Lua with the following functions.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new InitWrapper(),
				new LoginWrapper(),
				new TrackWrapper(),
				new ProfileSetWrapper(),
		};
		// The module name is the first argument require() passes in; register() binds the
		// functions under that name and leaves the table on the stack, which is the single value
		// returned below.
		String libName = L.toString(1);
		L.register(libName, luaFunctions);

		// Returning 1 indicates that the Lua require() function will return the above Lua library.
		return 1;
	}

	/**
	 * Called when the Corona runtime has been loaded.
	 * @param runtime Reference to the CoronaRuntime object that has been loaded.
	 */
	@Override
	public void onLoaded(CoronaRuntime runtime) {
	}

	/**
	 * Called when the Corona runtime has been started.
	 * @param runtime Reference to the CoronaRuntime object that has just been started.
	 */
	@Override
	public void onStarted(CoronaRuntime runtime) {
	}

	/**
	 * Called just after the Corona runtime has been suspended which pauses all rendering, audio, timers,
	 * and other Corona related operations. This can happen when another Android activity (ie: window) has
	 * been displayed, when the screen has been powered off, or when the screen lock is shown.
	 * <p>
	 * Warning! This method is not called on the main thread.
	 * @param runtime Reference to the CoronaRuntime object that has just been suspended.
	 */
	@Override
	public void onSuspended(CoronaRuntime runtime) {
	}

	/**
	 * Called just after the Corona runtime has been resumed after a suspend.
	 * <p>
	 * Warning! This method is not called on the main thread.
	 * @param runtime Reference to the CoronaRuntime object that has just been resumed.
	 */
	@Override
	public void onResumed(CoronaRuntime runtime) {
	}

	/**
	 * Called just before the Corona runtime terminates.
	 * <p>
	 * This happens when the Corona activity is being destroyed which happens when the user presses the Back button
	 * on the activity, when the native.requestExit() method is called in Lua, or when the activity's finish()
	 * method is called. This does not mean that the application is exiting.
	 * <p>
	 * Warning! This method is not called on the main thread.
	 * @param runtime Reference to the CoronaRuntime object that is being terminated.
	 */
	@Override
	public void onExiting(CoronaRuntime runtime) {
		// Remove the Lua listener reference.
		CoronaLua.deleteRef(runtime.getLuaState(), fListener);
		// Reset to REFNIL so the next require() on a new activity starts without a reference that
		// belonged to the terminated Lua state.
		fListener = CoronaLua.REFNIL;
	}

	/**
	 * Stores a reference to the Lua listener passed as the first argument, if it is one.
	 * @param L Reference to the Lua state.
	 * @return Returns 0 indicating the function does not return any values to Lua.
	 */
	public int init( LuaState L ) {

		// Only a function, or a table with a handler for EVENT_NAME, is kept; any other first
		// argument leaves the current listener unchanged.
		if( CoronaLua.isListener( L, 1, EVENT_NAME ) ) {
			CoronaLua.deleteRef( L, fListener );
			fListener = CoronaLua.newRef( L, 1 );
		}
		return 0;
	}

	public int login( LuaState L ) {
		// Without a Corona activity the call does nothing and returns no values to Lua.
		if ( CoronaEnvironment.getCoronaActivity() == null ) { return 0; }

		// checkString raises a Lua error when the first argument is not a string, so nothing is
		// sent in that case.
		String account_id = L.checkString(1);
		SensorsDataAPI.sharedInstance().login(account_id);

		Log.i(SensorsAnalyticsTag, "login: " + L.checkString(1));
		return 0;
	}

	public int track( LuaState L ) {
		if ( CoronaEnvironment.getCoronaActivity() == null ) { return 0; }

		String eventName = L.checkString(1);
		Map map = L.checkJavaObject(2, Map.class);

		// A null map means no properties were given, so the event is sent with its name alone.
		if (map != null) {
			JSONObject properties = new JSONObject(map);
			SensorsDataAPI.sharedInstance().track(eventName, properties);
			Log.i(SensorsAnalyticsTag, "track event: " + eventName + " properties: " + properties.toString());
		} else {
			SensorsDataAPI.sharedInstance().track(eventName);
			Log.i(SensorsAnalyticsTag, "track event: " + eventName);
		}

		return 0;

	}

	public int profileSet( LuaState L ) {
		if ( CoronaEnvironment.getCoronaActivity() == null ) { return 0; }

		Map map = L.checkJavaObject(1, Map.class);
		// As in track, a null map means no properties were given, so there is nothing to set.
		if (map == null) { return 0; }
		JSONObject profile = new JSONObject(map);

		SensorsDataAPI.sharedInstance().profileSet(profile);

		Log.i(SensorsAnalyticsTag, "profileSet: " + profile.toString());
		return 0;
	}


	private class LoginWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			// These names are the keys Lua code calls on the library table; renaming one breaks
			// existing callers.
			return "login";
		}

		@Override
		public int invoke(LuaState L) {
			return login(L);
		}
	}

	private class TrackWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "track";
		}

		@Override
		public int invoke(LuaState L) {
			return track(L);
		}
	}

	private class ProfileSetWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "profileSet";
		}

		@Override
		public int invoke(LuaState L) {
			return profileSet(L);
		}
	}

	private class InitWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState L) {
			return init( L );
		}
	}
}
