/*
 * Holds mutable public static tuning values for the trainer level ladder, leave radius, battle
 * timeout, scoring and point costs by rarity tier. Any code can change them at run time.
 */
package cobblemon.creatified.config;

/** Global, runtime-tunable values */
public final class ModConfig {
	private ModConfig() {}

	// Ladder
	public static int START_LEVEL = 100;
	public static int LEVEL_STEP = 10;
	public static int TRAINERS_PER_STEP = 5;
	/**
	 * Starting at 100 with steps of 10, the cap of 150 is reached after five steps.
	 */
	public static int MAX_LEVEL = 150;

	// Leave radius
	public static int LEAVE_RADIUS_BLOCKS = 24;

	// Timeouts
	public static int BATTLE_TIMEOUT_SEC = 600;

	// Scoring
	public static int BASE_POINTS = 100;
	public static double LEVEL_EXP = 1.25;
	public static double STREAK_BONUS = 0.05;

	// Point Paywall
	public static int LEGENDARY_COST = 6755;
	public static int EPIC_COST = 3360;
	public static int RARE_COST = 1205;
	public static int UNCOMMON_COST = 500;
	public static int COMMON_COST = 100;
}
