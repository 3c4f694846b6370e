/*
 * Declares a setter and getter for a boolean trial-bag-disabled flag.
 */
package cobblemon.creatified.util;

public interface TrialBattleBagRestrictionHolder {
    void creatified$setTrialBagDisabled(boolean disabled);

    boolean creatified$isTrialBagDisabled();
}
