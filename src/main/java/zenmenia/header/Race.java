package zenmenia.header;

import java.util.HashMap;
import java.util.Map;

/**
 * The race of a player.
 */
public enum Race {

	ZERG(0, "Zerg", "Z"),
	TERRAN(1, "Terran", "T"),
	PROTOSS(2, "Protoss", "P"),
	RANDOM(6, "Random", "R"),
	UNKNOWN(-1, "Unknown", "?");

	int id;
	String name;
	String shortName;

	Race(int id, String name, String shortName) {
		this.id = id;
		this.name = name;
		this.shortName = shortName;
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	private static final Map<Integer, Race> lookup = new HashMap<>();

	static {
		for (Race x : Race.values()) {
			lookup.put(x.id, x);
		}
		lookup.remove(UNKNOWN.id);
	}

	/**
	 * @return the constant with this id, otherwise {@link #UNKNOWN} with its id set to the given id
	 */
	public static Race getByID(int id) {
		Race v = lookup.get(id);
		if (v != null) {
			return v;
		}
		Race unknown = UNKNOWN;
		unknown.id = id;
		return unknown;
	}
}
