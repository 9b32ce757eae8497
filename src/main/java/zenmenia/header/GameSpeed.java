package zenmenia.header;

import java.util.HashMap;
import java.util.Map;

/**
 * The game speed stored in the replay header.
 */
public enum GameSpeed {

	SLOWEST(0, "Slowest"),
	SLOWER(1, "Slower"),
	SLOW(2, "Slow"),
	NORMAL(3, "Normal"),
	FAST(4, "Fast"),
	FASTER(5, "Faster"),
	FASTEST(6, "Fastest"),
	UNKNOWN(-1, "Unknown");

	int id;
	String name;

	GameSpeed(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	private static final Map<Integer, GameSpeed> lookup = new HashMap<>();

	static {
		for (GameSpeed x : GameSpeed.values()) {
			lookup.put(x.id, x);
		}
		lookup.remove(UNKNOWN.id);
	}

	/**
	 * @return the constant with this id, otherwise {@link #UNKNOWN} with its id set to the given id
	 */
	public static GameSpeed getByID(int id) {
		GameSpeed v = lookup.get(id);
		if (v != null) {
			return v;
		}
		GameSpeed unknown = UNKNOWN;
		unknown.id = id;
		return unknown;
	}
}
