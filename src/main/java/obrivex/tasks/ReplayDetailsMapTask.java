/*
 * Renders a replay's map into two canvases in the background, one for terrain and one for
 * resources and start locations. The constructor reads the map size and map data and creates both
 * canvases at a quarter of full tile size, already scaled, so drawing code can use full-size pixel
 * coordinates. call runs parseMap, which cuts the tileset's row of 32-pixel tiles from the sprite
 * sheet, draws one tile per map cell, then draws minerals, geysers and each player's start
 * location on the second canvas. Both canvases are returned together in a MapParsingResult.
 */
package obrivex.tasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.concurrent.Task;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;
import javafx.scene.image.PixelReader;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;

import obrivex.model.ReplayFile;

import zenmenia.mapdata.MapPoint;
import zenmenia.mapdata.StartLocation;
import zenmenia.mapdata.TileSet;
import zenmenia.replaymodel.MapDataSection;
import zenmenia.replaymodel.Player;

public class ReplayDetailsMapTask extends Task<ReplayDetailsMapTask.MapParsingResult> {

    /**
     * MapParsingResult is a non-static inner class, so each instance is tied to the task that
     * created it. It just carries the two canvases back to the caller.
     */
    public class MapParsingResult {
        private Canvas mapCanvas;
        private Canvas resourcesCanvas;
        
        public MapParsingResult(Canvas mapCanvas, Canvas resourcesCanvas) {
            this.mapCanvas = mapCanvas;
            this.resourcesCanvas = resourcesCanvas;
        }

        public Canvas getMapCanvas() {
            return mapCanvas;
        }

        public Canvas getResourcesCanvas() {
            return resourcesCanvas;
        }
    }

    /**
     * Only used as the initial capacity of the tileset image map.
     */
    private static final int NUMBER_OF_TILESETS = 8;
    private static final int TILE_IMAGE_WIDTH = 32;
    private static final int TILE_IMAGE_HEIGHT = 32;
    /**
     * A quarter scale draws each 32-pixel tile as 8 pixels. For example, a 128-cell-wide map gives
     * a canvas width of 128 * 32 * 0.25 = 1024 pixels.
     */
    private static final double ZOOM_FAKTOR = 0.25;
    private Map<TileSet,Image[]> tilesetImagesMap = new HashMap<>(NUMBER_OF_TILESETS);
    private Image mapTilesImage;
    private int progressParsed;
    private int progressTotal;
    private ReplayFile replayFile;
    private int mapWidth;
    private int mapHeight;
    private MapDataSection mapData;
    private Canvas mapCanvas;
    private GraphicsContext mapGC;
    private Canvas resourcesCanvas;
    private GraphicsContext resGC;

    public ReplayDetailsMapTask(ReplayFile replayFile) {
        this.replayFile = replayFile;
        
        mapWidth = replayFile.getReplay().getHeader().getMapWidth();
        mapHeight = replayFile.getReplay().getHeader().getMapHeight();
        mapData = replayFile.getReplay().getMapDataSection();

        mapCanvas = new Canvas(mapWidth * TILE_IMAGE_WIDTH * ZOOM_FAKTOR, mapHeight * TILE_IMAGE_HEIGHT * ZOOM_FAKTOR);
        mapGC = mapCanvas.getGraphicsContext2D();
        // After this scale, drawing at tile-image coordinates (x * 32) lands at x * 8 on the
        // canvas. The resources canvas below gets the same transform.
        mapGC.scale(ZOOM_FAKTOR, ZOOM_FAKTOR);
        
        resourcesCanvas = new Canvas(mapWidth * TILE_IMAGE_WIDTH * ZOOM_FAKTOR, mapHeight * TILE_IMAGE_HEIGHT * ZOOM_FAKTOR);
        resGC = resourcesCanvas.getGraphicsContext2D();
        resGC.scale(ZOOM_FAKTOR, ZOOM_FAKTOR);
    }

    /**
     * The sprite sheet is loaded once per task instance and kept for later calls.
     */
    private void loadMapTilesImage() {
        if(mapTilesImage == null) {
            mapTilesImage = new Image("map_tiles.png");
        }
    }

