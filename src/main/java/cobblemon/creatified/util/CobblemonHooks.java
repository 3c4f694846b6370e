/*
 * Reaches Cobblemon's Pokémon objects through reflection only, with no compile-time reference to
 * Cobblemon classes. Each public XP, level or held-item method first turns a LivingEntity into the
 * inner Pokémon object via getPokemon. It then tries a chain of candidate method and field names,
 * using the first that works. When none work it falls back to a default: 0, 100, 1000 or the
 * entity's main-hand item. The small reflection helpers catch every Throwable and report failure
 * as null or false, so callers test results instead of catching. The nested event class stands
 * apart and only carries an XP amount that listeners may lower.
 */
package cobblemon.creatified.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/**
 * All Cobblemon interactions live here, accessed through reflection.
 */
public final class CobblemonHooks {

    private CobblemonHooks() {}

    /**
     * Resolved with Class.forName on every isCobblemonPokemon call; if the class cannot be loaded,
     * detection returns false instead of throwing.
     */
    private static final String CLS_POKEMON_ENTITY = "com.cobblemon.mod.common.entity.pokemon.PokemonEntity";
    private static final String CLS_POKEMON = "com.cobblemon.mod.common.pokemon.Pokemon";

    /**
     * Carries the XP a Pokémon entity would gain; listeners may reduce the awarded amount.
     */
    public static final class PokemonGainXpEvent extends Event {
        private final LivingEntity pokemonEntity;
        /**
         * Mutable so listeners can lower it; the constructor and reduceAwardedXpBy both clamp it,
         * so it never goes below zero.
         */
        private int gainedXp;

        public PokemonGainXpEvent(LivingEntity pokemonEntity, int gainedXp) {
            this.pokemonEntity = pokemonEntity;
            // A negative request such as -5 is stored as 0.
            this.gainedXp = Math.max(0, gainedXp);
        }

        public LivingEntity pokemonEntity() { return pokemonEntity; }
        public int gainedXp() { return gainedXp; }

        public void reduceAwardedXpBy(int amount) {
            // Negative reductions are treated as 0 and the result floors at 0, e.g. 50 reduced by
            // 80 gives 0 and 50 reduced by -10 stays 50.
            this.gainedXp = Math.max(0, this.gainedXp - Math.max(0, amount));
        }
    }

    // ========= Detection =========

    public static boolean isCobblemonPokemon(LivingEntity e) {
        // Returns false for null or non-Pokémon entities, and also when the Cobblemon class is not
        // loadable.
        return isInstanceOf(e, CLS_POKEMON_ENTITY);
    }

    // ========= XP =========

    /**
     * Adds XP to the Pokémon represented by {@code pokemonEntity}.
     * Returns the actual amount added or 0 if nothing was applied.
     */
    public static int addPokemonExperience(LivingEntity pokemonEntity, int xp) {
        // Zero or negative requests return before any reflection touches the Pokémon.
        if (xp <= 0) return 0;

        Object pokemon = getPokemon(pokemonEntity);
        if (pokemon == null) return 0;

        try {
            // The total is snapshotted so the return value reflects what actually changed, not the
            // amount requested.
            int beforeAbs = getAbsoluteXp(pokemon);

            // Short-circuit evaluation runs only the first adder that succeeds, so XP is never
            // added twice through different method names.
            boolean handled =
                    tryAddXp1_6(pokemon, xp)
                            || tryInvoke(pokemon, "addExp", xp)
                            || tryInvoke(pokemon, "giveExperience", xp)
                            || tryInvoke(pokemon, "addExperience", xp);

            if (!handled) {
                // Writing the total directly is the last resort; if no setter exists,
                // setAbsoluteXp throws and the catch below returns 0.
                setAbsoluteXp(pokemon, beforeAbs + xp);
            }

            // Syncing happens before the second read so the after-total includes anything the sync
            // calls recompute.
            syncPokemon(pokemonEntity, pokemon);

            int afterAbs = getAbsoluteXp(pokemon);
            // Example: a total of 500 before and 620 after returns 120; if the total somehow
            // dropped, the result is clamped to 0.
            return Math.max(0, afterAbs - beforeAbs);
        } catch (Throwable t) {
            logOnce("addPokemonExperience failed: " + t);
            return 0;
        }
    }

    public static boolean isAtMaxLevel(LivingEntity pokemonEntity) {
        Object p = getPokemon(pokemonEntity);
        if (p == null) return false;
        try {
            int lvl = getLevel(p);
            // With no readable maximum, level 100 counts as the cap.
            int max = getMaxLevel(p).orElse(100);
            return lvl >= max;
        } catch (Throwable t) {
            // Any failure, including a missing level accessor from getLevel, reports not at max.
            return false;
        }
    }

