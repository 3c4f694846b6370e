/*
 * Turns a free-form ability or move identifier from configuration into a Cobblemon template. It
 * expands the identifier into an ordered, duplicate-free set of spelling and namespace variants
 * and tries each in insertion order until one resolves. Abilities are looked up per candidate
 * through Abilities.get and getOrException. Moves are first filtered against Moves.names() and
 * then matched by scanning Moves.all(). When nothing matches, a warning lists up to ten tried
 * candidates, and a sorted sample of up to forty catalog names is logged at debug level once per
 * catalog.
 */
package cobblemon.creatified.util;

import cobblemon.creatified.CobblemonCreatified;

import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;

/**
 * Resolves Cobblemon ability and move identifiers by testing multiple spelling variants and namespaces.
 * <p>
 * Failed lookups are logged with the tried candidates, and a sample of the catalog is logged once.
 * </p>
 */
public final class RegistryResolver {
    /**
     * Flipped by the first logged failure, so the catalog sample is emitted at most once per class
     * load; compareAndSet lets only one concurrent caller win.
     */
    private static final AtomicBoolean ABILITY_CATALOG_LOGGED = new AtomicBoolean(false);
    private static final AtomicBoolean MOVE_CATALOG_LOGGED = new AtomicBoolean(false);

    private RegistryResolver() {
    }

    /**
     * Resolves an ability identifier allowing multiple spellings and namespaces.
     *
     * @param raw     Raw identifier from configuration (may be null).
     * @param context Context string for logging.
     * @return The resolved {@link AbilityTemplate} or {@code null} if no match was found.
     */
    public static AbilityTemplate resolveAbility(String raw, String context) {
        // Null input returns null with no warning logged.
        if (raw == null) {
            return null;
        }
        LinkedHashSet<String> candidates = buildCandidates(raw);
        for (String candidate : candidates) {
            AbilityTemplate template = resolveAbilityCandidate(candidate);
            if (template != null) {
                return template;
            }
        }
        // A blank identifier produces an empty candidate set and so returns null without a
        // warning.
        if (!candidates.isEmpty()) {
            logAbilityFailure(raw, context, candidates);
        }
        return null;
    }

    /**
     * Resolves a move identifier allowing multiple spellings and namespaces.
     *
     * @param raw     Raw identifier from configuration (may be null).
     * @param context Context string for logging.
     * @return The resolved {@link MoveTemplate} or {@code null} if no match was found.
     */
    public static MoveTemplate resolveMove(String raw, String context) {
        if (raw == null) {
            return null;
        }
        LinkedHashSet<String> candidates = buildCandidates(raw);
        // Fetched once per call and reused both for filtering and for the failure log's catalog
        // sample.
        Collection<String> availableNames = Moves.names();
        for (String candidate : candidates) {
            String normalized = candidate.toLowerCase(Locale.ROOT);
            // Candidates absent from the name collection in lowercase form are skipped before the
            // full template scan.
            if (!availableNames.contains(normalized)) {
                continue;
            }
            // The original-case candidate is passed on; findMoveTemplate lowercases it itself.
            MoveTemplate template = findMoveTemplate(candidate);
            if (template != null) {
                return template;
            }
        }
        if (!candidates.isEmpty()) {
            logMoveFailure(raw, context, candidates, availableNames);
        }
        return null;
    }

    /**
     * Example: "swift_swim" adds itself, "swiftswim" and "swift-swim", then "minecraft:swift_swim"
     * and its variants, then "cobblemon:swift_swim" and its variants, in that order.
     */
    private static LinkedHashSet<String> buildCandidates(String raw) {
        LinkedHashSet<String> result = new LinkedHashSet<>();
        String trimmed = raw.trim();
        if (trimmed.isEmpty()) {
            return result;
        }

        addVariants(result, trimmed);
        return result;
    }

    private static void addVariants(LinkedHashSet<String> target, String value) {
        if (value == null) {
            return;
        }
        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            return;
        }
        // Each variant goes in as written and lowercased; LinkedHashSet keeps the first position
        // of a duplicate, so earlier variants are tried first.
        addNormalized(target, trimmed);
        addNormalized(target, trimmed.replace(" ", ""));
        addNormalized(target, trimmed.replace("_", ""));
        addNormalized(target, trimmed.replace("-", ""));

        addNormalized(target, trimmed.replace("_", "-"));
        addNormalized(target, trimmed.replace("-", "_"));
        addNormalized(target, trimmed.replace("_", " "));
        addNormalized(target, trimmed.replace("-", " "));

