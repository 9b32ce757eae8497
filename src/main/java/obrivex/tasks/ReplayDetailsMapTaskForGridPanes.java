/*
 * Builds the replay map as lists of GridPane cells instead of drawing pixels, in the background.
 * call runs parseMap and returns the single MapParsingResult held in a field. Each map tile
 * becomes an ImageView that shows one 32-pixel cell of the sprite sheet, sized to 8 pixels. Each
 * tile also gets a transparent 8-pixel placeholder in the resources layer. Minerals, geysers and
 * start locations are then added to the resources layer as blocks of solid 8-pixel rectangles,
 * placed at grid positions worked out from their pixel coordinates. The caller is left to add the
 * nodes to grid panes at the given column and row.
 */
package obrivex.tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.concurrent.Task;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

import obrivex.model.ReplayFile;

import zenmenia.header.PlayerColor;
import zenmenia.mapdata.MapPoint;
import zenmenia.mapdata.StartLocation;
import zenmenia.mapdata.TileSet;
import zenmenia.replaymodel.MapDataSection;
import zenmenia.replaymodel.Player;

public class ReplayDetailsMapTaskForGridPanes extends Task<ReplayDetailsMapTaskForGridPanes.MapParsingResult> {
    /**
     * Pairs a node with the grid column and row at which it should be placed.
     */
    public class GridPaneCell {
        Node node;
        int column;
        int row;
        
        public GridPaneCell(Node node, int column, int row) {
            this.node = node;
            this.column = column;
            this.row = row;
        }

        public Node getNode() {
            return node;
        }

        public int getColumn() {
            return column;
        }

        public int getRow() {
            return row;
        }
    }

    /**
     * Holds the two cell lists that parseMap fills. The getters return the live lists, not copies.
     */
    public class MapParsingResult {
        private List<GridPaneCell> gridPaneMapCellList = new ArrayList<GridPaneCell>();

        private List<GridPaneCell> gridPaneResourcesCellList = new ArrayList<GridPaneCell>();
        
        public MapParsingResult() {
        }

        public List<GridPaneCell> getGridPaneMapCellList() {
            return gridPaneMapCellList;
        }

        public List<GridPaneCell> getGridPaneResourcesCellList() {
            return gridPaneResourcesCellList;
        }
    }

    private static final double ZOOM_FAKTOR = 0.25;
    /**
     * Sixteen viewports per tileset matches the four-bit masks in parseMap, so every index they
     * produce has a rectangle.
     */
    private static final int NUMBER_OF_TILES_PER_TILESET = 16;
    private static final int NUMBER_OF_TILESETS = 8;
    private static final int TILE_IMAGE_WIDTH = 32;
    private static final int TILE_IMAGE_HEIGHT = 32;
    private Map<TileSet, Rectangle2D[]> tileImageCellsMap = new HashMap<>(NUMBER_OF_TILESETS);
    private Image mapTilesImage;
    private int progressParsed;
    private int progressTotal;
    private ReplayFile replayFile;
    /**
     * One result is shared by parseMap and all the add methods, and call returns it. A Task runs
     * only once, so the lists are filled once.
     */
    MapParsingResult result = new MapParsingResult();
    
    public ReplayDetailsMapTaskForGridPanes(ReplayFile replayFile) {
        this.replayFile = replayFile;
    }

    /**
     * Clip out the needed Rect-objects from the Image for a certain tileset
     * and return them as an array.
     * 
     * @param tileset
     * @return Rect-objects (16 tiles per tileset)
     */
    private Rectangle2D[] getTilesetImageCells(TileSet tileset) {
        loadMapTilesImage();
        // The array is allocated on the first request for a tileset. The loop below fills in all
        // 16 viewports on every call.
        if(tileImageCellsMap.get(tileset) == null) {
            Rectangle2D[] arr = new Rectangle2D[NUMBER_OF_TILES_PER_TILESET];
            tileImageCellsMap.put(tileset, arr);
        }
        for (int i = 0; i < tileImageCellsMap.get(tileset).length; i++) {
            // Each viewport is the tile's whole 32-pixel cell in the sheet: the column is the tile
            // index and the row is the tileset ordinal. parseMap scales it down to the 8-pixel
            // grid cell.
            Rectangle2D rect2d = new Rectangle2D(TILE_IMAGE_WIDTH * i, TILE_IMAGE_HEIGHT * tileset.ordinal(), TILE_IMAGE_WIDTH, TILE_IMAGE_HEIGHT);
            tileImageCellsMap.get(tileset)[i] = rect2d;
        }
        return tileImageCellsMap.get(tileset);
    }

    private void loadMapTilesImage() {
        if(mapTilesImage == null) {
            mapTilesImage = new Image("map_tiles.png");
        }
    }

    @Override
    protected MapParsingResult call() throws Exception {
        updateProgress(0, 0);
        parseMap();
        return result;
    }

