/*
 * Declares a setter and getter for an integer trial level cap.
 */
package cobblemon.creatified.util;

public interface TrialLevelCapHolder {
    void creatified$setTrialLevelCap(int cap);

    int creatified$getTrialLevelCap();
}