        // tryParse returns null for characters not allowed in a resource location, such as
        // uppercase letters or spaces; the whole trimmed string is then used as the path under the
        // cobblemon namespace.
        ResourceLocation parsed = ResourceLocation.tryParse(trimmed);
        if (parsed != null) {
            String namespace = parsed.getNamespace();
            String path = parsed.getPath();
            addNamespaceVariants(target, namespace, path);
            addPathVariants(target, path);
            // A bare path is parsed with the minecraft namespace, so both "foo" and
            // "minecraft:foo" also get cobblemon variants, while "other:foo" does not.
            if (!trimmed.contains(":") || "minecraft".equals(namespace) || namespace.isEmpty()) {
                addNamespaceVariants(target, "cobblemon", path);
            }
        } else {
            addNamespaceVariants(target, "cobblemon", trimmed);
        }
    }

    /**
     * Blank values are dropped, so no empty candidate ever reaches a lookup.
     */
    private static void addNormalized(LinkedHashSet<String> target, String value) {
        if (value == null) {
            return;
        }
        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            return;
        }
        target.add(trimmed);
        target.add(trimmed.toLowerCase(Locale.ROOT));
    }

    /**
     * Builds namespaced forms with separators removed or swapped, but never with spaces, since
     * only the path is altered.
     */
    private static void addNamespaceVariants(LinkedHashSet<String> target, String namespace, String path) {
        if (namespace == null || path == null) {
            return;
        }
        String trimmedPath = path.trim();
        if (trimmedPath.isEmpty()) {
            return;
        }
        addNormalized(target, namespace + ":" + trimmedPath);
        addNormalized(target, namespace + ":" + trimmedPath.replace("_", ""));
        addNormalized(target, namespace + ":" + trimmedPath.replace("-", ""));
        addNormalized(target, namespace + ":" + trimmedPath.replace("_", "-"));
        addNormalized(target, namespace + ":" + trimmedPath.replace("-", "_"));
    }

    /**
     * Adds the path without its namespace, e.g. "cobblemon:swift_swim" contributes "swift_swim"
     * and "swiftswim".
     */
    private static void addPathVariants(LinkedHashSet<String> target, String path) {
        if (path == null) {
            return;
        }
        String trimmedPath = path.trim();
        if (trimmedPath.isEmpty()) {
            return;
        }
        addNormalized(target, trimmedPath);
        addNormalized(target, trimmedPath.replace("_", ""));
        addNormalized(target, trimmedPath.replace("-", ""));
    }

    private static void logAbilityFailure(String requested, String context, LinkedHashSet<String> candidates) {
        CobblemonCreatified.LOGGER.warn(
                "[Creatified] Unable to resolve ability '{}' for {} (tried {}).",
                requested,
                context,
                formatCandidates(candidates)
        );
        if (ABILITY_CATALOG_LOGGED.compareAndSet(false, true)) {
            // Names are sorted before truncation, so the sample is the alphabetically first forty.
            String sample = Abilities.all().stream().map(AbilityTemplate::getName).sorted().limit(40).collect(Collectors.joining(", "));
            CobblemonCreatified.LOGGER.debug("[Creatified] Ability catalog sample: {}", sample);
        }
    }

    private static void logMoveFailure(String requested, String context, LinkedHashSet<String> candidates,
                                       Collection<String> availableNames) {
        CobblemonCreatified.LOGGER.warn(
                "[Creatified] Unable to resolve move '{}' for {} (tried {}).",
                requested,
                context,
                formatCandidates(candidates)
        );
        if (MOVE_CATALOG_LOGGED.compareAndSet(false, true)) {
            String sample = availableNames.stream().sorted().limit(40).collect(Collectors.joining(", "));
            CobblemonCreatified.LOGGER.debug("[Creatified] Move catalog sample: {}", sample);
        }
    }

    /**
     * Three lookups are tried in order: the candidate as given, the part after its first colon,
     * then getOrException.
     */
    private static AbilityTemplate resolveAbilityCandidate(String candidate) {
        String normalized = candidate.trim();
        if (normalized.isEmpty()) {
            return null;
        }
        AbilityTemplate direct = Abilities.get(normalized);
        if (direct != null) {
            return direct;
        }
        // Example: "cobblemon:drizzle" retries as "drizzle"; a trailing colon such as "cobblemon:"
        // skips this step.
        int colon = normalized.indexOf(':');
        if (colon >= 0 && colon + 1 < normalized.length()) {
            String path = normalized.substring(colon + 1);
            AbilityTemplate pathTemplate = Abilities.get(path);
            if (pathTemplate != null) {
                return pathTemplate;
            }
        }
        // Only IllegalArgumentException is turned into null; any other exception from the catalog
        // reaches the caller.
        try {
            return Abilities.getOrException(normalized);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Returns the first template in Moves.all() order whose lowercased name equals the candidate
     * exactly or after removing underscores, hyphens or spaces, e.g. "thunder_punch" matches
     * "thunderpunch".
     */
    private static MoveTemplate findMoveTemplate(String candidate) {
        String normalized = candidate.toLowerCase(Locale.ROOT);
        for (MoveTemplate template : Moves.all()) {
            String name = template.getName();
            if (name == null || name.isEmpty()) {
                continue;
            }
            String lower = name.toLowerCase(Locale.ROOT);
            if (lower.equals(normalized)
                    || lower.replace("_", "").equals(normalized)
                    || lower.replace("-", "").equals(normalized)
                    || lower.replace(" ", "").equals(normalized)) {
                return template;
            }
        }
        return null;
    }

    private static String formatCandidates(LinkedHashSet<String> candidates) {
        // Takes the first ten candidates in insertion order, which are also the first ten tried.
        return candidates.stream().limit(10L).collect(Collectors.joining(", "));
    }
}
