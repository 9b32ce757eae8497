/*
 * Parses a replay file held whole in a little-endian ByteBuffer whose position advances section by
 * section, so parseFile must read every section in file order, even the ones it discards. Each
 * section is a checksum, a chunk count and length-prefixed chunks; readSection joins the chunks
 * after inflating the zlib ones. When asked, parseCommands splits the command stream into frame
 * blocks and parseCommand decodes each command by type, after which setAverageApms counts commands
 * per player. IO, runtime and zlib failures all leave parseFile as a ParsingErrorException.
 */
package zenmenia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import zenmenia.commands.BaseCommand;
import zenmenia.commands.BuildCommand;
import zenmenia.commands.BuildingMorphCommand;
import zenmenia.commands.ChatCommand;
import zenmenia.commands.CommandType;
import zenmenia.commands.HotkeyCommand;
import zenmenia.commands.HotkeyType;
import zenmenia.commands.Order;
import zenmenia.commands.ParseErrorCommand;
import zenmenia.commands.QueueableCommand;
import zenmenia.commands.SelectCommand;
import zenmenia.commands.TechCommand;
import zenmenia.commands.Tech;
import zenmenia.commands.TrainCommand;
import zenmenia.commands.UnanalyzedCommand;
import zenmenia.commands.Unit;
import zenmenia.commands.UnitTag;
import zenmenia.commands.UnloadCommand;
import zenmenia.commands.Upgrade;
import zenmenia.commands.UpgradeCommand;
import zenmenia.replaymodel.CommandsSection;
import zenmenia.replaymodel.FrameCount;
import zenmenia.replaymodel.MapDataSection;
import zenmenia.replaymodel.Player;
import zenmenia.replaymodel.Replay;
import zenmenia.replaymodel.ReplayHeader;
import zenmenia.replaymodel.ReplaySectionType;
import zenmenia.util.ByteArrayReader;

/**
 * Reads a Brood War replay file (1.18 and later): its sections, the header, the map data and, on
 * request, the command stream.
 */
public class ReplayParser {

	private static final String REPLAY_ID_OLD = "reRS";
	private static final String REPLAY_ID_121 = "seRS";
	private static final int ZLIB_FIRST_BYTE = 0x78;
	private static final int CHUNK_SIZE = 8192;

	private String filePath;

	private ByteBuffer fileBuffer;

