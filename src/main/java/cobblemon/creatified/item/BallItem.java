/*
 * Bare item subclass that adds no behaviour to the base Item.
 */
package cobblemon.creatified.item;

import net.minecraft.world.item.Item;

public class BallItem extends Item {
    public BallItem(Properties properties) {
        super(properties);
    }
}
