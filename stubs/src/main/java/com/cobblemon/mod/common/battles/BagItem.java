// Stand-in of Cobblemon's battle bag item for the host (see README); not the real code.
package com.cobblemon.mod.common.battles;

/** An item used from the bag in battle; the plain host models medicine that restores HP. */
public class BagItem {
    private final String itemName;
    private final int healAmount;

    public BagItem(String itemName, int healAmount) {
        this.itemName = itemName;
        this.healAmount = healAmount;
    }

    public String getItemName() {
        return itemName;
    }

    public int getHealAmount() {
        return healAmount;
    }
}
