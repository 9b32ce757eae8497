package zenmenia.mapdata;

import java.util.HashMap;
import java.util.Map;

/**
 * This is an enum for the different versions of a starcraft map.
 * 
 */
public enum MapVersion {

	/**
	 * Map version for starcraft beta
	 */
	STARCRAFT_BETA((short) 0x2F, "StarCraft Beta"),

	/**
	 * Map Version for some 1.00-1.03 versions of starcraft
	 */
	VERSION_1_00_TO_1_03((short) 0x3B, "StarCraft v1.00-1.03"),

	/**
	 * Map version used for 1.04 starcraft and above
	 */
	VERSION_1_04_AND_ABOVE((short) 0x3F, "StarCraft v1.04+"),

	/**
	 * This is the registered map version for StarCraft BroodWar
	 */
	BROODWAR((short) 0xCD, "StarCraft BroodWar"),

	/**
	 * Unknown type
	 */
	UNKNOWN((short) 0x99, "Unknown");

	/**
	 * The id loaded from the raw chk file
	 */
	int id;
	/**
	 * The name used to represent the map version
	 */
	String name;

	/**
	 * Ids arrive as short but are stored as int; the largest constant, 0xCD (205), fits in both.
	 */
	MapVersion(short id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * @return The id loaded from this map type
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the display name for this map version.
	 */
	public String getName() {
		return name;
	}

	private static final Map<Integer, MapVersion> lookupByByte = new HashMap<>();

	static {
		// Enum constants are built before this block runs, so values() already holds all of them.
		for (MapVersion x : MapVersion.values()) {
			lookupByByte.put(x.getId(), x);
		}
		// UNKNOWN is left out so that every unmatched id, including its own 0x99, reaches the
		// fallback in getByID, where the id is overwritten on each miss.
		lookupByByte.remove(UNKNOWN.getId());
	}

	/**
	 * The method to get a MapVersion from a byte
	 * 
	 * @param id The MapVersion number you want to look up
	 * @return The corresponding MapVersion to the id no in the class,
	 *         otherwise {@link #UNKNOWN} with its id set to the given id if
	 *         version is not recognized
	 */
	public static MapVersion getByID(int id) {
		MapVersion v = lookupByByte.get(id);
		if (v != null) {
			return v;
		}
		// UNKNOWN is shared, so its id reflects the last unrecognized lookup
		MapVersion unknown = UNKNOWN;
		unknown.id = id;
		return unknown;
	}
}