	public ReplayParser(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * @param parseCamera
	 *            true to decode the command stream too; false reads past it and leaves the command
	 *            list empty
	 * @return the replay, or null for a replay older than 1.18
	 */
	public Replay parseFile(boolean parseCamera) throws ParsingErrorException {
		try {
			fileBuffer = ByteBuffer.wrap(Files.readAllBytes(Paths.get(filePath))).order(ByteOrder.LITTLE_ENDIAN);

			String replayID = new String(readSection(ReplaySectionType.REPLAYID, true), StandardCharsets.US_ASCII);
			// For the old id, the byte 12 past the position is peeked without moving the buffer:
			// after the next section's checksum, chunk count and first chunk length, 4 bytes each,
			// it is that chunk's first byte.
			if (REPLAY_ID_121.equals(replayID)) {
				// A 1.21 file has four more bytes after the id section, skipped so that the header
				// section starts at the position.
				fileBuffer.getInt();
			} else if (!REPLAY_ID_OLD.equals(replayID)) {
				throw new ParsingErrorException("Replayfile \"" + filePath + "\": unknown replay id");
			} else if ((fileBuffer.get(fileBuffer.position() + 12) & 0xFF) != ZLIB_FIRST_BYTE) {
				// Before 1.18 the chunks are imploded rather than zlib data.
				return null;
			}

			ReplayHeader header = new ReplayHeader(toReader(readSection(ReplaySectionType.HEADER, true)));
			CommandsSection commandsSection = new CommandsSection();
			// Read only to move past it; its content is not used.
			readSection(ReplaySectionType.COMMANDS_SIZE, true);
			// With parseCamera false the chunks are skipped, not decoded, which still moves the
			// position on to the map data size section.
			byte[] commandBytes = readSection(ReplaySectionType.COMMANDS, parseCamera);
			if (parseCamera) {
				parseCommands(toReader(commandBytes), commandsSection);
				setAverageApms(header, commandsSection);
			}
			readSection(ReplaySectionType.MAPDATA_SIZE, true);
			MapDataSection mapDataSection = new MapDataSection(toReader(readSection(ReplaySectionType.MAPDATA, true)), header);

			return new Replay(header, commandsSection, mapDataSection);
		} catch (IOException | RuntimeException | DataFormatException e) {
			throw new ParsingErrorException("Replayfile \"" + filePath + "\": could not be parsed: " + e, e);
		}
	}

	/**
	 * Reads the section at the current position: a checksum, a chunk count, then each chunk's
	 * length and bytes. Chunks of zlib data are inflated, others are taken as they are. A section
	 * of fixed size must have that size.
	 */
	private byte[] readSection(ReplaySectionType type, boolean decode) throws DataFormatException, ParsingErrorException {
		fileBuffer.getInt();
		int chunkCount = fileBuffer.getInt();
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		for (int i = 0; i < chunkCount; i++) {
			byte[] chunk = new byte[fileBuffer.getInt()];
			fileBuffer.get(chunk);
			if (!decode) {
				continue;
			}
			if (isZlib(chunk)) {
				inflate(chunk, content);
			} else {
				content.write(chunk, 0, chunk.length);
			}
		}
		// Checked only when decoding, since a skipped section is always empty; a type size of 0 or
		// less accepts any length.
		if (decode && type.getSize() > 0 && content.size() != type.getSize()) {
			throw new ParsingErrorException("Replayfile \"" + filePath + "\": damaged section " + type);
		}
		return content.toByteArray();
	}

	private boolean isZlib(byte[] chunk) {
		// Besides the 0x78 first byte, the two header bytes read as a big-endian number must be a
		// multiple of 31, as zlib requires; for 0x78 0x9C that is 30876 = 31 × 996.
		return chunk.length > 4 && (chunk[0] & 0xFF) == ZLIB_FIRST_BYTE
				&& (((chunk[0] & 0xFF) << 8) | (chunk[1] & 0xFF)) % 31 == 0;
	}

	private void inflate(byte[] chunk, ByteArrayOutputStream content) throws DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(chunk);
		byte[] buffer = new byte[CHUNK_SIZE];
		try {
			while (!inflater.finished()) {
				int length = inflater.inflate(buffer);
				// A zero-length result while input or a dictionary is still needed means the chunk
				// ended before the stream did; finished() would then never turn true and the loop
				// would not end.
				if (length == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new DataFormatException("zlib data ends early");
				}
				content.write(buffer, 0, length);
			}
		} finally {
			// Frees the inflater's native memory even when inflating fails.
			inflater.end();
		}
	}

	private ByteArrayReader toReader(byte[] bytes) {
		List<Byte> byteList = new ArrayList<>(bytes.length);
		for (byte b : bytes) {
			byteList.add(b);
		}
		return new ByteArrayReader(byteList);
	}

	/**
	 * The stream is a row of frame blocks: a u32 frame, a u8 length and that many bytes of
	 * commands. An unknown command type ends its block.
	 */
	private void parseCommands(ByteArrayReader reader, CommandsSection commandsSection) {
		int length = reader.getByteData().size();
		BaseCommand previous = null;
		// A block needs at least its 4-byte frame and 1-byte length, so fewer than 5 remaining
		// bytes end the stream.
		while (reader.getPos() + 5 <= length) {
			FrameCount frame = new FrameCount(reader.getInteger());
			// getPos() is read before the length byte is taken, hence the +1: a frame at 0–3 and a
			// length of 6 at 4 give blockEnd 4 + 1 + 6 = 11.
			int blockEnd = reader.getPos() + 1 + reader.getNextByteAsInt();
			while (reader.getPos() < blockEnd) {
				int playerID = reader.getNextByteAsInt();
				CommandType type = CommandType.getByID(reader.getNextByteAsInt());
				BaseCommand command = parseCommand(reader, frame, playerID, type);
				if (command == null) {
					// An unknown type's payload length cannot be known, so the rest of the block
					// is dropped; the last good command is kept with the error.
					commandsSection.getParseErrCmds().add(new ParseErrorCommand(frame, playerID, type, previous));
					break;
				}
				commandsSection.getCommandList().add(command);
				previous = command;
			}
			// Jumps to the block's end whatever the commands consumed, so a short or broken
			// command never shifts the next frame.
			reader.setPos(blockEnd);
		}
	}