    /**
     * Cuts the sheet's row for one tileset into separate 32x32 images. The row is chosen by the
     * tileset's ordinal, and the tile count is the sheet width divided by 32. For example, ordinal
     * 2 copies sheet rows 64 to 95, and tile 3 copies columns 96 to 127. The copy is made pixel by
     * pixel, and the result replaces any earlier entry for that tileset.
     */
    private void loadTilesetImages(TileSet tileset) {
        loadMapTilesImage();
        int numberOfTiles = (int)(mapTilesImage.getWidth() / TILE_IMAGE_WIDTH);
        Image arr[] = new Image[numberOfTiles];
        PixelReader pixelReader = mapTilesImage.getPixelReader();
        for (int i = 0; i < numberOfTiles; i++) {
            WritableImage wImage = new WritableImage(TILE_IMAGE_WIDTH, TILE_IMAGE_HEIGHT);
            PixelWriter pixelWriter = wImage.getPixelWriter();
            int startHeight = tileset.ordinal() * TILE_IMAGE_HEIGHT;
            int endHeight = startHeight + TILE_IMAGE_HEIGHT;
            for (int y = startHeight; y < endHeight; y++) {
                int startWidth = i * TILE_IMAGE_WIDTH;
                int endWidth = startWidth + TILE_IMAGE_WIDTH;
                for (int x = startWidth; x < endWidth; x++) {
                    Color color = pixelReader.getColor(x, y);
                    pixelWriter.setColor(x-startWidth, y-startHeight, color);
                }
            }
            arr[i] = wImage;
        }
        tilesetImagesMap.put(tileset, arr);
    }
    
    @Override
    protected MapParsingResult call() throws Exception {
        updateProgress(0, 0);
        parseMap();
        return new MapParsingResult(mapCanvas, resourcesCanvas);
    }

    private void parseMap() {
        List<Short> tiles = mapData.getTiles();
        TileSet tileset = mapData.getTileset();
        loadTilesetImages(tileset);
        Image[] tilesArray = tilesetImagesMap.get(tileset);
        progressTotal = tiles.size();

        // draw static map tiles
        int i = 0;
        // Tiles are stored row by row. For example, with mapWidth 64, tile index 130 is drawn at
        // column 2, row 2.
        for (Short tile : tiles) {
            int x = i % mapWidth;
            int y = i / mapWidth;
            // Bits 9 to 13 of the tile value select the extended case, and bits 5 to 8 give the
            // regular tile index. For example, 160 (0x00A0) shifted right by 9 is 0, so it is
            // regular, and (160 >> 5) & 15 = 5 draws tile 5.
            short extTileID = (short)((tile >> 9) & 0b11111);
            if(extTileID == 0) {                    // regular tiles
                int regTileID = (tile >> 5) & 0b1111;
                mapGC.drawImage(tilesArray[regTileID], x * TILE_IMAGE_WIDTH, y * TILE_IMAGE_HEIGHT);
            } else {                                // extended tiles
                // Only the low four bits of the extended ID are used, so the index stays in 0 to
                // 15. The sheet must be at least 16 tiles wide for every index to exist.
                int extTileIdModSixteen = extTileID & 0b1111;
                mapGC.drawImage(tilesArray[extTileIdModSixteen], x * TILE_IMAGE_WIDTH, y * TILE_IMAGE_HEIGHT);
            }
            i++;
            updateProgress(progressParsed++, progressTotal);
        }
        
        // draw resources: minerals
        Color mineralsColor = Color.rgb(70, 160, 255);
        resGC.setFill(mineralsColor);
        List<MapPoint> mineralFields = mapData.getMineralFields();
        for (MapPoint mapPoint : mineralFields) {
            // Each mineral field is a 64x32 rectangle centred on its point in full-size
            // coordinates, which appears as 16x8 pixels after scaling.
            resGC.fillRect(mapPoint.x - 32, mapPoint.y - 16, 64, 32);
        }
        
        // draw resources: geysers
        Color geysersColor = Color.rgb(20, 180, 20);
        resGC.setFill(geysersColor);
        List<MapPoint> geysers = mapData.getGeysers();
        for (MapPoint mapPoint : geysers) {
            // Each geyser is a 128x64 rectangle centred on its point, which appears as 32x16
            // pixels.
            resGC.fillRect(mapPoint.x - 64, mapPoint.y - 32, 128, 64);
        }
        
        // draw start locations
        List<Player> players = replayFile.getReplay().getHeader().getPlayers();
        // For each player, only the first start location whose slot ID matches is drawn, in a
        // 128x96 box centred on its point and in the player's colour. A player with no matching
        // start location draws nothing.
        for (Player player : players) {
            List<StartLocation> playerSLs = mapData.getStartLocations();
            for (StartLocation startLocation : playerSLs) {
                if(startLocation.getSlotID() == player.getSlotID()) {
                    Color playersColor = Color.rgb(player.getColor().getColor().getRed(), player.getColor().getColor().getGreen(), player.getColor().getColor().getBlue());
                    resGC.setFill(playersColor);
                    resGC.fillRect(startLocation.getPoint().x - 64, startLocation.getPoint().y - 48, 128, 96);
                    break;
                }
            }
        }
    }
}
