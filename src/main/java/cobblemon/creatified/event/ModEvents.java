/*
 * Registers the shiny token listeners and then the trial boss listeners.
 */
package cobblemon.creatified.event;

public class ModEvents {
    public static void registerListeners() {
        ShinyTokenEvents.register();
        TrialBossEvents.register();
    }
}
