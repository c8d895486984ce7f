package com.galvelor.GameLib;

/**
 * The game's static tables. Most are read from /data by GameLogic.d(int) and
 * gameStateChangeTo; the room tables are filled by Resource.toolLoadMap and toolLoadSmallMap,
 * and the rest below are constants.
 */
public class Info {
    // loaded by GameLogic.d(200..202) and gameStateChangeTo
    public static short[] oneal_idx, WqValue, TollInfo, MissInfo, PoInfo, boxingAward, BuyInfo;
    public static byte[] enemy_idx, enemy_ned, Effect_act, npc_idx, WqInfo, oneal_resp, boxingInfo;
    public static short[][] LoadRes, boxingBing, boxingRes;
    public static byte[][] PersonStyle, EnemyList, WqList, WqResp, WqBandList;
    public static String[] clew, WqStr, tips, MissStr, MissName, TaskStr, SkillContent, PoStr, boxingStr;

    // loaded by Resource.toolLoadMap(area): per room of the area
    public static short[][] RoomDoor, RoomInfo;
    public static short[] RoomRes;
    public static short[][][] event;
    public static short[][] curtoonData, DlgInfo;
    public static char[][][] DlgStr;
    // loaded by Resource.toolLoadSmallMap(area): five values per room, x, y, width, height, kind
    public static short[] mapRoom;
    public static int mapWidth, mapHeight;
    // character data by xml id, loaded by Resource.toolReadPersonXml(id)
    public static short[][][] personXml = new short[40][][];

    /** Values per weapon in WqValue and per shop row in BuyInfo. */
    public static final int WqValueLen = 8, BuyInfoLen = 7;
    /** Highest value of a prestige slot. */
    public static final int PRESMAX = 10000;
    /** [0][style]: last entry of the style's weapon group; [1][style]: its first weapon id. */
    public static final byte[][] WqOffset = {{0, 3, 3, 3, 3, 3, 3}, {0, 1, 5, 9, 13, 17, 21}};
    /** Walking speed of each style 0..7. */
    public static final byte[] WqSpeedOffset = {6, 7, 6, 5, 6, 4, 5, 10};
    /** Frames of hit stop after the hero lands a blow, per style. */
    public static final byte[] WeaponDely = {2, 2, 2, 3, 2, 3, 3, 0};
    /** Experience above which the next skill level's hint shows, per skill level 1..7. */
    public static final int[] scrollTipsValue = {1000, 3000, 6000, 10000, 15000, 21000, 28000};
    /** Weapon given for clearing every group of a boxing level. */
    public static final short[] boxingLvAward = {4, 8, 12, 16};
    /** Per area: room, x and y where the motorbike waits; a negative room records nothing. */
    public static final short[] Motuo = {0, 160, 250, 1, 160, 250, -1, 0, 0};
}
