/*
 * Reads the fixed-layout header by jumping to absolute offsets. It builds a Player for each of the
 * twelve slots, lists those with a non-empty name and indexes them by the id their commands carry;
 * MapDataSection may later widen the map size through fitMapSize.
 */
package zenmenia.replaymodel;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmenia.header.GameSpeed;
import zenmenia.header.GameType;
import zenmenia.header.PlayerColor;
import zenmenia.header.PlayerType;
import zenmenia.header.Race;
import zenmenia.util.ByteArrayReader;

/**
 * The replay's HEADER section: game settings and the twelve player slots.
 */
public class ReplayHeader {

	private static final int SLOT_COUNT = 12;
	private static final int COLORED_SLOT_COUNT = 8;

	private FrameCount frameCount;
	private Instant startTime;
	private String title;
	private int mapWidth;
	private int mapHeight;
	private GameSpeed speed;
	private GameType type;
	private String host;
	private String map;
	private Player[] slots = new Player[SLOT_COUNT];
	private List<Player> players = new ArrayList<>();
	/**
	 * Keyed by Player id; if two named slots share an id, the later slot wins.
	 */
	private Map<Integer, Player> pidPlayers = new HashMap<>();

	/**
	 * Reads the 633 header bytes; the offsets are those of the game's header layout.
	 */
	public ReplayHeader(ByteArrayReader reader) {
		reader.setPos(0x01);
		frameCount = new FrameCount(reader.getInteger());
		reader.setPos(0x08);
		// Masking makes the u32 unsigned, so values above 2^31 stay positive seconds.
		startTime = Instant.ofEpochSecond(reader.getInteger() & 0xFFFFFFFFL);
		reader.setPos(0x18);
		title = reader.getNullTerminatedString(28);
		// Width and height follow the 28-byte title directly, at 0x34 and 0x36.
		mapWidth = reader.getShort() & 0xFFFF;
		mapHeight = reader.getShort() & 0xFFFF;
		reader.setPos(0x3A);
		speed = GameSpeed.getByID(reader.getNextByteAsInt());
		reader.setPos(0x3C);
		type = GameType.getByID(reader.getShort() & 0xFFFF);
		reader.setPos(0x48);
		host = reader.getNullTerminatedString(24);
		reader.setPos(0x61);
		// Colour control bytes of the map name are dropped.
		map = reader.getNullTerminatedString(26).replaceAll("[\\x01-\\x1F]", "");

		for (int i = 0; i < SLOT_COUNT; i++) {
			// Slots are 36 bytes each from 0xA1, so twelve of them end at 0xA1 + 432 = 0x251,
			// where the colour table begins.
			int slotStart = 0xA1 + i * 36;
			reader.setPos(0x251 + i * 4);
			PlayerColor color = i < COLORED_SLOT_COUNT ? PlayerColor.getByID(reader.getInteger()) : PlayerColor.UNKNOWN;
			reader.setPos(slotStart);
			int slotID = reader.getShort() & 0xFFFF;
			reader.setPos(slotStart + 4);
			int id = reader.getNextByteAsInt();
			reader.setPos(slotStart + 8);
			PlayerType playerType = PlayerType.getByID(reader.getNextByteAsInt());
			Race race = Race.getByID(reader.getNextByteAsInt());
			int team = reader.getNextByteAsInt();
			// Type, race and team take bytes +8 to +10, and the name takes the 25 bytes from +11,
			// filling the 36-byte slot.
			String name = reader.getNullTerminatedString(25);

			slots[i] = new Player(slotID, id, playerType, race, team, name, color);
			// An empty name marks an unused slot: it stays in slots but not in players or the id
			// map.
			if (!name.isEmpty()) {
				players.add(slots[i]);
				pidPlayers.put(id, slots[i]);
			}
		}
	}

	public FrameCount getFrameCount() {
		return frameCount;
	}

	public Instant getStartTime() {
		return startTime;
	}

	public String getTitle() {
		return title;
	}

	public int getMapWidth() {
		return mapWidth;
	}

	public int getMapHeight() {
		return mapHeight;
	}

	/**
	 * The map's own size (its DIM) wins where it is larger than the header's.
	 */
	public void fitMapSize(int width, int height) {
		// Only ever grows: a DIM of 128x96 on a 64x64 header gives 128x96, while a smaller DIM
		// changes nothing.
		mapWidth = Math.max(mapWidth, width);
		mapHeight = Math.max(mapHeight, height);
	}

	public GameSpeed getSpeed() {
		return speed;
	}

	public GameType getType() {
		return type;
	}

	public String getHost() {
		return host;
	}

	public String getMap() {
		return map;
	}

	public Player[] getSlots() {
		return slots;
	}

	public List<Player> getPlayers() {
		return players;
	}

	public Map<Integer, Player> getPIDPlayers() {
		return pidPlayers;
	}

}
