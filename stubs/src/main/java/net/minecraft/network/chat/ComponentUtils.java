// Stand-in of Minecraft's ComponentUtils for the host (see README); not the real code.
package net.minecraft.network.chat;

import java.util.Collection;
import java.util.function.Function;

public final class ComponentUtils {
    private ComponentUtils() {
    }

    public static <T extends Component> MutableComponent formatList(Collection<? extends T> items, Component separator) {
        return formatList(items, separator, c -> c);
    }

    public static <T> MutableComponent formatList(Collection<? extends T> items, Component separator, Function<T, Component> toComponent) {
        MutableComponent out = Component.empty();
        boolean first = true;
        for (T item : items) {
            // A single item still gets an empty parent here; Minecraft returns that item's
            // component copied.
            if (!first) out.append(separator);
            out.append(toComponent.apply(item));
            first = false;
        }
        return out;
    }
}
