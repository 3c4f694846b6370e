/*
 * Keeps one static flag, set by the tower battle state packet and read by the client tasks mixin.
 */
package cobblemon.creatified.client.tower;

public final class TowerClientState {
    private static boolean towerBattleActive = false;

    private TowerClientState() {}

    public static boolean isTowerBattleActive() {
        return towerBattleActive;
    }

    public static void setTowerBattleActive(boolean active) {
        towerBattleActive = active;
    }
}
