package cobblemon.creatified.event;

public final class ShinyTokenEvents {
    private ShinyTokenEvents() {
    }

    /** No shiny token exists in this mod, so there is nothing to subscribe. */
    public static void register() {
    }
}
