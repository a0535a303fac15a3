package com.weltaria.app.ad.feed;

/**
 * Game slot kinds that feed ads are requested for: start-scene icons, game-over icons, the
 * game-over big ad and the game-over video block.
 */
public enum GameAdsBtnType {
    UNKNOW,
    START_SCENE_ICON,
    OVER_SCENE_ICON,
    OVER_SCENE_BIG,
    OVER_SCENE_VIDEO
}
