package zenmenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zenmenia.commands.BaseCommand;
import zenmenia.commands.BuildCommand;
import zenmenia.commands.ChatCommand;
import zenmenia.commands.CommandType;
import zenmenia.commands.HotkeyCommand;
import zenmenia.commands.HotkeyType;
import zenmenia.commands.ParseErrorCommand;
import zenmenia.commands.Unit;
import zenmenia.header.GameType;
import zenmenia.header.PlayerColor;
import zenmenia.mapdata.MapVersion;
import zenmenia.mapdata.TileSet;
import zenmenia.replaymodel.Player;
import zenmenia.replaymodel.Replay;
import zenmenia.replaymodel.ReplayHeader;

public class ReplayParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static ReplayBytes twoPlayers() {
        return new ReplayBytes(1430, 1745742769L, "\u0003Eclipse 1.3", 64, 48)
                .player(0, 0, 0, 1, "Zergy", 0)
                .player(1, 1, 1, 2, "Terra", 4);
    }

    private Replay parse(byte[] bytes, boolean parseCamera) throws Exception {
        Path file = Files.write(folder.newFile("game.rep").toPath(), bytes);
        return new ReplayParser(file.toString()).parseFile(parseCamera);
    }

    @Test
    public void readsHeaderAndMapData() throws Exception {
        byte[] tiles = new byte[64 * 56 * 2];
        ReplayBytes bytes = twoPlayers()
                .mapSection("VER ", ReplayBytes.le(2, 0xCD))
                .mapSection("ERA ", ReplayBytes.le(2, 0x0C))
                .mapSection("DIM ", new byte[] { 64, 0, 56, 0 })
                .mapSection("MTXM", tiles)
                .mapSection("XXXX", new byte[7])
                .mapSection("UNIT", concat(ReplayBytes.unit(100, 200, 176, 0), ReplayBytes.unit(10, 20, 188, 0),
                        ReplayBytes.unit(300, 400, 214, 1), ReplayBytes.unit(5, 5, 0, 0)))
                .commands(5, 1, 0x13, 0, 1);

        Replay replay = parse(bytes.toBytes(false), false);

        ReplayHeader header = replay.getHeader();
        assertEquals(2, header.getPlayers().size());
        Player terra = header.getPIDPlayers().get(1);
        assertSame(header.getSlots()[1], terra);
        assertEquals("Terra", terra.getName());
        assertEquals("T", terra.getRace().getShortName());
        assertEquals(2, terra.getTeam());
        assertEquals(PlayerColor.getByID(4), terra.getColor());
        assertEquals("", header.getSlots()[5].getName());
        assertEquals(Instant.parse("2025-04-27T08:32:49Z"), header.getStartTime());
        assertEquals(GameType.MELEE, header.getType());
        assertEquals("Fastest", header.getSpeed().getName());
        assertEquals("Eclipse 1.3", header.getMap());
        assertEquals("host", header.getHost());
        assertEquals(1430, header.getFrameCount().getAmount());
        // DIM is larger than the header's 64x48, so it is the map's size.
        assertEquals(64, header.getMapWidth());
        assertEquals(56, header.getMapHeight());

        assertEquals(MapVersion.BROODWAR, replay.getMapDataSection().getVersion());
        assertEquals(TileSet.JUNGLE, replay.getMapDataSection().getTileset());
        assertEquals(64 * 56, replay.getMapDataSection().getTiles().size());
        assertEquals(1, replay.getMapDataSection().getMineralFields().size());
        assertEquals(200, replay.getMapDataSection().getMineralFields().get(0).y);
        assertEquals(1, replay.getMapDataSection().getGeysers().size());
        assertEquals(1, replay.getMapDataSection().getStartLocations().get(0).getSlotID());
        assertEquals(300, replay.getMapDataSection().getStartLocations().get(0).getPoint().x);
        // The quick pass reads past the commands.
        assertTrue(replay.getCommandsSection().getCommandList().isEmpty());
    }

    @Test
    public void decodesEachPayloadForm() throws Exception {
        // Player 12 sends "gg" from slot 1: 80 bytes of text, ending at the first NUL.
        int[] chatBytes = new int[83];
        System.arraycopy(new int[] { 12, 0x5C, 1, 'g', 'g', 0, 'x' }, 0, chatBytes, 0, 7);
        ReplayBytes bytes = twoPlayers()
                .commands(5, 1, 0x09, 2, 0x05, 0x30, 0x06, 0x00, 0, 0x63, 1, 0x07, 0x00, 0xFF, 0xFF)
                .commands(6, 0, 0x0C, 0x99, 10, 0, 20, 0, 142, 0, 1, 0x13, 1, 3)
                .commands(7, 0, 0x1F, 41, 0, 0, 0x23, 37, 0, 0, 0x35, 132, 0, 1, 0x30, 0, 1, 0x32, 16)
                .commands(8, 1, 0x29, 0x05, 0x30, 1, 0x62, 0x01, 0x00, 0, 0, 1, 0x1A, 1)
                .commands(9, 1, 0x14, 1, 2, 3, 4, 5, 6, 7, 8, 9, 1, 0x06, 2, 0, 0, 0, 0xAA, 0xBB)
                .commands(10, chatBytes);

        List<BaseCommand> commands = parse(bytes.toBytes(false), true).getCommandsSection().getCommandList();

        assertEquals(Arrays.asList(CommandType.SELECT, CommandType.SELECT_121, CommandType.BUILD, CommandType.HOTKEY,
                CommandType.TRAIN, CommandType.UNIT_MORPH, CommandType.BUILDING_MORPH, CommandType.TECH,
                CommandType.UPGRADE, CommandType.UNLOAD, CommandType.UNLOAD_121, CommandType.STOP,
                CommandType.RIGHT_CLICK, CommandType.SAVE_GAME, CommandType.CHAT),
                commands.stream().map(BaseCommand::getType).collect(java.util.stream.Collectors.toList()));
        assertEquals("UnitTags: [Index:12293,Recycle:3;Index:6,Recycle:0;]", commands.get(0).getParameterString());
        assertEquals("UnitTags: [Index:7,Recycle:0;]", commands.get(1).getParameterString());
        BuildCommand build = (BuildCommand) commands.get(2);
        assertEquals(Unit.SPAWNING_POOL, build.getUnit());
        // Order byte 0x99 is -103 as a signed byte: CTFCOPInit, not Unknown.
        assertEquals("Order:CTFCOPInit,X:10,Y:20,Unit:Spawning Pool", build.getParameterString());
        assertEquals(HotkeyType.SELECT, ((HotkeyCommand) commands.get(3)).getHotkeyType());
        assertEquals(3, ((HotkeyCommand) commands.get(3)).getGroup());
        assertEquals("Unit:Drone", commands.get(4).getParameterString());
        assertEquals("Unit:Zergling", commands.get(5).getParameterString());
        assertEquals("Unit:Lair", commands.get(6).getParameterString());
        assertEquals("Tech:Stim Packs", commands.get(7).getParameterString());
        assertEquals("Upgrade:U-238 Shells", commands.get(8).getParameterString());
        assertEquals("UnitTag: Index:12293,Recycle:3", commands.get(9).getParameterString());
        assertEquals("UnitTag: Index:1,Recycle:0", commands.get(10).getParameterString());
        assertEquals("Queued:true", commands.get(11).getParameterString());
        assertEquals("rawData:[01 02 03 04 05 06 07 08 09]", commands.get(12).getParameterString());
        assertEquals("rawData:[aa bb]", commands.get(13).getParameterString());
        ChatCommand chat = (ChatCommand) commands.get(14);
        assertEquals(1, chat.getSendingSlotID());
        assertEquals("gg", chat.getMessage());
        assertEquals(10, chat.getFrame().getAmount());
    }

    @Test
    public void unknownTypeEndsItsBlockAndAverageApmCountsCommands() throws Exception {
        ReplayBytes bytes = twoPlayers()
                .commands(3, 0, 0x1A, 0, 0, 0x7F, 1, 2, 0, 0x1A, 0)
                .commands(4, 0, 0x2B, 1);

        Replay replay = parse(bytes.toBytes(false), true);

        assertEquals(2, replay.getCommandsSection().getCommandList().size());
        ParseErrorCommand error = replay.getCommandsSection().getParseErrCmds().get(0);
        assertSame(replay.getCommandsSection().getCommandList().get(0), error.getPreviousCommand());
        assertEquals(CommandType.HOLD_POSITION, replay.getCommandsSection().getCommandList().get(1).getType());
        // 1430 frames are 1.0010 minutes: two commands give about 2 APM, none give 0.
        assertEquals(2 / 1.001, replay.getHeader().getPlayers().get(0).getAdditionalPlayerData().getAverageApm(), 0.01);
        assertEquals(0, replay.getHeader().getPlayers().get(1).getAdditionalPlayerData().getAverageApm(), 0.0);
    }

    @Test
    public void replayOlderThan118IsNotParsed() throws Exception {
        assertNull(parse(twoPlayers().toBytes(true), true));
    }

    @Test
    public void damagedFilesRaiseParsingError() throws Exception {
        byte[] good = twoPlayers().toBytes(false);
        byte[] badZlib = good.clone();
        badZlib[40] ^= 0x55;
        byte[] badID = good.clone();
        badID[12] = 'x';
        for (byte[] bytes : Arrays.asList(Arrays.copyOf(good, good.length - 10), badZlib, badID)) {
            try {
                parse(bytes, false);
                fail("no ParsingErrorException");
            } catch (ReplayParser.ParsingErrorException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("game.rep"));
            }
            Files.delete(folder.getRoot().toPath().resolve("game.rep"));
        }
    }

    private static byte[] concat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