    /**
     * Approx XP needed to reach the next level.
     */
    public static int xpToNextLevel(LivingEntity pokemonEntity) {
        Object p = getPokemon(pokemonEntity);
        if (p == null) return 0;
        try {
            int lvl = getLevel(p);
            int max = getMaxLevel(p).orElse(100);
            // A capped Pokémon needs 0 more XP, checked before any experience lookup.
            if (lvl >= max) return 0;

            Object expObj = getExperienceObject(p);
            if (expObj != null) {
                // The experience object's own remaining-XP accessors are preferred over computing
                // a difference.
                Integer v = callInt(expObj, "getToNextLevel");
                if (v == null) v = callInt(expObj, "getExperienceToNextLevel");
                if (v != null) return Math.max(0, v);
            }

            Integer curAbs = getAbsoluteXp(p);
            // Example: level 10 with getExperienceForLevel(11) returning 1331 and a current total
            // of 1200 yields 131.
            Integer nextAbs = callInt(p, "getExperienceForLevel", lvl + 1);
            if (curAbs != null && nextAbs != null) return Math.max(0, nextAbs - curAbs);

            return 1000; // fallback estimate
        } catch (Throwable t) {
            // An exception, e.g. from getLevel, gives the same 1000 estimate as the no-data path.
            return 1000;
        }
    }

    // ========= Held item =========

    public static ItemStack getHeldItem(LivingEntity pokemonEntity) {
        Object p = getPokemon(pokemonEntity);
        if (p != null) {
            // The lookup order is the getHeldItem() method, then the heldItem field, then the
            // entity's main hand.
            ItemStack s = callItemStack(p, "getHeldItem");
            if (s != null) return s;
            // A heldItem field that exists but holds something other than an ItemStack yields
            // ItemStack.EMPTY, which ends the search here.
            ItemStack f = readItemStack(p, "heldItem");
            if (f != null) return f;
        }
        return pokemonEntity.getMainHandItem(); // last resort
    }

    // ========= Fallback helpers =========

    public static int approxLevelsFromXpForPokemon(int xp) {
        // Integer division then a clamp to 0–100: 2500 gives 2, 250000 gives 100, and -500 gives
        // 0.
        return Math.max(0, Math.min(100, xp / 1000));
    }

    // ========= Internal plumbing =========

    private static Object getPokemon(LivingEntity entity) {
        // Non-Pokémon entities get null here, so every public caller takes its default path.
        if (!isCobblemonPokemon(entity)) return null;
        try {
            // getMethod sees only public methods, inherited ones included.
            Method m = entity.getClass().getMethod("getPokemon");
            m.setAccessible(true);
            return m.invoke(entity);
        } catch (Throwable t) {
            logOnce("PokemonEntity#getPokemon() not found: " + t);
            return null;
        }
    }

    private static Object getExperienceObject(Object pokemon) {
        // Try the experience object via "experience()", then "getExperience()"
        Object exp = call(pokemon, "experience");
        if (exp == null) exp = call(pokemon, "getExperience");
        if (exp instanceof Number) return null; // absolute int accessor; not our object
        return exp;
    }

    /**
     * The experience object's getTotal, get or value field is tried first, then getExperience on
     * the Pokémon itself; if nothing is found or a probe throws, it returns 0.
     */
    private static Integer getAbsoluteXp(Object pokemon) {
        try {
            Object expObj = getExperienceObject(pokemon);
            if (expObj != null) {
                Integer v = callInt(expObj, "getTotal");
                if (v == null) v = callInt(expObj, "get");
                if (v == null) v = readInt(expObj, "value");
                if (v != null) return v;
            }
            // direct absolute fallback on Pokemon
            Integer direct = callInt(pokemon, "getExperience");
            if (direct != null) return direct;
        } catch (Throwable ignore) {}
        return 0;
    }

    /**
     * Setters are tried from most to least specific; throwing when all fail lets
     * addPokemonExperience turn the failure into a 0 result.
     */
    private static void setAbsoluteXp(Object pokemon, int abs) throws Throwable {
        Object expObj = getExperienceObject(pokemon);
        if (expObj != null) {
            if (tryInvoke(expObj, "setTotal", abs)) return;
            if (trySetIntField(expObj, "value", abs)) return;    // fallback
        }
        if (tryInvoke(pokemon, "setExperience", abs)) return;
        if (tryInvoke(pokemon, "setXp", abs)) return;
        if (tryInvoke(pokemon, "setExp", abs)) return;
        throw new NoSuchMethodException("No absolute XP setter found");
    }

    /**
     * All three tries target methods named addExperience. The FALSE retry reaches the same (int,
     * boolean) method only when the TRUE call threw, for instance from inside the invoked method.
     */
    private static boolean tryAddXp1_6(Object pokemon, int xp) {
        // addExperience(int, boolean) first, then addExperience(int)
        if (tryInvoke(pokemon, "addExperience", xp, Boolean.TRUE)) return true;
        if (tryInvoke(pokemon, "addExperience", xp, Boolean.FALSE)) return true;
        return tryInvoke(pokemon, "addExperience", xp);
    }

