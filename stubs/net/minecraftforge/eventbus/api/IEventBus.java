// Stand-in for Forge 36's net.minecraftforge.eventbus.api.IEventBus: a mod's bus that knows one
// event, registration.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    void addListener(Runnable listener);

    /**
     * Forge's post takes an event and returns a boolean; this one runs every listener.
     */
    void post();
}
