/*
 * Parses the map's CHK subsections, keeping the version, the tileset, the tile words and the
 * positions of mineral fields, geysers and start locations taken from unit entries. DIM widens the
 * passed header's map size, so the header must be read first.
 */
package zenmenia.replaymodel;

import java.util.ArrayList;
import java.util.List;

import zenmenia.mapdata.MapPoint;
import zenmenia.mapdata.MapVersion;
import zenmenia.mapdata.StartLocation;
import zenmenia.mapdata.TileSet;
import zenmenia.util.ByteArrayReader;

/**
 * The map's CHK data: a row of subsections, each a 4-letter id, a u32 size and that many bytes.
 */
public class MapDataSection {

	private static final int UNIT_ENTRY_SIZE = 36;
	private static final int MINERAL_FIELD_1 = 176;
	private static final int MINERAL_FIELD_3 = 178;
	private static final int VESPENE_GEYSER = 188;
	private static final int START_LOCATION = 214;

	private MapVersion version = MapVersion.UNKNOWN;
	private TileSet tileset = TileSet.BADLANDS;
	private List<Short> tiles = new ArrayList<>();
	private List<MapPoint> mineralFields = new ArrayList<>();
	private List<MapPoint> geysers = new ArrayList<>();
	private List<StartLocation> startLocations = new ArrayList<>();

	/**
	 * Unknown subsections are skipped by their size. The header's map size is raised to the DIM
	 * size where that is larger.
	 */
	public MapDataSection(ByteArrayReader reader, ReplayHeader header) {
		int length = reader.getByteData().size();
		while (reader.getPos() + 8 <= length) {
			String id = reader.getString(4);
			int size = reader.getInteger();
			int start = reader.getPos();
			// A negative or overrunning size ends parsing instead of reading past the data;
			// whatever was read so far is kept.
			if (size < 0 || start + size > length) {
				break;
			}
			switch (id) {
				case "VER ":
					version = MapVersion.getByID(reader.getShort() & 0xFFFF);
					break;
				case "ERA ":
					// Masking to three bits gives 0 to 7, and TileSet has a constant for each, so
					// this never yields null.
					tileset = TileSet.getByID(reader.getShort() & 0b111);
					break;
				case "DIM ":
					header.fitMapSize(reader.getShort() & 0xFFFF, reader.getShort() & 0xFFFF);
					break;
				case "MTXM":
					tiles = new ArrayList<>();
					// An odd size drops its last byte here; the setPos below still skips it.
					for (int i = 0; i < size / 2; i++) {
						tiles.add(reader.getShort());
					}
					break;
				case "UNIT":
					// Only whole 36-byte entries are read: a size of 80 gives entries at 0 and 36
					// and ignores the last 8 bytes.
					for (int i = 0; i + UNIT_ENTRY_SIZE <= size; i += UNIT_ENTRY_SIZE) {
						readUnit(reader, start + i);
					}
					break;
				default:
					break;
			}
			// Needed because readUnit and partial reads leave the position elsewhere.
			reader.setPos(start + size);
		}
	}

	private void readUnit(ByteArrayReader reader, int entryStart) {
		// Each entry has x and y at +4 and +6, the unit id at +8 and the owner byte at +16.
		reader.setPos(entryStart + 4);
		MapPoint point = new MapPoint(reader.getShort() & 0xFFFF, reader.getShort() & 0xFFFF);
		int unitID = reader.getShort() & 0xFFFF;
		reader.setPos(entryStart + 16);
		int owner = reader.getNextByteAsInt();
		if (unitID >= MINERAL_FIELD_1 && unitID <= MINERAL_FIELD_3) {
			mineralFields.add(point);
		} else if (unitID == VESPENE_GEYSER) {
			geysers.add(point);
		} else if (unitID == START_LOCATION) {
			startLocations.add(new StartLocation(point, owner));
		}
	}

	public MapVersion getVersion() {
		return version;
	}

	public TileSet getTileset() {
		return tileset;
	}

	public List<Short> getTiles() {
		return tiles;
	}

	public List<MapPoint> getMineralFields() {
		return mineralFields;
	}

	public List<MapPoint> getGeysers() {
		return geysers;
	}

	public List<StartLocation> getStartLocations() {
		return startLocations;
	}

}