    private void parseMap() {
        
        // The map's size and data are read when the task runs, not in the constructor.
        int mapWidth = replayFile.getReplay().getHeader().getMapWidth();
        int mapHeight = replayFile.getReplay().getHeader().getMapHeight();
        MapDataSection mapData = replayFile.getReplay().getMapDataSection();

        List<Short> tiles = mapData.getTiles();
        Rectangle2D[] tilesRect2d = getTilesetImageCells(mapData.getTileset());
        progressTotal = tiles.size();

        // draw static map tiles
        int i = 0;
        // Tiles are stored row by row. For example, with mapWidth 64, index 130 becomes column 2,
        // row 2.
        for (Short tile : tiles) {
            int col = i % mapWidth;
            int row = i / mapWidth;
            // Every ImageView shares the same sheet image and differs only in its viewport.
            ImageView iv = new ImageView(mapTilesImage);
            iv.setFitWidth(TILE_IMAGE_WIDTH * ZOOM_FAKTOR);
            iv.setFitHeight(TILE_IMAGE_HEIGHT * ZOOM_FAKTOR);
            // Bits 9 to 13 of the tile value choose the extended case, and bits 5 to 8 give the
            // regular index, as in the canvas version. For example, 160 shifted right by 9 is 0,
            // so it is regular with index 5.
            short extTileID = (short)((tile >> 9) & 0b11111);
            if(extTileID == 0) {                    // regular tiles
                int regTileID = (tile >> 5) & 0b1111;
                iv.setViewport(tilesRect2d[regTileID]);
                result.getGridPaneMapCellList().add(new GridPaneCell(iv, col, row));
            } else {                                // extended tiles
                int extTileIdModSixteen = extTileID & 0b1111;
                iv.setViewport(tilesRect2d[extTileIdModSixteen]);
                result.getGridPaneMapCellList().add(new GridPaneCell(iv, col, row));
            }
            // Every map position gets a transparent 8x8 placeholder, so the resources layer has a
            // cell for each tile. Resource rectangles added later for the same cell follow it in
            // the list, and GridPane paints later children over earlier ones.
            Rectangle emptyRectangle = new Rectangle(8, 8);
            emptyRectangle.setFill(Color.color(0, 0, 0, 0));
            result.getGridPaneResourcesCellList().add(new GridPaneCell(emptyRectangle, col, row));
            i++;
            updateProgress(progressParsed++, progressTotal);
        }
        
        // draw resources: minerals
        List<MapPoint> mineralFields = mapData.getMineralFields();
        for (MapPoint mapPoint : mineralFields) {
            // Pixel positions become grid cells by moving to the block's top-left corner and
            // dividing by 32, with integer division. For example, a mineral at (1056, 400) gives
            // column 32 and row 12, and covers columns 32 to 33 of row 12.
            addMineralBlock((mapPoint.x - 32) / 32, (mapPoint.y - 16) / 32);
        }
        
        // draw resources: geysers
        List<MapPoint> geysers = mapData.getGeysers();
        for (MapPoint mapPoint : geysers) {
            // For example, a geyser at (1104, 496) gives column (1104 - 48) / 32 = 33 and row (496
            // - 16) / 32 = 15, and covers columns 33 to 36 of rows 15 to 16.
            addVespeneGeyser((mapPoint.x - 48) / 32, (mapPoint.y - 16) / 32);
        }
        
        List<Player> players = replayFile.getReplay().getHeader().getPlayers();
        // For each player, only the first start location with a matching slot ID is added. A
        // player without one gets no block.
        for (Player player : players) {
            List<StartLocation> playerSLs = mapData.getStartLocations();
            for (StartLocation startLocation : playerSLs) {
                if(startLocation.getSlotID() == player.getSlotID()) {
                    // For example, a start location at (256, 160) gives column 7 and row 5, and
                    // covers columns 7 to 10 of rows 5 to 8.
                    addStartLocation((startLocation.getPoint().x - 32) / 32, startLocation.getPoint().y / 32, player.getColor());
                    break;
                }
            }
        }
        
    }

    /**
     * Adds a block of 2 columns by 1 row of solid rectangles, starting at the given cell.
     * addVespeneGeyser and addStartLocation do the same with 4x2 and 4x4 blocks.
     */
    private void addMineralBlock(int col, int row) {
        Color mineralColor = Color.rgb(70, 200, 255);
        int cols = 2;
        int rows = 1;
        for (int length = 0; length < rows; length++) {
            for (int width = 0; width < cols; width++) {
                Rectangle rectangle = createSolidTile(mineralColor);
                result.getGridPaneResourcesCellList().add(new GridPaneCell(rectangle, col + width, row + length));
            }
        }
    }

    private void addVespeneGeyser(int col, int row) {
        Color vespeneColor = Color.rgb(20, 180, 20);
        int cols = 4;
        int rows = 2;
        for (int length = 0; length < rows; length++) {
            for (int width = 0; width < cols; width++) {
                Rectangle rectangle = createSolidTile(vespeneColor);
                result.getGridPaneResourcesCellList().add(new GridPaneCell(rectangle, col + width, row + length));
            }
        }
    }

    /**
     * The JavaFX colour is rebuilt from the red, green and blue parts of the player's colour.
     */
    private void addStartLocation(int col, int row, PlayerColor playerColor) {
        Color slColor = Color.rgb(playerColor.getColor().getRed(), playerColor.getColor().getGreen(), playerColor.getColor().getBlue());
        int cols = 4;
        int rows = 4;
        for (int length = 0; length < rows; length++) {
            for (int width = 0; width < cols; width++) {
                Rectangle rectangle = createSolidTile(slColor);
                result.getGridPaneResourcesCellList().add(new GridPaneCell(rectangle, col + width, row + length));
            }
        }
    }

    /**
     * The 8x8 size matches the fit size of the tile ImageViews, so each resource rectangle fills
     * exactly one grid cell.
     */
    private Rectangle createSolidTile(Color color) {
        Rectangle rectangle = new Rectangle(8, 8);
        rectangle.setFill(color);
        return rectangle;
    }
}
