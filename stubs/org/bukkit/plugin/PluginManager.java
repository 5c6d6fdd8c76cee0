// Stand-in for the Bukkit API: the loaded plug-ins by name, and the listeners that get events.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final Map<Listener, List<Method>> handlers = new LinkedHashMap<>();

    public void addPlugin(String name, Plugin plugin) { plugins.put(name, plugin); }

    public Plugin getPlugin(String name) { return plugins.get(name); }

    public void registerEvents(Listener listener, Plugin plugin) {
        List<Method> methods = new ArrayList<>();
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) methods.add(method);
        }
        handlers.put(listener, methods);
    }

    public void unregisterEvents(Listener listener) { handlers.remove(listener); }

    /** Every listener registered when the event is called gets it, as on the server. */
    public void callEvent(Event event) {
        for (Map.Entry<Listener, List<Method>> entry : new ArrayList<>(handlers.entrySet())) {
            for (Method method : entry.getValue()) {
                if (!method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.invoke(entry.getKey(), event);
                } catch (InvocationTargetException e) {
                    // A handler's exception reaches the caller here, whereas Bukkit logs it and
                    // goes on to the other handlers.
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