    /**
     * Throws instead of returning a default, so each caller's catch decides the fallback.
     */
    private static int getLevel(Object pokemon) throws Throwable {
        Integer v = callInt(pokemon, "getLevel");
        if (v != null) return v;
        v = readInt(pokemon, "level");
        if (v != null) return v;
        throw new NoSuchMethodException("getLevel/level missing");
    }

    private static Optional<Integer> getMaxLevel(Object pokemon) {
        Integer v = callInt(pokemon, "getMaxLevel");
        if (v == null) v = readInt(pokemon, "maxLevel");
        // A missing maximum becomes 100, so the Optional returned here is never empty.
        return Optional.ofNullable(v != null ? v : 100);
    }

    /**
     * All six calls are attempted in order whatever the outcome; absent or failing ones are
     * skipped silently.
     */
    private static void syncPokemon(LivingEntity entity, Object pokemon) {
        // Pokemon sync methods
        tryInvoke(pokemon, "sync");
        tryInvoke(pokemon, "syncMoves");
        tryInvoke(pokemon, "updateStats");
        // Entity sync fallbacks
        tryInvoke(entity, "syncToClient");
        tryInvoke(entity, "synchronizeData");
        tryInvoke(entity, "refreshDimensions");
    }

    // ===== Reflection helpers =====

    private static boolean isInstanceOf(Object o, String className) {
        try {
            Class<?> c = Class.forName(className);
            return c.isInstance(o);
        } catch (Throwable t) {
            return false;
        }
    }

    private static Object call(Object target, String method) {
        try {
            // Only public no-argument methods match, and any invocation failure becomes null.
            Method m = target.getClass().getMethod(method);
            m.setAccessible(true);
            return m.invoke(target);
        } catch (Throwable ignored) { return null; }
    }

    private static Integer callInt(Object target, String method) {
        try {
            Method m = target.getClass().getMethod(method);
            m.setAccessible(true);
            Object r = m.invoke(target);
            // Any Number is narrowed with intValue, so a long or short return still works; a
            // non-numeric result gives null.
            return (r instanceof Number n) ? n.intValue() : null;
        } catch (Throwable ignored) { return null; }
    }

    private static Integer callInt(Object target, String method, int arg) {
        try {
            Method m = target.getClass().getMethod(method, int.class);
            m.setAccessible(true);
            Object r = m.invoke(target, arg);
            return (r instanceof Number n) ? n.intValue() : null;
        } catch (Throwable ignored) { return null; }
    }

    private static boolean tryInvoke(Object target, String method, Object... args) {
        try {
            Class<?>[] types = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) {
                Object a = args[i];
                // Integer and Boolean arguments map to primitive int and boolean parameter types,
                // so only methods declared with primitives match; null maps to Object.
                types[i] = (a instanceof Integer) ? int.class
                        : (a instanceof Boolean) ? boolean.class
                        : (a != null) ? a.getClass() : Object.class;
            }
            Method m = target.getClass().getMethod(method, types);
            m.setAccessible(true);
            // true means the call completed; an exception thrown inside the invoked method is
            // caught and reported as false.
            m.invoke(target, args);
            return true;
        } catch (Throwable ignored) { return false; }
    }

    private static Integer readInt(Object target, String field) {
        try {
            // getDeclaredField sees only fields declared on the runtime class itself, not
            // inherited ones; private fields are reachable through setAccessible.
            Field f = target.getClass().getDeclaredField(field);
            f.setAccessible(true);
            Object v = f.get(target);
            return (v instanceof Number n) ? n.intValue() : null;
        } catch (Throwable ignored) { return null; }
    }

    private static boolean trySetIntField(Object target, String field, int value) {
        try {
            Field f = target.getClass().getDeclaredField(field);
            f.setAccessible(true);
            // The int is boxed to Integer, which Field.set unboxes or widens to fit the field's
            // primitive type.
            f.set(target, value);
            return true;
        } catch (Throwable ignored) { return false; }
    }

    private static ItemStack callItemStack(Object target, String method) {
        try {
            Method m = target.getClass().getMethod(method);
            m.setAccessible(true);
            Object r = m.invoke(target);
            return (r instanceof ItemStack s) ? s : null;
        } catch (Throwable ignored) { return null; }
    }

    private static ItemStack readItemStack(Object target, String field) {
        try {
            Field f = target.getClass().getDeclaredField(field);
            f.setAccessible(true);
            Object v = f.get(target);
            // A field that exists but is not an ItemStack yields EMPTY, while a missing field
            // yields null.
            return (v instanceof ItemStack s) ? s : ItemStack.EMPTY;
        } catch (Throwable ignored) { return null; }
    }

    private static void logOnce(String msg) {
        // no-op
    }
}
