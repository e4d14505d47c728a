package org.bukkit.plugin;

/** Stand-in of a Bukkit service registration. */
public class RegisteredServiceProvider<T> {
    private final T provider;

    public RegisteredServiceProvider(T provider) { this.provider = provider; }

    public T getProvider() { return provider; }
}
