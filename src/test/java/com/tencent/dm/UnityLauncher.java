/*
 * Runs the app as a scriptable harness inside one Robolectric test. run prepares the device and
 * starts a PlatformServer on port 18080, then launches MainActivity and performs each call in
 * turn. invoke handles a plain name by reflection on MainActivity, and hippy handles a dotted name
 * by calling an annotated method of a registered native module; both turn words into arguments
 * with value. After every call, settle drains the main looper and printStarted prints what was
 * started. Other tests reuse startGame, startGameController and settle.
 */
package com.tencent.dm;

import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.dorbebex.common.callback.Callback;
import com.tencent.grobot.GRobotActivity;
import com.tencent.grobot.GRobotApplication;
import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.common.Provider;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;
import com.tencent.up.nbsdk.EnterManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import platformserver.PlatformServer;
import playservices.AdvertisingIdService;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches MainActivity on Robolectric's Android and, doing Unity's part, calls the
 * public methods named in -Dcalls ("name arg arg;name ..."), printing each answer, each
 * UnitySendMessage and each activity started. With -Dgrobot=<game parameters JSON> it does the
 * native SDK's part too: inits GRobotApplication and starts GRobotActivity; a call named
 * "Module.method" then goes, doing the Hippy engine's part, to that module of the registered
 * extension packages, with a Promise that prints resolve/reject.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityLauncher {

    @Test
    public void run() throws Exception {
        // The device's part: a default crash handler, a battery broadcast and the advertising-id service.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        bindAdvertisingIdService();
        // A sticky broadcast stays with the application, so a receiver registered later for
        // ACTION_BATTERY_CHANGED still gets it; level 80 of scale 100 reads as 80%.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        PlatformServer server = new PlatformServer(18080);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(activity);
        printStarted(activity);
        String grobot = System.getProperty("grobot");
        if (grobot != null) {
            GRobotApplication.getInstance().init(activity, grobot);
            Robolectric.buildActivity(GRobotActivity.class).setup();
            settle(activity);
        }
        // Calls split on ';' and words on runs of spaces, so -Dcalls="setGameObjectName Main;init
        // {}" gives ["setGameObjectName","Main"] and ["init","{}"]. An argument can hold neither a
        // space nor a ';', so JSON must be written without them.
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split(" +");
            // A blank call, as from an unset property or ";;", leaves only an empty first word and
            // is skipped.
            if (words[0].isEmpty()) continue;
            try {
                // A dot anywhere in the name sends the call to hippy; any other name must be a
                // public method of MainActivity.
                Object answer = words[0].contains(".") ? hippy(words[0], Arrays.copyOfRange(words, 1, words.length))
                        : invoke(activity, words[0], Arrays.copyOfRange(words, 1, words.length));
                System.out.println(words[0] + " -> " + answer);
            } catch (InvocationTargetException e) {
                // InvocationTargetException wraps what the called method threw, so its cause is
                // printed.
                System.out.println(words[0] + " threw " + e.getCause());
            } catch (Exception e) {
                // Any other exception, such as no matching method or a word that does not parse,
                // is reported as failed.
                System.out.println(words[0] + " failed: " + e);
            }
            // Settled even after a failure, so work the call posted runs and its started
            // activities print before the next call.
            settle(activity);
            printStarted(activity);
        }
        server.stop();
    }

    /**
     * Returns what the first fitting public method returns, inherited ones included. A method fits
     * by name and by having at least as many parameters as there are words; missing words become
     * "". So "expandFunction show_permission" calls expandFunction("show_permission", "", "") when
     * no one-parameter expandFunction exists. A conversion failure ends the call instead of trying
     * another overload.
     */
    static Object invoke(Object target, String name, String[] args) throws Exception {
        Method[] methods = target.getClass().getMethods();
        // Methods taking exactly the given arguments come first.
        Arrays.sort(methods, (a, b) -> Boolean.compare(a.getParameterCount() != args.length, b.getParameterCount() != args.length));
        // Arrays.sort is stable, so methods of other parameter counts keep the order getMethods
        // gave, which Java does not specify.
        for (Method m : methods) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().equals(name) || types.length < args.length) continue;
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = value(types[i], i < args.length ? args[i] : "");
            }
            return m.invoke(target, values);
        }
        throw new NoSuchMethodException(name);
    }

    /** Binds the advertising-id stand-in for the intent that AdvertisingIdClient binds. */
    public static void bindAdvertisingIdService() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", AdvertisingIdService.class.getName()),
                new AdvertisingIdService(RuntimeEnvironment.getApplication()));
    }

    static Object value(Class<?> t, String arg) throws Exception {
        // A Callback parameter gets one that prints onFinish and the answer; the word at its
        // position is still used up, since invoke indexes words by parameter.
        if (t == Callback.class) return (Callback<Object>) answer -> System.out.println("onFinish " + answer);
        // Only int, long, float and boolean are parsed, and Boolean.valueOf gives false for
        // anything but "true" in any case. For any other type the word itself is passed, which
        // Method.invoke refuses unless the parameter accepts a String. An empty word for int, long
        // or float throws NumberFormatException.
        return t == int.class ? Integer.valueOf(arg) : t == long.class ? Long.valueOf(arg)
                : t == float.class ? Float.valueOf(arg) : t == boolean.class ? Boolean.valueOf(arg)
                : t == HippyMap.class ? hippyValue(new JSONObject(arg)) : t == HippyArray.class ? hippyValue(new JSONArray(arg)) : arg;
    }

    /**
     * Converts org.json values recursively: objects become HippyMap, arrays become HippyArray, and
     * anything else passes unchanged. So {"images":["a.png"]} becomes a HippyMap whose images
     * entry is a HippyArray holding "a.png".
     */
    static Object hippyValue(Object json) throws Exception {
        if (json instanceof JSONObject) {
            HippyMap map = new HippyMap();
            for (String key : (Iterable<String>) ((JSONObject) json)::keys) map.pushObject(key, hippyValue(((JSONObject) json).get(key)));
            return map;
        }
        if (json instanceof JSONArray) {
            HippyArray array = new HippyArray();
            for (int i = 0; i < ((JSONArray) json).length(); i++) array.pushObject(hippyValue(((JSONArray) json).get(i)));
            return array;
        }
        return json;
    }

    static final HippyEngineContext engine = new HippyEngineContext();
    /**
     * Module instances keyed by module name, made on first use and kept for the whole run, so a
     * module's state carries from one call to the next.
     */
    static final Map<String, Object> modules = new HashMap<>();

    /** Calls "Module.method" of the modules that GRobotActivity registered, one instance a module. */
    static Object hippy(String name, String[] args) throws Exception {
        String[] parts = name.split("\\.");
        for (HippyAPIProvider provider : EnterManager.extPackages) {
            for (Map.Entry<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> entry : provider.getNativeModules(engine).entrySet()) {
                if (!entry.getKey().getAnnotation(HippyNativeModule.class).name().equals(parts[0])) continue;
                Object module = modules.computeIfAbsent(parts[0], k -> entry.getValue().get());
                for (Method m : entry.getKey().getMethods()) {
                    HippyMethod method = m.getAnnotation(HippyMethod.class);
                    if (method == null || !method.name().equals(parts[1])) continue;
                    Class<?>[] types = m.getParameterTypes();
                    Object[] values = new Object[types.length];
                    // i walks the parameters and next walks the words, and a Promise takes no
                    // word. So a method (int, long, Promise) called with words "10 99" gets 10,
                    // 99L and a Promise that prints its outcome.
                    for (int i = 0, next = 0; i < types.length; i++) {
                        values[i] = types[i] == Promise.class ? new Promise() {
                            public void resolve(Object value) { System.out.println(name + " resolve " + value); }
                            public void reject(Object error) { System.out.println(name + " reject " + error); }
                        } : value(types[i], next < args.length ? args[next++] : "");
                    }
                    // A void method gives null, so run prints "name -> null" and the real answer
                    // comes from the Promise lines.
                    return m.invoke(module, values);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    static void printStarted(MainActivity activity) {
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("startActivity " + started);
        }
    }

    /** MainActivity as the game starts it: named "Main", inited and settled, with no message kept. */
    public static MainActivity startGame() throws InterruptedException {
        return startGameController().get();
    }

    /** startGame's activity with its controller, for a test that takes it through its lifecycle. */
    public static ActivityController<MainActivity> startGameController() throws InterruptedException {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        game.get().setGameObjectName("Main");
        // Settled before clearing, so what init posts has run and a test sees only the messages
        // its own actions cause.
        game.get().init("{}");
        settle(game.get());
        UnityPlayer.messages.clear();
        return game;
    }

    /**
     * Twenty rounds of running due main-looper work, each followed by 50 ms of sleep, about a
     * second in all; the sleep gives background threads time to post back before the next idle.
     */
    public static void settle(MainActivity activity) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

}
