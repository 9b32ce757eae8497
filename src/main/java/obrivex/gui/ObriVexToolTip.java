/*
 * Hands out one lazily built JavaFX Tooltip per help text and keeps the show and hide delays for
 * all of them in two shared static fields. getTooltip builds the tooltip on its first call with
 * the current delays and returns that same instance afterwards, so every control asking for one
 * constant shares a single Tooltip. The two delay setters store the new delay for tooltips not yet
 * built and push it into every tooltip already built, so they may be called before or after
 * getTooltip.
 */
package obrivex.gui;

import javafx.scene.control.Tooltip;
import javafx.util.Duration;

/**
 * The help texts of the program, each handed out as one {@link Tooltip}.
 */
public enum ObriVexToolTip {

    FILTER_PLAYERNAMES("Player names, separated by commas: each must be part of a player's name"),
    FILTER_FILEPATH("Part of the replay's file path"),
    HELP_CHAT("The chat of the game; observer chat can be hidden"),
    HELP_BUILDINGS("Buildings placed or morphed, by time and player"),
    HELP_UNITS("Units trained or morphed, by time and player"),
    HELP_UPGRADES("Upgrades and techs researched, by time and player"),
    HELP_APM("Actions per minute over the last 20 seconds, and effective actions per minute;\n"
            + "zoom in and out with the mouse wheel"),
    HELP_HOTKEYS("Control groups assigned, selected and added to"),
    HELP_MAP("The map's terrain with its mineral fields, geysers and the players' start locations"),
    HELP_RAW_COMMANDS("Every command of the replay, by player");

    private static Duration showDelay = Duration.millis(1000);
    private static Duration hideDelay = Duration.millis(200);

    private final String text;

    /**
     * Null until getTooltip first runs for this constant.
     */
    private Tooltip tooltip;

    ObriVexToolTip(String text) {
        this.text = text;
    }

    public Tooltip getTooltip() {
        if (tooltip == null) {
            tooltip = new Tooltip(text);
            tooltip.setShowDelay(showDelay);
            tooltip.setHideDelay(hideDelay);
        }
        return tooltip;
    }

    /**
     * Example: after a call with 500, a tooltip already built waits 500 ms before showing, and one
     * built later also gets 500 ms, because getTooltip reads showDelay.
     */
    public static void hackTooltipActivationDelay(int milliseconds) {
        showDelay = Duration.millis(milliseconds);
        for (ObriVexToolTip toolTip : values()) {
            if (toolTip.tooltip != null) {
                toolTip.tooltip.setShowDelay(showDelay);
            }
        }
    }

    public static void hackTooltipHideDelay(int milliseconds) {
        hideDelay = Duration.millis(milliseconds);
        for (ObriVexToolTip toolTip : values()) {
            if (toolTip.tooltip != null) {
                toolTip.tooltip.setHideDelay(hideDelay);
            }
        }
    }
}
