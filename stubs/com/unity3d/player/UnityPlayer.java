// Stand-in for the Unity player: messages to the game are printed as "gameObject method message",
// and the game's calls are read from a stream, one per line: the method name, then its arguments,
// separated by spaces.
package com.unity3d.player;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println(gameObject + " " + method + " " + message);
    }

    /**
     * Calls each line's public method of the activity by name, as the game does, then runs the
     * host's main looper.
     */
    public static void runCalls(Activity activity, BufferedReader calls, Runnable runLooper) throws IOException {
        String line;
        while ((line = calls.readLine()) != null) {
            String[] parts = line.trim().split(" +");
            if (parts[0].isEmpty()) {
                continue;
            }
            String[] args = Arrays.copyOfRange(parts, 1, parts.length);
            try {
                invoke(activity, parts[0], args);
            } catch (Exception e) {
                System.out.println("unity: " + line + " failed: " + e);
            }
            runLooper.run();
        }
    }

    private static void invoke(Activity activity, String name, String[] args) throws Exception {
        for (Method method : activity.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || types.length != args.length) {
                continue;
            }
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                boolean bool = types[i] == Boolean.class || types[i] == boolean.class;
                values[i] = bool ? Boolean.valueOf(args[i]) : args[i];
            }
            method.invoke(activity, values);
            return;
        }
        throw new NoSuchMethodException(name + " with " + args.length + " arguments");
    }
}
