package com.dalvodor.swpt.tf;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Callbacks that record each call by name and first argument; a list argument (the loaded ads) is kept. */
public class Calls {
    private final List<String> events = new ArrayList<>();
    public List<?> loaded;

    @SuppressWarnings("unchecked")
    public <T> T of(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (args != null && args[0] instanceof List) {
                loaded = (List<?>) args[0];
                args = null;
            }
            events.add(method.getName() + (args == null ? "" : " " + args[0]));
            return null;
        });
    }

    public boolean isEmpty() {
        return events.isEmpty();
    }

    /** Runs the looper and returns the calls recorded meanwhile. */
    public String run() {
        StandInApp.runLooper();
        String all = events.toString();
        events.clear();
        return all;
    }
}