	/**
	 * @return the command of this type read from its payload, or null for an unknown type
	 */
	private BaseCommand parseCommand(ByteArrayReader reader, FrameCount frame, int playerID, CommandType type) {
		switch (type) {
			case SELECT:
			case SHIFT_SELECT:
			case SHIFT_DESELECT:
			case SELECT_121:
			case SHIFT_SELECT_121:
			case SHIFT_DESELECT_121: {
				boolean form121 = type == CommandType.SELECT_121 || type == CommandType.SHIFT_SELECT_121
						|| type == CommandType.SHIFT_DESELECT_121;
				// Each tag takes 2 bytes, plus 2 skipped bytes in the 1.21 forms: a 1.21 select of
				// 3 units reads 1 + 3 × 4 = 13 bytes.
				UnitTag[] unitTags = new UnitTag[reader.getNextByteAsInt()];
				for (int i = 0; i < unitTags.length; i++) {
					unitTags[i] = new UnitTag(reader.getShort() & 0xFFFF);
					if (form121) {
						reader.incrementPos(2);
					}
				}
				return new SelectCommand(frame, playerID, type, unitTags);
			}
			case BUILD: {
				// A payload of 7 bytes: the order byte, then x, y and unit as unsigned 16-bit
				// values.
				Order order = Order.getByID((byte) reader.getNextByteAsInt());
				int x = reader.getShort() & 0xFFFF;
				int y = reader.getShort() & 0xFFFF;
				return new BuildCommand(frame, playerID, type, order, x, y, Unit.getByID(reader.getShort() & 0xFFFF));
			}
			case HOTKEY: {
				HotkeyType hotkeyType = HotkeyType.getByID(reader.getNextByteAsInt());
				return new HotkeyCommand(frame, playerID, type, hotkeyType, reader.getNextByteAsInt());
			}
			case TRAIN:
			case UNIT_MORPH:
				return new TrainCommand(frame, playerID, type, Unit.getByID(reader.getShort() & 0xFFFF));
			case BUILDING_MORPH:
				return new BuildingMorphCommand(frame, playerID, type, Unit.getByID(reader.getShort() & 0xFFFF));
			case TECH:
				return new TechCommand(frame, playerID, type, Tech.getByID(reader.getNextByteAsInt()));
			case UPGRADE:
				return new UpgradeCommand(frame, playerID, type, Upgrade.getByID(reader.getNextByteAsInt()));
			case UNLOAD:
			case UNLOAD_121: {
				UnitTag unitTag = new UnitTag(reader.getShort() & 0xFFFF);
				if (type == CommandType.UNLOAD_121) {
					reader.incrementPos(2);
				}
				return new UnloadCommand(frame, playerID, type, unitTag);
			}
			case STOP:
			case RETURN_CARGO:
			case CLOAK:
			case DECLOAK:
			case UNSIEGE:
			case SIEGE:
			case UNLOAD_ALL:
			case HOLD_POSITION:
			case BURROW:
			case UNBURROW:
				return new QueueableCommand(frame, playerID, type, reader.getNextByteAsInt() != 0);
			case CHAT: {
				int sendingSlotID = reader.getNextByteAsInt();
				return new ChatCommand(frame, playerID, type, sendingSlotID, reader.getNullTerminatedString(80));
			}
			case SAVE_GAME:
			case LOAD_GAME:
				// These carry a 32-bit length followed by that many bytes.
				return new UnanalyzedCommand(frame, playerID, type, reader.getBytes(reader.getInteger()));
			case UNKNOWN:
				return null;
			default:
				// Every other type has a fixed payload of its raw length; each type of length -1
				// has its own case above.
				return new UnanalyzedCommand(frame, playerID, type, reader.getBytes(type.getRawLength()));
		}
	}

	/**
	 * A player's average APM is the number of the player's commands over the game's minutes.
	 */
	private void setAverageApms(ReplayHeader header, CommandsSection commandsSection) {
		// The guard below gives 0 for a game of zero minutes instead of dividing by zero; 600
		// commands over 10 minutes give 60.
		double minutes = header.getFrameCount().getSeconds() / 60;
		for (Player player : header.getPlayers()) {
			long commandCount = commandsSection.getCommandList().stream()
					.filter(command -> command.getPlayerID() == player.getId()).count();
			player.getAdditionalPlayerData().setAverageApm(minutes > 0 ? commandCount / minutes : 0);
		}
	}

	/**
	 * Raised for a file that is cut short, has an unknown replay id or broken zlib data.
	 */
	public static class ParsingErrorException extends Exception {

		private static final long serialVersionUID = 1L;

		public ParsingErrorException(String message, Throwable cause) {
			super(message, cause);
		}

		public ParsingErrorException(String message) {
			super(message);
		}
	}
}
