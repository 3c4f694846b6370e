// Stand-in of Cobblemon's Pokemon for the host (see README); not the real code.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.moves.BenchedMove;
import com.cobblemon.mod.common.api.moves.BenchedMoves;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokeball.PokeBalls;
import com.cobblemon.mod.common.api.pokemon.Natures;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.experience.ExperienceGroup;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.cobblemon.mod.common.pokemon.status.PersistentStatusContainer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class Pokemon {
    public static final int MAX_LEVEL = 100;
    private UUID uuid = UUID.randomUUID();
    private Species species;
    private FormData form;
    /** Read and written by reflection (the mod sets it together with setExperience$common). */
    private int level = 1;
    private int experience;
    private int currentHealth;
    private boolean shiny;
    private Nature nature;
    private Ability ability;
    private final MoveSet moveSet = new MoveSet();
    private BenchedMoves benchedMoves = new BenchedMoves();
    private final IVs ivs = new IVs();
    private final EVs evs = new EVs();
    private int friendship;
    private PokeBall caughtBall = PokeBalls.POKE_BALL;
    private ItemStack heldItem = ItemStack.EMPTY;
    private Set<String> aspects = new HashSet<>();
    private MutableComponent nickname;
    private UUID ownerUUID;
    private PersistentStatusContainer status;
    private int faintedTimer = -1;
    private int healTimer = -1;
    private PokemonEntity entity;

    /** A new Pokémon of the first loaded species (or none), level 1, at full health. */
    public Pokemon() {
        this.species = PokemonSpecies.getSpecies().stream().findFirst().orElse(null);
        this.form = species != null ? species.getStandardForm() : null;
        this.nature = Natures.getNature("hardy");
        this.currentHealth = getMaxHealth();
    }

    public UUID getUuid() { return uuid; }

    public Species getSpecies() { return species; }

    public void setSpecies(Species species) {
        this.species = species;
        this.form = species.getStandardForm();
        this.currentHealth = Math.min(currentHealth, getMaxHealth());
    }

    public FormData getForm() { return form; }

    public int getLevel() { return level; }

    /** Sets the level and the experience to the start of that level; health keeps its share of the maximum. */
    public void setLevel(int level) {
        int oldMax = getMaxHealth();
        float ratio = oldMax > 0 ? (float) currentHealth / oldMax : 1.0F;
        this.level = Math.max(1, level);
        this.experience = getExperienceGroup().getExperience(this.level);
        this.currentHealth = Math.round(ratio * getMaxHealth());
        syncEntity();
    }

    public int getExperience() { return experience; }

    /** The module-internal experience setter (called by reflection); it does not change the level. */
    private void setExperience$common(int experience) { this.experience = Math.max(0, experience); }

    public ExperienceGroup getExperienceGroup() { return species.getExperienceGroup(); }

    /** Total experience at the start of the given level for this species' group. */
    public int getExperienceForLevel(int level) { return getExperienceGroup().getExperience(level); }

    /**
     * Gains experience; the level rises with it up to {@link #MAX_LEVEL} (never falls) and current HP
     * grows by what the maximum gained. Returns the levels gained.
     */
    public int addExperience(int xp) {
        if (xp <= 0) return 0;
        int oldLevel = level;
        int oldMax = getMaxHealth();
        experience += xp;
        int reached = Math.min(MAX_LEVEL, getExperienceGroup().getLevel(experience));
        if (reached > level) {
            level = reached;
            currentHealth = Math.min(getMaxHealth(), currentHealth + getMaxHealth() - oldMax);
            syncEntity();
        }
        return level - oldLevel;
    }

    /** HP: (2*base + IV + EV/4) * level / 100 + level + 10. */
    public int getMaxHealth() {
        if (species == null) return 0;
        int base = species.getBaseStats().getOrDefault(Stats.HP, 1);
        return (2 * base + ivs.get(Stats.HP) + evs.get(Stats.HP) / 4) * level / 100 + level + 10;
    }

    public int getCurrentHealth() { return currentHealth; }

    public void setCurrentHealth(int health) {
        this.currentHealth = Math.max(0, Math.min(health, getMaxHealth()));
        if (currentHealth == 0 && faintedTimer < 0) faintedTimer = 0;
        syncEntity();
    }

    public boolean isFainted() { return currentHealth <= 0; }

    /** Full health, full PP, no status, no faint/heal timers. */
    public void heal() {
        this.currentHealth = getMaxHealth();
        moveSet.heal();
        this.status = null;
        this.faintedTimer = -1;
        this.healTimer = -1;
        syncEntity();
    }

    /** Gives a live entity the Pokémon's max and current HP. */
    private void syncEntity() {
        if (entity != null) entity.syncHealth();
    }

    /** Fills the move set from the level-up moves known at this level: the latest four or the first four. */
    public void initializeMoveset(boolean preferLatest) {
        List<MoveTemplate> known = form.getMoves().getLevelUpMovesUpTo(level);
        int from = preferLatest ? Math.max(0, known.size() - MoveSet.MOVE_COUNT) : 0;
        int to = Math.min(known.size(), from + MoveSet.MOVE_COUNT);
        moveSet.clear();
        for (MoveTemplate t : known.subList(from, to)) moveSet.add(t.create());
    }

    /** With onlyLearnableMoves, drops moves and benched moves this form cannot legally learn; an emptied set is refilled. */
    public void validateMoveset(boolean onlyLearnableMoves) {
        if (onlyLearnableMoves) {
            Set<MoveTemplate> legal = form.getMoves().getAllLegalMoves();
            for (int i = 0; i < MoveSet.MOVE_COUNT; i++) {
                Move m = moveSet.get(i);
                if (m != null && !legal.contains(m.getTemplate())) moveSet.setMove(i, null);
            }
            for (BenchedMove b : benchedMoves) {
                if (!legal.contains(b.getMoveTemplate())) benchedMoves.remove(b.getMoveTemplate());
            }
        }
        if (moveSet.getMoves().isEmpty()) initializeMoveset(true);
    }

    /** Puts the new move in the old move's slot; the old move goes to the bench, the new one leaves it. */
    public void exchangeMove(MoveTemplate oldMove, MoveTemplate newMove) {
        for (int i = 0; i < MoveSet.MOVE_COUNT; i++) {
            Move m = moveSet.get(i);
            if (m != null && m.getTemplate() == oldMove) {
                benchedMoves.add(new BenchedMove(oldMove, m.getRaisedPpStages()));
                benchedMoves.remove(newMove);
                moveSet.setMove(i, newMove.create());
                return;
            }
        }
    }

    public MoveSet getMoveSet() { return moveSet; }

    public BenchedMoves getBenchedMoves() { return benchedMoves; }

    public void setBenchedMoves$common(BenchedMoves benchedMoves) { this.benchedMoves = benchedMoves; }

    public Ability getAbility() { return ability; }

    public void setAbility$common(Ability ability) { this.ability = ability; }

    /** Gives the species' first ability (not forced). */
    public void rollAbility() {
        if (species == null || species.getAbilities().isEmpty()) return;
        AbilityTemplate template = Abilities.get(species.getAbilities().get(0));
        if (template != null) this.ability = template.create(false, Priority.NORMAL);
    }

    public boolean isLegendary() { return species != null && species.getLabels().contains("legendary"); }

    public void setShiny(boolean shiny) { this.shiny = shiny; }

    public void setNature(Nature nature) { this.nature = nature; }

    public IVs getIvs() { return ivs; }

    public EVs getEvs() { return evs; }

    public void setFriendship(int friendship) { this.friendship = Math.max(0, Math.min(255, friendship)); }

    public PokeBall getCaughtBall() { return caughtBall; }

    public void setCaughtBall(PokeBall caughtBall) { this.caughtBall = caughtBall; }

    public void setHeldItem$common(ItemStack stack) { this.heldItem = stack == null ? ItemStack.EMPTY : stack; }

    public void setForcedAspects(Set<String> aspects) { this.aspects = new HashSet<>(aspects); }

    public MutableComponent getDisplayName(boolean showTitle) {
        if (nickname != null) return nickname.copy();
        return species != null ? species.getTranslatedName() : Component.literal("???");
    }

    public UUID getOwnerUUID() { return ownerUUID; }

    /** Set by the store that holds the Pokémon (a player's party); null for wild and NPC Pokémon. */
    public void setOwnerUUID$common(UUID ownerUUID) { this.ownerUUID = ownerUUID; }

    public void setStatus(PersistentStatusContainer status) { this.status = status; }

    public void setFaintedTimer(int faintedTimer) { this.faintedTimer = faintedTimer; }

    public void setHealTimer(int healTimer) { this.healTimer = healTimer; }

    public PokemonEntity getEntity() { return entity; }

    public void setEntity(PokemonEntity entity) { this.entity = entity; }

    /** Spawns this Pokémon's entity at the position; returns it, or null when the level refused it. */
    public PokemonEntity sendOut(ServerLevel level, Vec3 position) {
        PokemonEntity created = new PokemonEntity(level, this);
        created.moveTo(position.x, position.y, position.z, 0.0F, 0.0F);
        return level.addFreshEntity(created) ? created : null;
    }

    /** Copies every property of the other Pokémon (its UUID too) into this one; returns this. */
    public Pokemon copyFrom(Pokemon other) {
        this.uuid = other.uuid;
        this.species = other.species;
        this.form = other.form;
        this.level = other.level;
        this.experience = other.experience;
        this.shiny = other.shiny;
        this.nature = other.nature;
        this.ability = other.ability;
        this.moveSet.copyFrom(other.moveSet);
        this.benchedMoves = new BenchedMoves();
        this.benchedMoves.copyFrom(other.benchedMoves);
        this.ivs.copyFrom(other.ivs);
        this.evs.copyFrom(other.evs);
        this.friendship = other.friendship;
        this.caughtBall = other.caughtBall;
        this.heldItem = other.heldItem.copy();
        this.aspects = new HashSet<>(other.aspects);
        this.nickname = other.nickname == null ? null : other.nickname.copy();
        this.ownerUUID = other.ownerUUID;
        this.status = other.status;
        this.faintedTimer = other.faintedTimer;
        this.healTimer = other.healTimer;
        this.currentHealth = other.currentHealth;
        return this;
    }

    @Override
    public String toString() {
        return "Pokemon(" + (species != null ? species.getName() : "?") + " lv" + level + " " + currentHealth + "/" + getMaxHealth() + ")";
    }
}
