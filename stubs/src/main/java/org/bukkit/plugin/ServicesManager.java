package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

/** Stand-in of Bukkit's services manager: one provider per service class. */
public class ServicesManager {
    private final Map<Class<?>, RegisteredServiceProvider<?>> registrations = new HashMap<Class<?>, RegisteredServiceProvider<?>>();

    public <T> void register(Class<T> service, T provider) {
        // Replaces any earlier provider; Bukkit keeps them all, ranked by priority.
        registrations.put(service, new RegisteredServiceProvider<T>(provider));
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) registrations.get(service);
    }
}
