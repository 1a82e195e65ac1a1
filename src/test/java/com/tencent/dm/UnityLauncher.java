package com.tencent.dm;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import platformserver.PlatformServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches MainActivity on Robolectric's Android and, doing Unity's part, calls the
 * public methods named in -Dcalls ("name arg arg;name ..."), printing each answer, each
 * UnitySendMessage and each activity started.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityLauncher {

    @Test
    public void run() throws Exception {
        // The device's part: a default crash handler and a battery broadcast.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        PlatformServer server = new PlatformServer(18080);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(activity);
        printStarted(activity);
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split(" +");
            if (words[0].isEmpty()) continue;
            try {
                Object answer = invoke(activity, words[0], Arrays.copyOfRange(words, 1, words.length));
                System.out.println(words[0] + " -> " + answer);
            } catch (InvocationTargetException e) {
                System.out.println(words[0] + " threw " + e.getCause());
            } catch (Exception e) {
                System.out.println(words[0] + " failed: " + e);
            }
            settle(activity);
            printStarted(activity);
        }
        server.stop();
    }

    static Object invoke(Object target, String name, String[] args) throws Exception {
        Method[] methods = target.getClass().getMethods();
        // Methods taking exactly the given arguments come first.
        Arrays.sort(methods, (a, b) -> Boolean.compare(a.getParameterCount() != args.length, b.getParameterCount() != args.length));
        for (Method m : methods) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().equals(name) || types.length < args.length) continue;
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String arg = i < args.length ? args[i] : "";
                Class<?> t = types[i];
                values[i] = t == int.class ? Integer.valueOf(arg) : t == long.class ? Long.valueOf(arg)
                        : t == float.class ? Float.valueOf(arg) : t == boolean.class ? Boolean.valueOf(arg) : arg;
            }
            return m.invoke(target, values);
        }
        throw new NoSuchMethodException(name);
    }

    static void printStarted(MainActivity activity) {
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("startActivity " + started);
        }
    }

    public static void settle(MainActivity activity) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

}
