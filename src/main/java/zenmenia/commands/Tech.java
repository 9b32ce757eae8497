/*
 * Maps the numeric tech ids of a replay to named constants. Class initialization fills lookup from
 * every constant's id and then removes UNKNOWN's key, so getByID answers listed ids from the map
 * and sends any other id to the UNKNOWN fallback.
 */
package zenmenia.commands;

import java.util.HashMap;
import java.util.Map;

/**
 * The techs a player can research.
 */
public enum Tech {

	STIM_PACKS(0, "Stim Packs"),
	LOCKDOWN(1, "Lockdown"),
	EMP_SHOCKWAVE(2, "EMP Shockwave"),
	SPIDER_MINES(3, "Spider Mines"),
	SCANNER_SWEEP(4, "Scanner Sweep"),
	TANK_SIEGE_MODE(5, "Tank Siege Mode"),
	DEFENSIVE_MATRIX(6, "Defensive Matrix"),
	IRRADIATE(7, "Irradiate"),
	YAMATO_GUN(8, "Yamato Gun"),
	CLOAKING_FIELD(9, "Cloaking Field"),
	PERSONNEL_CLOAKING(10, "Personnel Cloaking"),
	BURROWING(11, "Burrowing"),
	INFESTATION(12, "Infestation"),
	SPAWN_BROODLINGS(13, "Spawn Broodlings"),
	DARK_SWARM(14, "Dark Swarm"),
	PLAGUE(15, "Plague"),
	CONSUME(16, "Consume"),
	ENSNARE(17, "Ensnare"),
	PARASITE(18, "Parasite"),
	PSIONIC_STORM(19, "Psionic Storm"),
	HALLUCINATION(20, "Hallucination"),
	RECALL(21, "Recall"),
	STASIS_FIELD(22, "Stasis Field"),
	ARCHON_WARP(23, "Archon Warp"),
	RESTORATION(24, "Restoration"),
	DISRUPTION_WEB(25, "Disruption Web"),
	/**
	 * Ids 26 and 33 have no constant here, so getByID(26) and getByID(33) fall through to UNKNOWN.
	 */
	MIND_CONTROL(27, "Mind Control"),
	DARK_ARCHON_MELD(28, "Dark Archon Meld"),
	FEEDBACK(29, "Feedback"),
	OPTICAL_FLARE(30, "Optical Flare"),
	MAELSTROM(31, "Maelstrom"),
	LURKER_ASPECT(32, "Lurker Aspect"),
	HEALING(34, "Healing"),
	UNKNOWN(-1, "Unknown");

	int id;
	String name;

	Tech(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Declared after the constants so that it exists when the static block below runs, since enum
	 * constants are built first.
	 */
	private static final Map<Integer, Tech> lookup = new HashMap<>();

	static {
		for (Tech x : Tech.values()) {
			lookup.put(x.id, x);
		}
		lookup.remove(UNKNOWN.id);
	}

	/**
	 * @return the constant with this id, otherwise {@link #UNKNOWN} with its id set to the given id
	 */
	public static Tech getByID(int id) {
		// HashMap.get returns null for an absent key, and that null is the test for the fallback.
		Tech v = lookup.get(id);
		if (v != null) {
			return v;
		}
		Tech unknown = UNKNOWN;
		unknown.id = id;
		return unknown;
	}
}
