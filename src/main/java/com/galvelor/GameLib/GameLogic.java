/*
 * Runs a MIDP game as a state machine keyed by the static gameState. The canvas reports keys
 * through keyPressed and keyReleased. Updata handles at most one pending key for the current state
 * and then runs runFrame, and buildGraphics paints that state through MainCanvas.
 * gameStateChangeTo does each state's setup and records in orgGameState where to return. Battle,
 * scripted movies, dialogs, menus, shop, missions, the boxing ring and text-message offers share
 * the scrVars counters and the arrays rmsOnealValue, rmsOnealEvent, rmsWeaponValue and rmsSkill,
 * which rsSaveGame and rsLoadGame keep in RecordStore records.
 */
package com.galvelor.GameLib;

import com.galvelor.GameCore.Camera;
import com.galvelor.GameCore.Effect;
import com.galvelor.GameCore.Enemy;
import com.galvelor.GameCore.Item;
import com.galvelor.GameCore.Mission;
import com.galvelor.GameCore.Npc;
import com.galvelor.GameCore.Oneal;
import com.galvelor.GameCore.Unit;
import com.galvelor.GameTool.Resource;
import com.qq.sms.QQSMS;
import com.sina.utils.wma.WMANotify;
import com.sina.utils.wma.WMASender;
import game.MainCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import java.util.Random;
import com.galvelor.GameCore.Person;
import com.galvelor.GameCore.prop;
import javax.microedition.media.Manager;

/**
 * Implements WMANotify so the WMASender built in Init_SMS can report each finished send to
 * NotifyWMAResult.
 */
public class GameLogic implements WMANotify {
    /**
     * Set by pause entry 4. While it is true, the pause screen only waits for key 5, which goes to
     * state 4 (unload, then main menu), or key 6, which cancels.
     */
    public boolean isReturn = false; // 返回错误
    /**
     * count1 rises once per unpaused frame and wraps after 99999. State 38 uses it to turn its
     * page more_id every 56 frames, and more_x is the scroll position of that screen's banner.
     */
    public int count1 = 0, more_id = 0, more_x;

    public QQSMS mQQSms;

    public String[] qq = {"", "", "", "", "", ""};
    public String[] qqcode1 = {"", ""};
    public String[] qqcode2 = {"", ""};
    public String[] freecode = {"", ""}; //手机代码


    /**
     * Blank finals set to 38 and 39 in the constructor. They are not compile-time constants, so
     * the switches in Updata, runFrame and buildGraphics name these states by the literal case
     * labels 38 and 39.
     */
    public final byte GAME_PUSH;
    public final byte GAME_EXIT;

        public String GAMEid;
    
    public WMASender sdr;

            /**
             * The single music player. createMusic replaces it, soundClose drops it, and runFrame
             * restarts it when it is neither REALIZED nor STARTED.
             */
            private Player bgmPlayer;

    /**
     * Id of the last key pressed, in the KEY_ numbering. keyReleased resets it to KEY_NO only once
     * no key is held, and several handlers clear it so that one press is not acted on twice.
     */
    private int lastKey;
    /**
     * soundPlay says whether music should run. soundLevel is 0..5 and the volume is soundLevel*20,
     * so level 3 plays at 60.
     */
    public boolean soundPlay;
    public int soundLevel;
    private VolumeControl volumeControl;

    /**
     * Key ids 0..18 double as bit numbers in actKEY, and KEY_NO is -1. Like GAME_PUSH they are
     * assigned in the constructor, so switch cases name them by value: 0 up, 1 down, 2 left, 3
     * right, 4 OK, 5..7 the soft keys, 12 KEY_NUM0, 13 KEY_STAR and 14 KEY_SHARP.
     */
    public final int KEY_NO, KEY_UP, KEY_DOWN, KEY_LEFT,
            KEY_RIGHT, KEY_OK, KEY_SOFT1, KEY_SOFT2,
            KEY_SOFT3, KEY_NUM1, KEY_NUM3, KEY_NUM7,
            KEY_NUM9, KEY_NUM0, KEY_STAR, KEY_SHARP,
            KEY_NUM2, KEY_NUM4, KEY_NUM6, KEY_NUM8;
    private int retryCount = 0;

    /**
     * Reads the data tables, texts and maps, and supplies the random numbers drawn by AI, damage
     * and drops.
     */
    public Resource loader;//资源加载


    /**
     * Values of gameState. Each value selects a case in Updata, runFrame, buildGraphics and
     * gameStateChangeTo, and is also an index into orgGameState.
     */
    public static final byte GAME_LOGO = 0,  //logo
            GAME_LOAD_RES = 1,  //初级资源加载
            GAME_LOAD_START = 2,  //OK→游戏开场
            GAME_LOAD_TOLL = 3,  //游戏收费
            GAME_LOAD_OVER = 4,  //游戏收费确认
            GAME_RUN = 5,  //主运行流程
            GAME_AFFIRM_VOICE = 6,  //是否开启声音
            GAME_START = 7;
    /**
     * States reached from the menus and the in-game system screens. 13 and 14 are the skill group
     * and skill page, 15 the weapon list, 17 the shop and 18 the bag.
     */
    public static final byte GAME_MENU_MAIN = 8,
            GAME_MENU_OPTION = 9,
            GAME_MENU_HELP = 10,
            GAME_MENU_ABOUT = 11,
            GAME_SYS_MAIN = 12,
            GAME_SKILL_MAIN = 13,
            GAME_SKILL_SUB = 14,
            GAME_SYS_WEAPON = 15,
            GAME_SYS_MAP = 16,
            GAME_SYS_SHOP = 17,
            GAME_SYS_ITEM = 18,
            GAME_SYS_PRES = 19,
            GAME_SYS_EFFORT = 20,
            GAME_SYS_TASK = 21,
            GAME_SYS_TRACKING = 22,
            GAME_MENU_PAUSE = 23,
  GAME_AFFIRM_NEW = 24;

    /**
     * 25 shows a notice, 26 an NPC's mission list, 27 the prestige purchase, 31..34 the boxing
     * ring, 35 the text-message offers, 36 the map, and 37 a screen left only with OK.
     */
    public static final byte GAME_SYS_NOTICE = 25,
            GAME_TSK_MAIN = 26,
            GAME_PESE_MAIN = 27,
            GAME_SPORTS_ATUOBIKE = 28,
            GAME_LOAD_ATUOBIKE = 29,
            GAME_RUN_ATUOBIKE = 30,
            GAME_SPORTS_BOXING = 31,
            GAME_LOAD_BOXING = 32,
            GAME_BOXING_RESULT = 33,
            GAME_RUN_BOXING = 34, GAME_SMS_MAIN = 35, RUN_MAP = 36,
            GAME_SPACE = 37;

    /**
     * Main menu entries in menuIndex order. Updata tests menuIndex against these values as plain
     * numbers: 2 calls the canvas's callLink1 and 6 leaves through state 39.
     */
    public final byte NEW_BUTTON,
            LOAD_BUTTON,
            MORE_BUTTON,
            OPTION_BUTTON,
            HELP_BUTTON,
            ABOUT_BUTTON,
            EXIT_BUTTON,
            LEN_BUTTON;

    /* 游戏暂停菜单按钮定义 */
    public final byte PAUSE_SHOP_BUTTON,
            PAUSE_CONTINUE_BUTTON,
            PAUSE_OPTION_BUTTON,
            PAUSE_HELP_BUTTON,
            PAUSE_MENU_BUTTON,
            PAUSE_LEN_BUTTON;
    /**
     * Main menu cursor, 0..6. Loading resource 203 sets it to 1 when a game in progress is saved,
     * and rsSaveGame also sets it to 1.
     */
    private int menuIndex;

    /* 游戏基本信息菜单按钮定义 */
    public final byte SYS_ITEM_BUTTON,
            SYS_DIST_BUTTON,
            SYS_PO_BUTTON,
            SYS_SKILL_BUTTON,
            SYS_MISS_BUTTON;
    private int pageIndex;

    /*
     * ///////游戏整体变量///////
     */
    public static int gameState = 0; // 游戏状态项
    /**
     * Indexed by a target state, it holds the state that was current when the target was last
     * entered with avg >= 0. Returning passes orgGameState[gameState] with avg -1.
     */
    public int[] orgGameState; // 游戏原状态项
    /**
     * Screen size taken from the canvas, and its halves, used to centre the map and the camera
     * targets.
     */
    public int WIDTH, HEIGHT, WIDTH_H, HEIGHT_H; // 手机屏幕宽度,高度.

    private boolean isPaused;//是否暂停状态


    //游戏流程控制
    public Oneal oneal;
    /**
     * Item id of the weapon item the hero stands on. checkAttacks zeroes it each frame and sets it
     * only on contact, and runAction hands it to changeWeapon.
     */
    public int add_arm; //新武器
    /**
     * Copy of that item's isSmsBuy. A value of 1 makes the pickup act open a purchase prompt
     * instead of taking the weapon.
     */
    public int isAddSms;//手机是否支持短信收费
    private int subState;//子状态控制.
    private int hitCount; //游戏操作
    private int stageIndex;//游戏章节
    /**
     * Set by checkAttacks when an enemy in AI model 16 stands within the knee window in front of
     * the hero. The next OK turns it into oneal.inKnee and counts it in eveKneeTotal.
     */
    public boolean isKnee;//boss跪地效果,
    /**
     * Live enemies as Enemy objects. Script commands, enemy_id and boss_id address them by list
     * index.
     */
    public Vector enemy;//敌人集合

    /**
     * Six NPC slots, refilled with fresh Npc objects by buildRoom and by loadBoxingRound.
     */
    public Npc[] npc;//NPC
    private int npcIndex;//NPC抽出独立
    /**
     * Index of the enabled NPC whose attack area overlaps the hero, or -1. updateUnits recomputes
     * it every frame, and OK acts on it.
     */
    public int curNpcID;//当前NPCID

    private Vector pendingEnemies;//加入敌人到游戏里

    private Vector pendingItems;//加入物品到游戏里

    /**
     * The one active mission, or null. State 21 refuses to start a second one and shows tip 30.
     */
    public Mission task;//任务
    private int[] taskProgress;//任务进度


    //人物相关
    public final byte RUN_BATTLE,//游戏状态
            RUN_MOVIE,//游戏状态
            RUN_DIALOG,//游戏状态
            RUN_TAXI;//游戏状态

    /**
     * Follows the hero by default. Scripts can move it or fix it on another unit, and checkInView
     * and the paints use its offset.
     */
    private Camera camera;//默认摄像机
    /**
     * Bounds of the current room, copied by buildRoom from RoomInfo entries 0..7. sect* is the
     * section rectangle; move* is the walkable box that clampToMoveArea keeps people in and that
     * runPosition tests doors against.
     */
    public short sectt, sectl, sectr, sectb, movet, movel, mover, moveb;//活动区域和移动区域


    //游戏状态
    public int rmsOnealValue[];

    /**
     * Indexes into rmsOnealValue, 37 ints in all. 13 is money, 4 is XP, 29..32 are the four
     * prestige slots, and 33..36 count purchases of shop items 6..9 at index 27+id.
     */
    public static final byte vleHP = 0,
            vleATT = 1,
            vleDEF = 2,
            vleSP = 3,
            vleXP = 4,
            vleBANDODDS = 5,
            vleIsKnee = 6,
            vleIron = 7,
            vlePrestige = 8,
            vleReply = 9,
            vleKnee = 10,
            vleSell = 11,
            vleAddSP = 12,
            vleMoney = 13,
            vleIsDagger = 14,
            vleIsAxe = 15,
            vleIsHammers = 16,
            vleIsNodachi = 17,
            vleIsNumchukus = 18,
            vleIsNumchukus1 = 19,
            vleIsNodachi1 = 20,
            vleIsHammers1 = 21,
            vleIsAxe1 = 22,
            vleIsWands = 23,
            vleIsDagger1 = 24,
            vleIsWands1 = 25,
            vleWeapon = 26,
            vleStandSP = 27,
            vleAddXp = 28,
            vleKuLouDang = 29,
            vleYingHuaZu = 30,
            vleHuangLongHui = 31,
            vleZhongYiTang = 32,
            vleItemCount1 = 33,
            vleItemCount2 = 34,
            vleItemCount3 = 35,
            vleItemCount4 = 36,
            vleLEN = 37;
    /**
     * 62 flags, 1 for a learned skill, indexed by the first short of a skill row.
     */
    public byte rmsSkill[]; //技能初始状态
    private int[] skillLevels;//技能等级，

    private int dialogStep;//对话时，走动情况.
    /**
     * Story and progress shorts, indexed by the eve constants below. Script commands read and
     * write them by raw index, so the order of these constants is part of the saved data.
     */
    public short rmsOnealEvent[]; //事件状态
    /**
     * Assigned 0..23 in the constructor, with eveLen 24. Entries 20..23 hold one bitmask per
     * boxing level; bit n is set once group n of that level is won.
     */
    public final byte eveDoor,//开门（1打开,0关闭)
            eveSkillLen, //原技能长度
    eveCurSection, //当前节段
    eveXuSection, //过渡节段1
    eveOneSection, //第一节段1
    eveTwoSection, //第二节段1
    eveThreeSection, //第三节段1
    eveFourSection, //第四节段1
    eveFiveSection, //第五节段1
    eveCurMission, //当前任务
    eveCurTech, //当前技能
    eveMainTash, //主线任务
    evePushMod,
            eveStyleBak,
            eveKneeTotal,
            eveTaskTotal,
            eveMotuoToll,
            eveMotuoRoom,
            eveMotuoX,
            eveMotuoY,
            eveBoxing1,
            eveBoxing2,
            eveBoxing3,
            eveBoxing4,
            eveLen;

    //武器状态
    public short rmsWeaponValue[];
    /**
     * rmsWeaponValue keeps four shorts per weapon: owned flag, star value and two more values. So
     * 112 shorts cover 28 weapons, and weapon w starts at w << 2.
     */
    public final static byte wleOpen = 0,
            wleATT = 1,
            wleDEF = 2,
            wleBAND = 3,
            wleLEN = 4;
    private byte weaponMod;
    private byte[] weaponLevels;
    private byte[] weaponOwned;
    private short[] weaponPrices;

    private byte saveFlag;//存储掩码
    private byte saveSlot;//存储槽
    private byte loadFlag;//读取掩码

    private byte tipFlag;//提示信息掩码
    private byte[] buyFlags;//购买信息掩码

    /**
     * True while no saved game exists. It is read from the Master_1_Mod store and written back by
     * rsSaveNewGameFlag.
     */
    public boolean isNewGame;
    /**
     * Stream of the MIDI resource that createMusic hands to the player.
     */
    public InputStream in;//输入

    /**
     * Shared by toolStartInputStream and toolCloseInputStream; only one record is read at a time.
     */
    public ByteArrayInputStream bis;//字节数据输入流
    public DataInputStream dis;//数据输入流

    /**
     * Shared by toolStartOutputStream and toolCloseOutputStream; each saved record gets a fresh
     * pair.
     */
    public ByteArrayOutputStream bos;//字节数据输出流
    public DataOutputStream dos;//数据输出流

    /**
     * List index of the enemy the hero hit last, or -1 for none. checkDeaths keeps it in step as
     * enemies are removed.
     */
    public int enemy_id;
    /**
     * List index of the boss, or -1 for none. While it is -1, updateUnits picks the first enemy
     * with isBoss set.
     */
    public int boss_id;


    private MainCanvas mainCanvas;
    /*
     * 短信相关
     */
    public byte sendSms;//哪种短信要发送

    /////////////////////////发送信息
    public final byte NSMS_ZHENGBAN, //正版游戏
    NSMS_AUTOBIKE, //摩托车游戏
    NSMS_MONEY, //金钱免费卡
    NSMS_EXP, //经验免费卡
    NSMS_FUHUO, //立即复活免费卡
    NSMS_LEN;

    /////////////////////////发送信息收费方式
    public final byte SMS_ZIFEI,// 1代表梦网自费
            SMS_SEND,// 2代表梦网代发
            SMS_MAIN;// 3代表主界面暂时不开发,
    /**
     * 17 bytes stored in Master_1_Sms. [0] unlocks the full game, [1] the purchase for style 7,
     * [5+offer] counts successful sends of that offer, and [16] sums SmsMoney of completed offers.
     */
    public byte buyPoints[];//是否已经购买此道具 每位上是0或1，表示第i项是否购买过，q如[0,1,0,1]就表示2，4点已经购买
    /**
     * It is also 5 after a send that has not yet completed its offer, 6 while a send is pending,
     * and 7 for the list of offers. Values 0..4 show that offer.
     */
    public int SmsState, orgSmsState;// 0表示第一次查询道具状态,1代表收费成功,2代表收费失败
    /**
     * Offer being sent, copied from SmsState when the send starts. NotifyWMAResult grants by it.
     */
    public int buyState;

    //////游戏控制
    public boolean isBuy;

    //////////短信部分的掩码 第0位是是否WAP浏览，第一位是是否从WAP返回，第二位是是否是进行资费介绍,其余位是是否点下购买
    //////////mem3是地区码，mem2是网吧码
    public byte SmsInfo[], SmsMoney[];
    public String point[];//点数名
    private String pointNames[];

    //////////////////在短信的几种方式中决定收费的方式
    public int FeeMode;// 0代表自费,1为代发
    public String DoFeeCode[][];
    private String feeNames[];
    private String feeTitles[];
    private boolean isFeeSent;

    /**
     * Bit n is set while key id n is held. keyPressed and keyReleased maintain it and getIsKey
     * reads it; code sets it to 0 to drop every held key on a screen change.
     */
    public int actKEY;// 用来判定是否能按下键

    private byte smsSendFlag;//短信发送掩码
    private byte smsLoadFlag;//短信载入掩码
    private byte smsBuffer[];//短信缓存

    //暗黑拳台
    public int boxingLv;//拳台难度
    /**
     * boxingGroup is the chosen group 0..4 of the level, and boxingCount the round 0..4 within it.
     * Info.boxingRes and Info.boxingBing are indexed by group*5+round.
     */
    public int boxingGroup;//拳台组
    public int boxingCount;
    /**
     * Frames left before a ring round lets input and AI run; loadBoxingRound sets it to 24.
     */
    public int boxing;
    /**
     * Scroll offset of the five-entry group list on boxing step 5.
     */
    public int bxExc;

    private int boxingHits;//命中
    private int boxingMisses;//未命中
    private int boxingTimer;
    private int boxingScore;
    private int boxingRank;
    private int boxingTotal;
    private byte hitFlag;//命中掩码
    private byte blockFlag;//防御掩码
    private byte dodgeFlag;//闪避掩码
    private byte guardFlag;//格挡掩码
    private byte counterFlag;//反击掩码
    private byte stunFlag;//晕眩掩码
    private byte rageFlag;//狂暴掩码
    private byte comboFlag;//连击掩码
    private byte finishFlag;//终结掩码

    /////////////////////////购买道具动作
    public byte buy_p, buy_l, buy_len, buy_mod, buy_num;
    private byte[] buyTable;
    private int buyCursor;
    private byte buyMode;
    private byte buyStep;
    private byte buyCount;
    private byte buyTotal;
    private byte buyMaxCount;
    private byte buyRetry;
    private byte buyFlag;
    private short[] buyPrices;

    ///////////////////技能信息
    public byte skillMod;
    /**
     * Countdown started at 6 when a skill is confirmed. runFrame grants the skill when it reaches
     * 1, and keys on the skill page are ignored until it is 0.
     */
    public byte subCount;

    //对话相关
    public boolean isBuyMotoAsk;
    /**
     * When 1, key 6 in battle opens the skill screen directly and resets this field.
     */
    public int tipsCount2;
    public int ll;

    private byte tipMod;
    private byte tipSub;
    private int scrollPos;
    private int scrollMax;
    /**
     * Test switch. It enables cheat keys on the system, weapon, prestige and map screens, makes
     * inBand free, and sets hero hits to 1000.
     */
    public boolean isTest, isInputTest;
    /**
     * Counts down to 0, once per runScrCount call.
     */
    public int isInputCount;
    public byte isInputIndex;
    private int inputTimer;
    private boolean isInputDone;
    private int skillTable[][];

    /////////////////////////游戏中加入敌人
    public boolean isPushEnemy;

    /////////////////////////游戏中敌人ai
    public final byte
            ai_null,
            ai_find, //寻找攻击主角
            ai_stand, //主角不在敌人攻击范围内
    ai_move_lr, //watch左右移动
    ai_move_ud, //watch上下移动
    ai_ran_lr, //屏幕左中右
    ai_ran_ud, //屏幕上中下
    ai_moive_move, //移动
    ai_beatt1, //轻攻击
    ai_beatt2, //中攻击
    ai_beatt3, //重攻击
    ai_beatt4, //飓风攻击
    ai_fly, //天外飞仙
    ai_beknee1, //受伤1
    ai_beknee2, //受伤2
    ai_yun, //眩晕
    ai_defense, //格档
    ai_attact1, //远攻
    ai_dead, //死亡
    ai_len;
    private byte[] aiState;
    private byte[] aiTimer;
    private short[][] aiFrames;
    private byte[] aiDir;
    /**
     * isBoxingStage is 0 while fighting, 1 when the hero lost, 2 when a round is cleared, 3 on the
     * group award and 4 on the level award. isBoxingLv is 1 when the current group win completes
     * its level for the first time.
     */
    public int isBoxingStage, isBoxingLv;

    /////////////////////////游戏中拳台
    ///////////////////////////////////一般游戏部分
    private boolean isBoxingOver;


    private byte[][] boxingTable;
    private byte boxingMod;

    private byte boxingSub;

    private Vector boxingEvents;
    private int boxingTick;
    private int boxingLimit;
    private boolean isBoxingWon;//拳台输赢
    private int boxingIndex;//拳台状态动作



    //other game
    public boolean skScrollTips;//游戏技能前提技能显示

    /////////////////////////游戏中武器
    ///////////////////////////////////一般游戏部分
    public boolean isBuyWeapon;
    /**
     * Parallel to weaponId: the price of each weapon that is sold on pickup.
     */
    public int weaponPrice[];
    public int weaponId[];
    public int weaponCurrentPrice;
    /**
     * Frames left during which HP and SP are refilled; NotifyWMAResult sets 480 after a revive.
     */
    public int invincibleCount;
    /**
     * When set, the hero's death opens offer 4 instead of ending the run. checkDeaths sets it
     * after a game over, and declining the offer clears it.
     */
    public boolean isBuyFuhuo;

    /**
     * Whether tip 65 has been shown for the current act 19 of style 4.
     */
    public boolean isBAND6;

    /////////////////////////游戏中帮助信息
    private byte bandMod;//绷带掩码

    private byte bandSub;//绷带效果

    private byte bandLevel;//绷带等级

    private short bandValues[];

    private byte bandCount;

    /////////////////////////游戏中LOGO
    public short _LogoTime;//logo播放时间

    //////LOGO信息
    private byte logoFlag;
    private byte[] logoBuffer;
    private boolean isLogoDone;//logo显示时显示
    private int logoTimer;//logo显示时间


    /**
     * Opcodes that runCommand reads from event rows and movie rows.
     */
    public final static byte
            ECompare = 1, ECompareNum = 2, EDialog = 3, EMovie = 4, EMoveOneal = 5, EMoveEnemy = 6, ESetOneal = 7, ESetEnemy =
            8, ESetNpc = 9, EMoveCamero = 10, EReturnCamero = 11, ELoeckCamero = 12, ENormalCamero = 13, EFixCamero = 14, ECreateEnemy = 15, ESetEnemyValue = 16, EChangeEnemyXml = 17, EStopPerson = 18, ESetEvent = 19, ESetTips = 20, ECreateItem = 21, EcreateWeapon = 22, EBuildWeapon = 23, EChangeWeapon = 24, EExitNpc = 25, ESetAction = 26, ENotice = 27, ESetShk = 28, ESetFaceTo = 29, ESetMiss = 30, EClearEnemy = 31, ECreateNpc = 32, ESetNpcValue = 33, ESetBoss = 34, ELinkRoom = 35, ELinkTool = 36, ERunAction = 37, EBandKnee = 38, EClearNpc = 39, ESetCurtain = 40, EShowSms = 41, EBuildWeaponSms = 42, ELen = 43;



    private Unit currentUnit;
    private int unitIndex;//事件集合
    /**
     * Page of the notice screen: 0 for the first, 1 for the second.
     */
    public int notice_mod;//功能动画掩码
    private byte[][] noticeTable;//动画资源
    private byte[][] noticeData;//动画数据

    /**
     * One handle reused for three stores: Master_1 (save records 1..7), Master_1_Mod (new-game
     * flag) and Master_1_Sms (buyPoints).
     */
    private RecordStore recordStore;//记录 存储商店数据，武器数据
    private byte[] recordBuffer;
    private byte recordTemp[];

    /**
     * Cursor of the offer list shown in SmsState 7.
     */
    public int Sms_P;
    private int smsPage;

    /**
     * Help page, 0..1.
     */
    private int helpPage = 0;


    /**
     * Music that should play, taken from RoomInfo entry 8 or from resource 205. runFrame builds it
     * when it differs from loadedBgmId.
     */
    private int bgmId;

    /**
     * Music the player was built for, or -1 for none; set by createMusic.
     */
    private int loadedBgmId;



    /**
     * System menu cursor, 0..4.
     */
    private int sysMenuIndex;

    /**
     * Set at the end of the constructor; Updata handles no key before that.
     */
    private boolean isReady;

    // set while a key action is pending
    private boolean isKeyPending;

    /**
     * Weapon held before a switch; it is dropped as an item once the switch is done.
     */
    private int prevWeapon;

    /**
     * itemList index of the weapon item being picked up or bought.
     */
    private int pendingItemIndex;



    /**
     * 1 while a blocking tip waits for key 12; runFrame does nothing meanwhile.
     */
    private byte tipPause;

    /**
     * Frames the current tip has been shown; passing tipDuration (30) ends it.
     */
    private byte tipTimer;

    private byte tipDuration;


    /**
     * Five queued tip ids, oldest first, with -1 for a free slot.
     */
    private byte[] tipQueue;


    /**
     * Per-offer pair handed to addSendMsg, indexed by offer number 0..4.
     */
    private String[] b_8;

    private String[] c_5;


    private boolean isMenuKeyHit;

    /**
     * Progress of the start screen, 0..41; above 40 the main menu opens.
     */
    private byte startStep;

    /**
     * Step of the ring dialog, 0..5. boxingChoice holds the cursor on each step.
     */
    private byte boxingStep;

    private byte[] boxingChoice;

    /**
     * Weapon, HP and SP from before a ring fight, restored when the hero loses.
     */
    private int preBoxingWeapon;

    private int preBoxingHp;

    private int preBoxingSp;

    /**
     * Prestige slot 0..3 offered in state 27, chosen by area.
     */
    private int presBuyGang;


    /**
     * Cursor and zero-or-negative scroll offset of the NPC mission list.
     */
    private int taskIndex;

    private int taskOffset;

    /**
     * Pause menu cursor, 0..4.
     */
    private byte pauseIndex;

    /**
     * Achievement list cursor, scroll offset and mode.
     */
    private byte poIndex;

    private byte poOffset;

    private byte poMode;

    /**
     * Prestige screen cursor, 0..3.
     */
    private byte presIndex;

    /**
     * Bag cursor column, row, scroll offset and last row.
     */
    private byte bagCol;

    private byte bagRow;

    private byte bagOffset;

    private byte bagMaxRow;

    /**
     * First short, the item id, of each row of the area's BuyInfo table.
     */
    private byte[] shopItemIds;

    /**
     * Largest quantity the money covers, set on entering quantity mode.
     */
    private int buyMaxNum;

    /**
     * Weapon list group 1..6, the row within it, and whether the list has scrolled.
     */
    private byte weaponGroup;

    private byte weaponRow;

    private byte weaponScrolled;

    private byte weaponScrollRow;

    /**
     * Skill group 0..6 on the skill screen, and the loaded rows of that group.
     */
    private byte skillGroup;

    private short[] skillData;

    private byte bikeState;

    /**
     * Index of the achievement just granted, or -1 for none. While it is non-negative, runFrame
     * stops until key 12.
     */
    private byte poShowId;

    /**
     * Run mode restored when a dialog ends; saved by setRunMode.
     */
    private int prevRunMode;

    /**
     * Id of the notice shown in state 25; closing it fires event 7000+id.
     */
    private int noticeId;

    /**
     * Alternates between 0 and 1 to pick movie 24 or 25 when offer 0 is left.
     */
    private int A_2;

	/**
	 * Weapon being picked up, or 0 for none; buildRoom clears it.
	 */
	private int pickedWeapon;

	/**
	 * One bit per PoInfo entry, set once that achievement is granted.
	 */
	private int poOkBits;

	/**
	 * Five pickup tips painted over the battle: the item id (-1 when the slot is free), frames
	 * shown, and amount.
	 */
	private byte[] itemTipIds;

	private byte[] itemTipTimers;

	private short[] itemTipValues;

	/**
	 * Tip on screen, or -1 for none.
	 */
	private byte curTipId;

	/**
	 * Current row of skillData; skillRowLen is the number of shorts per row, 15.
	 */
	private byte skillRow;

	private byte skillRowLen;

	/**
	 * Tip 61 is queued only while mapTipAllowed is 1. mapTipPending remembers a refused 61 until
	 * the map closes.
	 */
	private int mapTipAllowed;

	private int mapTipPending;

	/**
	 * Progress of spread-out loading: loadStep of loadTotal steps. loadTotal is a byte.
	 */
	private byte loadStep;

	private byte loadTotal;

	/**
	 * Resource codes currently loaded; the next area, ring or game-over load releases them.
	 */
	private short[] loadedRes;

	/**
	 * Index of the loading hint in Info.clew.
	 */
	private byte loadHint;

	/**
	 * Unit painted and animated on the notice screen.
	 */
	private Unit noticeNpc;

    /**
     * Frames a pickup tip stays on screen, 20.
     */
    private byte itemTipLife;

    /**
     * Next row of the running movie script.
     */
    private int movieStep;

    /**
     * propList indexes of held items 0..2 here and 3..4 in spItemSlots, -1 when absent.
     * runScrCount rebuilds both every frame.
     */
    private byte[] hpItemSlots;

    private byte[] spItemSlots;

	/**
	 * Two words of mission-done bits; modEditTaskOk shows how ids map to them.
	 */
	private int[] taskOkBits;

	/**
	 * Result of the last ECompare command. runEvents reads it to choose the next segment.
	 */
	private boolean isCondMet;

	// event id [0] and countdown [1] per slot
	private int[][] eventSlots;

	/**
	 * AI tables from resource 200: eleven model picks per enemy style, five durations per style,
	 * and attack ranges per style.
	 */
	private byte[] aiModelTable;

	private byte[] aiCountTable;

	private short[][] attackRanges;

	/**
	 * Seven bytes of WqInfo for one weapon: its style, then three pairs of image ids and
	 * arguments.
	 */
	private byte[] weaponInfo;

	/**
	 * True while updateUnits is applying a weapon switch, one image step per frame.
	 */
	private boolean isWeaponLoading;

    private int tick = 0;

    private int stage;

    /**
     * Hit sparks. They are updated with freeze count 0 and never hit anything.
     */
    private Vector fxList;

    /**
     * Attack effects that can hit: be_type 0 hits enemies, any other value hits the hero.
     */
    private Vector effectList;

    private Effect curEffect;

    private Enemy curEnemy;

    private Vector itemList;

    private Vector propList;

    private Item curItem;

    /**
     * Last weapon item the hero touched, passed to the battle and map paints.
     */
    private Item pendingItem;

    /**
     * 32 shared script counters, also handed to the canvas. 0 run mode, 1 input lock, 2 area, 3
     * room, 4 door, 5..7 target area, room and door, 8..9 spawn point, 10 shake, 11 freeze, 12
     * slow, 13 clear, 14..15 movie and frame, 16 tick, 17 load frames, 18 spawn allowed, 19..21
     * map scroll and select, 22..24 dialog, 25 ring return, 26 main-task timer, 27 banner, 29..30
     * curtain, 31 movie gate.
     */
    private int[] scrVars;

    private int checkIndex;

    private int checkCount;

    private byte hitState;

    /**
     * Hero reaction act per enemy style and attack act, six entries per style.
     */
    private byte[] respTable;

    /**
     * Whether the hero hit any enemy this frame.
     */
    private boolean enemyHit;

    /**
     * Two rows of three hit-spark effect ids. effIndex picks the row, copied from oneal.beEff.
     */
    private byte[][] effTable;

    private byte effIndex;

    /**
     * Random shift applied to a spark's x and y.
     */
    private byte rndOffset;

    /**
     * Units to paint this frame, sorted by y.
     */
    private Vector visibleList;

    /**
     * Set to 1 after a hero hit; the next runScrCount turns it into a freeze.
     */
    private int pendingScrTimer;

	private int visibleCount;

  
	/**
	 * Effects still to spawn for act 13 of enemy type 26.
	 */
	private byte fxSpawnLeft;

	/**
	 * Per area, the _id of each EnemyList entry, read from lv<section>.data.
	 */
	private byte[][] enemyValueIds;

	/**
	 * Per enemy _id: AP, DEF and HP grades, then pairs of drop odds and item id.
	 */
	private byte[][] enemyValues;



    /**
     * Handles at most one pending key action per call, chosen by gameState, then always runs runFrame()
     * and advances the scrVars[16] tick counter.
     */
    public void Updata() {

        // Nothing is handled unless both isReady and isKeyPending are set; isKeyPending is cleared right away so the
        // same key action is never handled twice.
        if (!isReady || !isKeyPending) {

        } else {
            isKeyPending = false;
            // While tipPause is positive every key is swallowed except 12, which clears tipPause and copies
            // tipDuration into tipTimer; this check comes before poShowId and before any per-state handling.
            if (tipPause > 0) {
                // tipPause is raised by tipsProcess for the blocking tips. It is cleared here, or
                // by buildGraphics in states that do not paint tips.
                if (lastKey == KEY_NUM0) {
                    tipPause = 0;
                    tipTimer = tipDuration;
                }
            } else if (poShowId >= 0) {

                // poShowId is the achievement popup set by poProcess; key 12 closes it so that
                // runFrame resumes.
                if (lastKey == KEY_NUM0) {
                    poShowId = -1;
                }
            } else {
                switch (gameState) {
                case GAME_RUN:
                    // Movie mode ignores keys. Battle keys go to handleRunKey, and dialog mode
                    // reacts only to OK.
                    if (scrVars[0] == RUN_BATTLE) {
                        handleRunKey();
                    } else if (scrVars[0] == RUN_DIALOG) {
                        if (lastKey == KEY_OK) {
                            // DlgInfo holds three values per line, so a length of 9 gives 3 lines;
                            // scrVars[22] picks the dialog, scrVars[23] the line and scrVars[24] the count
                            // of shown characters.
                            int infoLen = Info.DlgInfo[scrVars[22]].length / 3;
                            if (scrVars[23] < infoLen) {
                                int strLen = Info.DlgStr[scrVars[22]][scrVars[23]].length;
                                if (scrVars[24] < strLen) {
                                    // Each OK reveals two more characters. The press that reaches
                                    // strLen resets the count and moves to the next line, so a
                                    // 5-character line advances on the third press.
                                    scrVars[24] += 2;
                                }
                                if (scrVars[24] > strLen) {
                                    scrVars[24] = strLen;
                                }
                                if (scrVars[24] == strLen) {
                                    scrVars[24] = 0;
                                    scrVars[23] += 1;
                                }
                                // Checked after the advance, so leaving the last line wraps
                                // scrVars[23] to 0, hands scrVars[0] the value held in prevRunMode and lets go
                                // of the fire that closed it.
                                if (scrVars[23] == infoLen) {
                                    scrVars[23] = 0;
                                    scrVars[0] = prevRunMode;
                                    actKEY = 0;
                                }
                            }
                        }
                    }
                    break;

                case GAME_AFFIRM_VOICE:
                    // Key 5 turns sound on at level 2 and key 6 turns it off; both reset bgmId and go
                    // on to state 1.
                    if (lastKey == KEY_SOFT1) {
                        soundPlay = true;
                        soundLevel = 2;
                        bgmId = 0;
                        gameStateChangeTo(GAME_LOAD_RES, 0);
                    } else if (lastKey == KEY_SOFT2) {
                        soundPlay = false;
                        soundLevel = 0;
                        bgmId = 0;
                        gameStateChangeTo(GAME_LOAD_RES, 0);
                    }
                    break;

                // OK sets startStep to 40, so the next even tick in runFrame moves it past 40 and
                // opens the main menu.
                case GAME_START:
                    if (lastKey == KEY_OK) {
                        startStep = 40;
                    }
                    break;

                case GAME_MENU_MAIN:
                    switch (lastKey) {
                    case 0:
                    case 2:
                        // menuIndex is the menu cursor and wraps both ways over 0..6; the entries are
                        // acted on below.
                        menuIndex = menuIndex == 0 ? 6 : menuIndex - 1;
                        break;
                    case 1:
                    case 3:
                        menuIndex = menuIndex == 6 ? 0 : menuIndex + 1;
                        break;
                    case 4:
                    case 5:
                        mainCanvas.picthis_clear();
                        if (menuIndex == 2) {
                            mainCanvas.callLink1();
                        }
                        else if (menuIndex == 0) {//新游戏
                            // A new Oneal replaces the hero before either the new-game path or the
                            // load path fills it in.
                            oneal = new Oneal();
                            if (!isNewGame) {
                                gameStateChangeTo(GAME_AFFIRM_NEW, 0); //弹出覆盖提示
                            }
                            else {
                                // With no save, a new game starts at once; otherwise state 24 asks
                                // before the save is overwritten.
                                initNewGame();
                                gameStateChangeTo(GAME_LOAD_START, 0);
                            }
                        }
                        else if (menuIndex == 1) {//继续游戏
                            oneal = new Oneal();
                            if (!isNewGame) {
                                tipsClearList();
                                // Loading reads records 1..7 into the arrays; state 2 then loads
                                // the area resources.
                                rsLoadGame();
                                gameStateChangeTo(GAME_LOAD_START, 0);
                            }
                            else {
                                tipsAddNew(38);//没有存档
                            }
                        } else if (menuIndex == 3) {//声音
                            gameStateChangeTo(GAME_MENU_OPTION, 0);
                        } else if (menuIndex == 5) {
                            gameStateChangeTo(GAME_MENU_ABOUT, 0);
                        } else if (menuIndex == 4) {
                            gameStateChangeTo(GAME_MENU_HELP, 0);
                        } else if (menuIndex == 6) {
                            soundClose();
                            soundPlay = false;
                            // nextInt() may be negative, so nextInt() % 2 + 1 gives 0, 1 or 2, the
                            // page state 39 shows first.
                            more_id = (new Random()).nextInt() % 2 + 1;
                            gameStateChangeTo(GAME_EXIT, 1);
                        }
                        break;
                    case 6:
                        soundClose();
                        soundPlay = false;
                        gameStateChangeTo(GAME_PUSH, 1);
                        // The banner starts at the right edge and count1 at 0, so the page turns
                        // after 56 frames.
                        more_x = WIDTH;
                        more_id = 0;
                        count1 = 0;
                        break;
                    default:
                        break;
                    }
                    isMenuKeyHit = true;
                    break;

                case GAME_MENU_OPTION:
                    switch (lastKey) {
                    case 2:
                        soundLevel = soundLevel == 0 ? 0 : soundLevel - 1;
                        soundPlay = soundLevel == 0 ? false : true;
                        // Dropping to level 0 marks sound off, sets loadedBgmId to -1 and closes the sound.
                        if (!soundPlay) {
                            loadedBgmId = -1;
                            soundClose();
                        } else {
                            // Lowering from level 2 to level 1, for example, sets the volume to
                            // 20.
                            volumeControl.setLevel(soundLevel * 20);
                        }
                        break;
                    case 3:
                        soundLevel = soundLevel == 5 ? 5 : soundLevel + 1;
                        // Raising from level 0 only turns soundPlay on. runFrame then rebuilds the
                        // music, because loadedBgmId is -1.
                        if (!soundPlay) {
                            soundPlay = true;
                        } else {
                            volumeControl.setLevel(soundLevel * 20);
                        }
                        break;
                    case 6:
                    case 7:
                        // avg -1 leaves orgGameState of the target alone, so a chain of menus
                        // unwinds one step per exit.
                        gameStateChangeTo(orgGameState[gameState], -1);
                        break;
                    default:
                        break;
                    }
                    break;

                case GAME_MENU_HELP:
                    if (lastKey == KEY_LEFT) {
                        // helpPage is clamped to 0..1 and reset to 0 when the screen is left.
                        helpPage = helpPage == 0 ? 0 : helpPage - 1;
                    } else if (lastKey == KEY_RIGHT) {
                        helpPage = helpPage == 1 ? 1 : helpPage + 1;
                    } else if (lastKey == KEY_SOFT2 || lastKey == KEY_SOFT3) {
                        helpPage = 0;
                        gameStateChangeTo(orgGameState[gameState], -1);
                    }
                    break;

                case GAME_MENU_ABOUT:
                    if (lastKey == KEY_SOFT2 || lastKey == KEY_SOFT3) {
                        gameStateChangeTo(orgGameState[gameState], -1);
                    }
                    break;

                case GAME_SYS_MAIN:
                    if (lastKey == KEY_UP) {
                        // sysMenuIndex wraps over 0..4 and maps to states as 0 to 18, 1 to 19, 2 to 20, 3 to
                        // 13 and 4 to 22.
                        sysMenuIndex = sysMenuIndex == 0 ? 4 : sysMenuIndex - 1;
                    }
                    else if (lastKey == KEY_DOWN) {
                        sysMenuIndex = sysMenuIndex == 4 ? 0 : sysMenuIndex + 1;
                    }
                    else if (lastKey == KEY_OK || lastKey == KEY_SOFT1) {
                        if (sysMenuIndex == 3) {
                            gameStateChangeTo(GAME_SKILL_MAIN, 0);
                            // eveCurTech steps 1..7 are advanced here and in techProcess, which
                            // shows tips 24..27 for steps 1..4.
                            if (rmsOnealEvent[eveCurTech] == 0x02) {
                                rmsOnealEvent[eveCurTech] = 0x03;
                            }
                        }
                        else if (sysMenuIndex == 0) {
                            gameStateChangeTo(GAME_SYS_ITEM, 0);
                        }
                        else if (sysMenuIndex == 1) {
                            gameStateChangeTo(GAME_SYS_PRES, 0);
                        }
                        else if (sysMenuIndex == 2) {
                            gameStateChangeTo(GAME_SYS_EFFORT, 0);
                        }
                        else if (sysMenuIndex == 4) {
                            gameStateChangeTo(GAME_SYS_TRACKING, 0);
                        }
                    }
                    else if (lastKey == KEY_SOFT2 || lastKey == KEY_SOFT3) {
                        gameStateChangeTo(orgGameState[gameState], -1);
                        // Closing the menu at step 5 advances to step 6 and plays movie 7.
                        if (rmsOnealEvent[eveCurTech] == 0x05) {
                            rmsOnealEvent[eveCurTech] = 0x06;
                            startMovie(0x07);
                        }
                    }
                    else if (lastKey == KEY_SHARP) {
                        // Test keys: 14 (KEY_SHARP) adds 1000 XP and 13 (KEY_STAR) adds 1000
                        // money.
                        if (isTest) {
                            rmsOnealValue[vleXP] += 1000;
                        }
                    }
                    else if (lastKey == KEY_STAR && isTest) {
                        rmsOnealValue[vleMoney] += 1000;
                    }
                    break;

                case GAME_SKILL_MAIN:
                {
                    // next cursor position for each key, -1 when blocked
                    byte[][] moves = {{-1, 1, -1, 1}, {0, 2, 0, -1}, {1, 3, 3, -1}, {2, 4, -1, 2},
                            {3, 5, -1, -1}, {4, 6, -1, -1}, {5, -1, -1, -1}};
                    switch (lastKey) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        // The row is skillGroup and the column is the key. From group 2, up goes
                        // to 1, down and left go to 3, and right is blocked.
                        if (moves[skillGroup][lastKey] != -1) {
                            skillGroup = moves[skillGroup][lastKey];
                            if (skillGroup >= 7) {
                                skillGroup--;
                            }
                        }
                        break;
                    case 4:
                    case 5:
                        // eveSkillLen counts unlocked groups and is computed on entering state 13.
                        // A group whose index is below it opens; any other shows tip 39.
                        if (rmsOnealEvent[eveSkillLen] > skillGroup) {
                            gameStateChangeTo(GAME_SKILL_SUB, 0);
                        } else {
                            tipsAddNew(39);
                        }
                        // Opening group 0 at step 3 moves eveCurTech to 4.
                        if (skillGroup == 0 && rmsOnealEvent[eveCurTech] == 0x03) {
                            rmsOnealEvent[eveCurTech] = 0x04;
                        }
                        break;
                    case 6:
                    case 7:
                        // skillData is dropped whenever this screen is left.
                        skillData = null;
                        gameStateChangeTo(orgGameState[gameState], -1);
                        break;
                    default:
                        break;
                    }
                    break;
                }

                case GAME_SKILL_SUB:
                    handleSkillKey(lastKey);
                    break;

                case GAME_SYS_WEAPON:
                    switch (lastKey) {
                    case 0:
                        // weaponRow stays within 0..WqOffset[0][weaponGroup]; weaponScrolled is 0 at the first entry and
                        // becomes 1 once weaponRow reaches weaponScrollRow.
                        weaponRow = weaponRow == 0 ? 0 : (byte)(weaponRow - 1);
                        if (weaponRow == 0) {
                            weaponScrolled = 0;
                        }
                        break;
                    case 1:
                        weaponRow = weaponRow == Info.WqOffset[0][weaponGroup] ? Info.WqOffset[0][weaponGroup] : (byte)(weaponRow + 1);
                        if (weaponRow >= weaponScrollRow) {
                            weaponScrolled = 1;
                        }
                        break;
                    case 2:
                        // weaponGroup wraps over 1..6, and changing it resets the entry weaponRow and the flag
                        // weaponScrolled.
                        weaponGroup = weaponGroup == 1 ? 6 : (byte)(weaponGroup - 1);
                        weaponRow = 0;
                        weaponScrolled = 0;
                        break;
                    case 3:
                        weaponGroup = weaponGroup == 6 ? 1 : (byte)(weaponGroup + 1);
                        weaponRow = 0;
                        weaponScrolled = 0;
                        break;
                    case 4:
                    case 5:
                    {
                        // WqOffset[1] gives where group weaponGroup starts in the flat weapon list;
                        // rmsWeaponValue keeps four shorts per weapon, so weapon 3 starts at index
                        // 12.
                        int idx = Info.WqOffset[1][weaponGroup] + weaponRow;
                        if (rmsWeaponValue[idx << 2] == 1) {
                            // With oneal.style 7, bikeState is reset to 0 before changeWeapon(idx, true) runs.
                            if (oneal.style == 7) bikeState = 0;
                            changeWeapon(idx, true);
                            // The value and weapon arrays are handed to oneal.UpdataValue after
                            // every equip, here and throughout the class.
                            oneal.UpdataValue(rmsOnealValue, rmsWeaponValue);
                            tipsAddNew(0);
                        }
                        else {
                            tipsAddNew(1);
                        }
                        break;
                    }
                    case 6:
                    case 7:
                        gameStateChangeTo(orgGameState[gameState], -1);
                        break;
                    // Test key 14 grants the weapon under the cursor.
                    case 14:
                        if (isTest) {
                            addWeapon(Info.WqOffset[1][weaponGroup] + weaponRow, 0);
                        }
                        break;
                    default:
                        break;
                    }
                    break;

                case GAME_SYS_SHOP:
                {
                    int key = lastKey;
                    // shop keys are ignored while tipQueue[0] is 8
                    if (tipQueue[0] == 8) {
                        key = -1;
                    }
                    switch (key) {
                    case 0:
                        // buy_p is the cursor over buy_len rows and buy_l a zero-or-negative
                        // scroll of a three-row view, so buy_p + buy_l is the row on screen. buy_p
                        // 4 with buy_l -2 is row 2.
                        if (buy_mod == 0) {
                            buy_p = buy_p == 0 ? 0 : (byte)(buy_p - 1);
                            if (buy_p < buy_len - 3 && buy_l < 0) {
                                if (buy_p + buy_l < 0)
                                    buy_l++;
                            }
                        }
                        break;
                    case 1:
                        // Moving down scrolls when the cursor would pass screen row 2 and rows
                        // remain below.
                        if (buy_mod == 0) {
                            buy_p = buy_p == buy_len - 1 ? (byte)(buy_len - 1) : (byte)(buy_p + 1);
                            if (buy_p > 2 && -buy_l < buy_len - 3) {
                                if (buy_p + buy_l > 2)
                                    buy_l--;
                            }
                        }
                        break;
                    case 4:
                    case 5:
                        if (buy_mod == 0) {
                            // BuyInfo rows are BuyInfoLen shorts: [0] the item id (100 and above
                            // is weapon id-100), [2] an rmsOnealValue index the buyer must meet,
                            // or -1, [3] the needed value, [4] the base price, [5] the level
                            // factor, [6] 1 for a quantity choice.
                            if (Info.BuyInfo[buy_p*Info.BuyInfoLen+2] != -1 && rmsOnealValue[Info.BuyInfo[buy_p*Info.BuyInfoLen+2]] < Info.BuyInfo[buy_p*Info.BuyInfoLen+3]) {
                                tipsAddNew(6);//requirement not met
                            } else if (rmsOnealValue[vleMoney] < ShopCalcItem(buy_p)) {
                                gameStateChangeTo(GAME_SMS_MAIN, 0);
                                SmsState = 2;
                                isBuy = true;
                            } else {
                                if (Info.BuyInfo[buy_p*Info.BuyInfoLen+6] == 1) {
                                    buy_mod = 1;
                                    // buyMaxNum is the largest affordable count: 950 held at a price of
                                    // 300 gives 3.
                                    buyMaxNum = rmsOnealValue[vleMoney] / ShopCalcItem(buy_p);
                                    buy_num = 1;
                                }
                                else {
                                    if (Info.BuyInfo[buy_p*Info.BuyInfoLen]/100 == 1) {//装备
                                        // A weapon sells only while its stored star value, short 1
                                        // of its record, is below its cap, WqValue entry 5. Id 103
                                        // checks rmsWeaponValue[13].
                                        if (rmsWeaponValue[(Info.BuyInfo[buy_p*Info.BuyInfoLen]-100<<2)+1] < Info.WqValue[(Info.BuyInfo[buy_p*Info.BuyInfoLen]-100)*Info.WqValueLen+5]) {
                                            rmsOnealValue[vleMoney] -= ShopCalcItem(buy_p);
                                            addWeapon(Info.BuyInfo[buy_p*Info.BuyInfoLen]-100, 0);
                                            equipWeapon(Info.BuyInfo[buy_p*Info.BuyInfoLen]-100);
                                            tipsAddNew(8);//buy ok
                                        } else {
                                            tipsAddNew(68);//无需重复购买相同的装备
                                        }
                                    }
                                    else {
                                        //道具
                                        rmsOnealValue[vleMoney] -= ShopCalcItem(buy_p);
                                        AddParcel(1, Info.BuyInfo[buy_p*Info.BuyInfoLen]);
                                        // Ids 6..9 also count the purchase in
                                        // rmsOnealValue[33..36], the count that ShopCalcItem
                                        // multiplies by the level factor.
                                        if (Info.BuyInfo[buy_p*Info.BuyInfoLen] >= 6 && Info.BuyInfo[buy_p*Info.BuyInfoLen] <= 9)
                                            rmsOnealValue[Info.BuyInfo[buy_p*Info.BuyInfoLen]+27]++;
                                        tipsAddNew(8);//buy ok
                                    }
                                }
                            }
                        }
                        else if (buy_mod == 1) {
                            // Quantity mode charges the price times buy_num and adds buy_num of a
                            // non-weapon item at once.
                            rmsOnealValue[vleMoney] -= ShopCalcItem(buy_p) * buy_num;
                            if (shopItemIds[buy_p]/100 != 1) {
                                AddParcel(buy_num, shopItemIds[buy_p]);
                                tipsAddNew(8);//buy ok
                            }
                            buy_mod = 0;
                        }
                        break;
                    case 6:
                    case 7:
                        // The soft keys close the quantity box first, then the shop.
                        if (buy_mod == 0)
                            gameStateChangeTo(orgGameState[gameState], -1);
                        else
                            buy_mod = 0;
                        break;
                    default:
                        break;
                    }
                    break;
                }

                case GAME_SYS_ITEM:
                    switch (lastKey) {
                    case 0:
                        // The bag is a grid with three columns: bagCol is the column 0..2, bagRow the
                        // row 0..bagMaxRow and bagOffset the scroll offset; row 2, column 1 is item 7.
                        bagRow = (byte)(bagRow != 0 ? bagRow - 1 : 0);
                        if (bagRow < bagMaxRow - 2 && bagOffset < 0)
                            bagOffset++;
                        break;
                    case 1:
                        bagRow = (byte)(bagRow != bagMaxRow ? bagRow + 1 : bagMaxRow);
                        if (bagRow > 2 && -bagOffset < bagMaxRow - 2)
                            bagOffset--;
                        break;
                    case 2:
                        // Left at column 0 wraps to column 2 of the row above and may scroll the
                        // view up one row.
                        if (bagCol == 0) {
                            if (bagRow > 0) {
                                bagCol = 2;
                            }
                            if (bagRow > 1 && bagRow < bagMaxRow)
                                bagOffset++;
                            bagRow = (byte)(bagRow != 0 ? bagRow - 1 : 0);
                        } else
                            bagCol--;
                        break;
                    case 3:
                        // Right at column 2 wraps to column 0 of the row below.
                        if (bagCol == 2) {
                            if (bagRow < bagMaxRow) {
                                bagCol = 0;
                            }
                            bagRow = (byte)(bagRow != bagMaxRow ? bagRow + 1 : bagMaxRow);
                            if (bagRow > 1 && bagRow < bagMaxRow)
                                bagOffset--;
                        } else
                            bagCol++;
                        break;
                    case 4:
                    case 5:
                        // bagRow*3+bagCol is the propList index, so row 1, column 2 is item 5.
                        // UseParcel ignores indexes past the end of the list.
                        UseParcel(bagRow * 3 + bagCol);
                        break;
                    case 6:
                    case 7:
                        gameStateChangeTo(orgGameState[gameState], -1);
                        break;
                    default:
                        break;
                    }
                    break;

                case GAME_SYS_PRES:
                    switch (lastKey) {
                    case 0:
                        // presIndex wraps over 0..3 and picks prestige slot 29+presIndex, the same slots that
                        // state 27 raises.
                        presIndex = presIndex == 0 ? 3 : (byte)(presIndex - 1);
                        break;
                    case 1:
                        presIndex = presIndex == 3 ? 0 : (byte)(presIndex + 1);
                        break;
                    case 6:
                    case 7:
                        gameStateChangeTo(orgGameState[gameState], -1);
                        break;
                    case 14:
                        if (isTest) {
                            addPrestige(29 + presIndex, 100);
                        }
                        break;
                    default:
                        break;
                    }
                    break;

                case GAME_SYS_EFFORT:
                {
                    // PoInfo holds five values per entry; the list shows four rows, with poOffset as
                    // its zero-or-negative scroll offset.
                    byte arrLen = (byte)(Info.PoInfo.length / 5);
                    if (arrLen < 0) arrLen = 0;
                    switch (lastKey) {
                    case 0:
                        // The cursor moves only in mode 0.
                        if (poMode == 0) {
                            poIndex = poIndex == 0 ? 0 : (byte)(poIndex - 1);
                            if (poIndex < arrLen - 4 && poOffset < 0)
                                poOffset++;
                        }
                        break;
                    case 1:
                        if (poMode == 0) {
                            poIndex = poIndex == arrLen - 1 ? (byte)(arrLen - 1) : (byte)(poIndex + 1);
                            if (poIndex > 3 && -poOffset < arrLen - 4)
                                poOffset--;
                        }
                        break;
                    case 6:
                    case 7:
                        if (poMode == 0) {
                            gameStateChangeTo(orgGameState[gameState], -1);
                        }
                        else {
                            poMode = 1;
                        }
                        break;
                    default:
                        break;
                    }
                    break;
                }

                case GAME_SYS_TASK:
                    switch (lastKey) {
                    case 4:
                    case 5:
                    {
                        // A mission is taken only when none is active; it is removed from the
                        // NPC's list and the list cursor taskIndex and offset taskOffset restart at 0.
                        byte missID = npc[curNpcID].taskGroup[taskIndex];
                        if (task == null) {
                            task = new Mission();
                            task.InitMiss(missID);
                            tipsAddNew(29);
                            npc[curNpcID].delTask((byte)taskIndex);
                            taskIndex = 0;
                            taskOffset = 0;
                            gameStateChangeTo(orgGameState[gameState], -1);
                        } else {
                            tipsAddNew(30);
                        }
                        break;
                    }
                    case 6:
                    case 7:
                        gameStateChangeTo(orgGameState[gameState], -1);
                        break;
                    default:
                        break;
                    }
                    break;

                case GAME_SYS_TRACKING:
                    // Key 5 abandons the active mission and shows tip 32.
                    if (lastKey == KEY_SOFT1) {
                        if (task != null) {
                            task = null;
                            tipsAddNew(32);
                        }
                    } else if (lastKey == KEY_SOFT2 || lastKey == KEY_SOFT3) {
                        gameStateChangeTo(orgGameState[gameState], -1);
                    }
                    break;

                case GAME_MENU_PAUSE:
                    // Pause entry 4 sets isReturn. Key 5 then goes to state 4, which unloads the
                    // area and returns to the main menu; key 6 cancels.
                    if (isReturn) {
                        if (lastKey == KEY_SOFT1) {
                            gameStateChangeTo(GAME_LOAD_OVER, 0);
                            isReturn = false;
                        } else if (lastKey == KEY_SOFT2) {
                            isReturn = false;
                        }
                        break;
                    }
                    // pauseIndex wraps over 0..4, but skips entry 0 whenever buyPoints[0] is not 1.
                    if (lastKey == KEY_UP || lastKey == KEY_LEFT) {
                        if (buyPoints[0] == 1) {
                            pauseIndex = pauseIndex == 0 ? 4 : (byte)(pauseIndex - 1);
                        }
                        else {
                            pauseIndex = pauseIndex == 1 ? 4 : (byte)(pauseIndex - 1);
                        }
                    }
                    else if (lastKey == KEY_DOWN || lastKey == KEY_RIGHT) {
                        if (buyPoints[0] == 1) {
                            pauseIndex = pauseIndex == 4 ? 0 : (byte)(pauseIndex + 1);
                        }
                        else {
                            pauseIndex = pauseIndex == 4 ? 1 : (byte)(pauseIndex + 1);
                        }
                    }
                    else if (lastKey == KEY_OK || lastKey == KEY_SOFT1) {
                        // Entries: 0 the offer list (SmsState 7), 1 resume, 2 options, 3 help, 4
                        // ask to return to the menu, which also resets eveCurTech to 0.
                        if (pauseIndex == 0) {
                            gameStateChangeTo(GAME_SMS_MAIN, 0);
                            SmsState = 7;
                        }
                        else if (pauseIndex == 1) {
                            gameStateChangeTo(orgGameState[gameState], -1);
                        }
                        else if (pauseIndex == 3) {
                            gameStateChangeTo(GAME_MENU_HELP, 0);
                        }
                        else if (pauseIndex == 2) {
                            gameStateChangeTo(GAME_MENU_OPTION, 0);
                        }
                        else if (pauseIndex == 4) {
                            isReturn = true;
                            rmsOnealEvent[eveCurTech] = 0;
                        }
                    }
                    else if (lastKey == KEY_SOFT2 || lastKey == KEY_SOFT3) {
                        gameStateChangeTo(orgGameState[gameState], -1);
                    }
                    break;

                case GAME_AFFIRM_NEW:
                    if (lastKey == KEY_OK || lastKey == KEY_SOFT1) {
                        // Confirming the overwrite does what a new game without a save does, then
                        // sets isNewGame and calls rsSaveNewGameFlag().
                        initNewGame();
                        gameStateChangeTo(GAME_LOAD_START, 0);
                        isNewGame = true;
                        rsSaveNewGameFlag();
                    }
                    else if (lastKey == KEY_SOFT2 || lastKey == KEY_SOFT3) {
                        gameStateChangeTo(orgGameState[gameState], -1);
                    }
                    break;

                case GAME_SYS_NOTICE:
                    if (lastKey == KEY_NUM0) {
                        // The first key 12 moves the notice to its second page; the second sets
                        // scrVars[1] to 2, calls triggerEvent(7000 + noticeId, 0) and closes.
                        if (notice_mod == 0) {
                            notice_mod = 1;
                        } else if (notice_mod == 1) {
                            scrVars[1] = 2;
                            triggerEvent(7000 + noticeId, 0);
                            gameStateChangeTo(orgGameState[gameState], -1);
                        }
                    }
                    break;

                case GAME_TSK_MAIN:
                    if (lastKey == KEY_UP) {
                        // taskIndex is the cursor over the NPC's taskLen missions and taskOffset the
                        // zero-or-negative offset of a four-row view.
                        taskIndex = taskIndex == 0 ? 0 : taskIndex - 1;
                        if (taskIndex < npc[curNpcID].taskLen - 4 && taskOffset < 0)
                            taskOffset++;
                    }
                    else if (lastKey == KEY_DOWN) {
                        taskIndex = taskIndex == npc[curNpcID].taskLen - 1 ? npc[curNpcID].taskLen - 1 : taskIndex + 1;
                        if (taskIndex > 3 && npc[curNpcID].taskLen - 4 + taskOffset > 0)
                            taskOffset--;
                    }
                    else if (lastKey == KEY_OK || lastKey == KEY_SOFT1) {
                        // isCheckTaskStage returns 1 when the chosen mission is the active one and
                        // still running, so choosing it shows tip 31.
                        if (task != null && isCheckTaskStage(npc[curNpcID].taskGroup[taskIndex]) == 1) {
                            tipsAddNew(31);// 任务进行中
                        }
                        else {
                            if (task != null && task.MissID == npc[curNpcID].taskGroup[taskIndex] && task.MissOk == 2) {//完成
                                // Handing in a mission. MissInfo rows are 21 shorts: [11] money,
                                // [12] XP, [13] and [14] a prestige slot and amount, [15] a
                                // weapon, with -1 meaning none. TYPE 0 missions take para2 of item
                                // para1 from the bag.
                                modEditTaskOk(task.MissID);
                                //去掉物品
                                if (task.TYPE == 0) DelParcel(task.para2, task.para1);
                                //任务奖励
                                addMoney(Info.MissInfo[task.MissID*21+11]);
                                int exp = Info.MissInfo[task.MissID*21+12];

                                // vleAddXp is a percent bonus: 200 XP with a bonus of 25 gives
                                // 250.
                                exp += Info.MissInfo[task.MissID*21+12] * rmsOnealValue[vleAddXp]/100;
                                rmsOnealValue[vleXP] += exp;
                                if (Info.MissInfo[task.MissID*21+14] != -1)
                                    addPrestige(Info.MissInfo[task.MissID*21+13], Info.MissInfo[task.MissID*21+14]);
                                if (Info.MissInfo[task.MissID*21+15] != -1)
                                    addWeapon(Info.MissInfo[task.MissID*21+15], 0);
                                tipsAddNew(37);
                                task = null;
                                // The list is rebuilt without the handed-in mission, and an empty
                                // list closes the screen. eveTaskTotal counts hand-ins for
                                // achievements of type 1.
                                buildNpcTasks(curNpcID);
                                if (npc[curNpcID].taskLen == 0)
                                    gameStateChangeTo(orgGameState[gameState], -1);
                                taskIndex = 0;
                                taskOffset = 0;
                                rmsOnealEvent[eveTaskTotal]++;
                            }
                            else {
                                // Any other mission opens its detail page, state 21, where it can
                                // be taken.
                                gameStateChangeTo(GAME_SYS_TASK, 1);//领取
                            }
                        }
                    }
                    else if (lastKey == KEY_SOFT2 || lastKey == KEY_SOFT3) {
                        taskIndex = 0;
                        taskOffset = 0;
                        gameStateChangeTo(orgGameState[gameState], -1);
                    }
                    break;

                case GAME_PESE_MAIN:
                    if (lastKey == KEY_OK || lastKey == KEY_SOFT1) {
                        // 5000 from rmsOnealValue[0x0d] buys 500 prestige in slot 29+presBuyGang, capped at
                        // Info.PRESMAX; a slot already at the cap shows tip 36.
                        if (rmsOnealValue[29 + presBuyGang] < Info.PRESMAX) {
                            if (rmsOnealValue[vleMoney] < 5000) {
                                gameStateChangeTo(GAME_SMS_MAIN, 0);
                                SmsState = 2;
                                isBuy = true;
                            } else {
                                rmsOnealValue[vleMoney] -= 5000;
                                rmsOnealValue[29 + presBuyGang] += 500;
                                if (rmsOnealValue[29 + presBuyGang] > Info.PRESMAX) {
                                    rmsOnealValue[29 + presBuyGang] = Info.PRESMAX;
                                }
                                tipsAddNew(35);
                            }
                        } else {
                            tipsAddNew(36);
                        }
                    } else if (lastKey == KEY_SOFT2 || lastKey == KEY_SOFT3) {
                        gameStateChangeTo(orgGameState[gameState], -1);
                    }
                    break;

                case GAME_SPORTS_BOXING:
                {
                    // boxingmax gives the highest choice for each step boxingStep; steps 0 and 3 allow
                    // only 0.
                    byte[] boxingmax = {0, 2, 3, 0, 3, 4};
                    if (lastKey == KEY_UP || lastKey == KEY_LEFT) {
                        boxingChoice[boxingStep] = boxingChoice[boxingStep] == 0 ? 0 : (byte)(boxingChoice[boxingStep] - 1);
                        // On step 5, bxExc keeps boxingChoice[5]+bxExc within 0..1 and bxExc itself within
                        // -2..0.
                        if (boxingStep == 5 && boxingChoice[boxingStep] + bxExc < 1 && bxExc < 0) {
                            bxExc++;
                        }
                    }
                    else if (lastKey == KEY_DOWN || lastKey == KEY_RIGHT) {
                        boxingChoice[boxingStep] = boxingChoice[boxingStep] == boxingmax[boxingStep] ? boxingmax[boxingStep] : (byte)(boxingChoice[boxingStep] + 1);
                        if (boxingStep == 5 && boxingChoice[boxingStep] + bxExc > 1 && -bxExc < 2) {
                            bxExc--;
                        }
                    }
                    else if (lastKey == KEY_OK || lastKey == KEY_SOFT1) {
                        if (boxingStep == 0) {
                            boxingStep = 1;
                        }
                        else if (boxingStep == 1) {
                            // Step 1 branches by choice to step 2 (levels), 3 or 4. Steps 3 and 4
                            // only lead back.
                            if (boxingChoice[boxingStep] == 0) {
                                boxingStep = 2;
                            }
                            else if (boxingChoice[boxingStep] == 1) {
                                boxingStep = 3;
                            }
                            else if (boxingChoice[boxingStep] == 2) {
                                boxingStep = 4;
                            }
                        }
                        else if (boxingStep == 2) {
                            // The fee is boxingInfo[4+level]*100. Level 0 is always open; a higher
                            // level needs isCheckBoxing(level-1, -1), meaning all five groups of
                            // the previous level are won.
                            int tempgold = Info.boxingInfo[4 + boxingChoice[boxingStep]] * 100;
                            if (rmsOnealValue[vleMoney] >= tempgold) {
                                if (boxingChoice[boxingStep] == 0 || isCheckBoxing(boxingChoice[boxingStep] - 1, -1)) {
                                    rmsOnealValue[vleMoney] -= tempgold;
                                    boxingLv = boxingChoice[boxingStep];

                                    // Per-level tables: enemy spawns and resource lists for each
                                    // group and round.
                                    Info.boxingBing = loader.readXLSshort2(new StringBuffer("/data/boxingBingLv").append(boxingLv).append(".data").toString());
                                    Info.boxingRes = loader.readXLSshort2(new StringBuffer("/data/boxingResLv").append(boxingLv).append(".data").toString());

                                    boxingStep = 5;
                                }
                                else {
                                    tipsAddNew(54);//未挑战上一段
                                }
                            }
                            else {
                                gameStateChangeTo(GAME_SMS_MAIN, 0);
                                SmsState = 2;
                                isBuy = true;
                            }
                        }
                        else if (boxingStep == 5) {
                            boxingGroup = boxingChoice[boxingStep];
                            boxingCount = 0;
                            // HP, SP and WuQi are copied into preBoxingHp, preBoxingSp and preBoxingWeapon before Reset().
                            preBoxingHp = oneal.HP;
                            preBoxingSp = oneal.SP;
                            preBoxingWeapon = oneal.WuQi;
                            oneal.Reset();
                            // The ring weapon comes from boxingInfo[((2+group) << 2) + level], so
                            // group 1 at level 2 reads entry 14.
                            changeWeapon(Info.boxingInfo[(2 + boxingGroup << 2) + boxingLv], true);
                            oneal.UpdataValue(rmsOnealValue, rmsWeaponValue);
                            gameStateChangeTo(GAME_LOAD_BOXING, 0);
                        }
                    }
                    else if (lastKey == KEY_SOFT2 || lastKey == KEY_SOFT3) {
                        // The soft keys step back: 1 to 0, 2..4 to 1, and 5 to 2. From step 0 they
                        // leave the screen.
                        if (boxingStep == 0) {
                            gameStateChangeTo(orgGameState[gameState], -1);
                        }
                        else if (boxingStep == 1) {
                            boxingStep = 0;
                        }
                        else if (boxingStep >= 2 && boxingStep <= 4) {
                            boxingStep = 1;
                        } else if (boxingStep == 5) {
                            boxingStep = 2;
                        }
                    }
                    break;
                }

                case GAME_RUN_BOXING:
                    // Keys are ignored on the award screens; runFrame reads key 12 there.
                    if (isBoxingStage != 3) {
                        handleRunKey();
                    }
                    break;

                case GAME_SMS_MAIN:
                    switch (SmsState) {
                    case 0:case 1:case 2:case 3:case 4:
                        // Offers 0..4: key 5 queues the offer's pair on sdr and shows the waiting
                        // screen (SmsState 6). NotifyWMAResult then sets sendSms to 3 or 2.
                        if (lastKey == KEY_SOFT1) {//发送短信

                            int sms = SmsState;
                            sendSms = 1;
                            SmsState = 6;
                            buyState = sms;

                            sdr.addSendMsg(b_8[sms], c_5[sms], null);

                        }
                        else if (lastKey == KEY_SOFT2 || lastKey == KEY_SOFT3) {
                            // Declining offer 4 clears isBuyFuhuo, so checkDeaths ends the run on
                            // the next frame.
                            if (SmsState == 4) isBuyFuhuo = false;
                            if (isBuy) {	//退出
                                // A_2 alternates, so leaving prompt 0 calls startMovie(24) and startMovie(25) in
                                // turn.
                                if (SmsState == 0 && A_2 == 0) {
                                    startMovie(24);
                                    A_2 = 1;
                                }
                                else if (SmsState == 0 && A_2 == 1) {
                                    startMovie(25);
                                    A_2 = 0;
                                }
                                gameStateChangeTo(orgGameState[gameState], -1);
                            }
                            else {
                                // Offers opened from the list return to it through orgSmsState.
                                SmsState = orgSmsState;
                            }
                        }
                        break;
                    case 7:	//buycycle
                    {
                        // List cursor 0..2 maps to offers 2, 3 and 1; offer 1 is skipped once
                        // bought.
                        int[] buycycle = {2, 3, 1};
                        if (lastKey == KEY_UP) {
                            Sms_P = Sms_P == 0 ? buycycle.length - 1 : Sms_P - 1;
                        }
                        else if (lastKey == KEY_DOWN) {
                            Sms_P = Sms_P == buycycle.length - 1 ? 0 : Sms_P + 1;
                        }
                        else if (lastKey == KEY_SOFT1 || lastKey == KEY_OK) {
                            if (buycycle[Sms_P] == 1 && buyPoints[1] == 1) {
                                // already bought, nothing to do
                            }
                            else {
                                isBuy = false;
                                SmsState = buycycle[Sms_P];
                                orgSmsState = 7;
                                Sms_P = 0;
                            }
                        }
                        else if (lastKey == KEY_SOFT2) {
                            gameStateChangeTo(orgGameState[gameState], -1);
                            Sms_P = 0;
                        }
                        break;
                    }
                    case 6:
                        // sendSms 3 means a successful send. Key 6 then leaves to the previous
                        // state, or back to the list.
                        if (sendSms == 3) {
                            if (lastKey == KEY_SOFT2) {
                                if (isBuy) {
                                    gameStateChangeTo(orgGameState[gameState], -1);

                                    // Prompt 0 also calls startMovie(10) after a completed send.
                                    if (buyState == 0) {
                                        startMovie(10);
                                    }
                                }
                                else {
                                    SmsState = orgSmsState;
                                }
                                sendSms = 0;
                            }
                        }
                        else if (sendSms == 2) {
                            // After a failed send, key 6 shows the same offer again.
                            if (lastKey == KEY_SOFT2) {
                                SmsState = buyState;
                            }
                        }
                        break;
                    default:
                        break;
                    }

                    break;

                case GAME_SPACE:
                    if (lastKey == KEY_OK) {
                        // Leaving with OK restarts the music when sound is on, unless this screen
                        // was reached from state 38.
                        if (orgGameState[gameState] != 38) {
                            isKeyPending = false;
                            if (soundLevel != 0) {
                                soundPlay = true;
                                soundPlay();
                            }
                        }
                        gameStateChangeTo(orgGameState[gameState], -1);
                    }
                    break;

                case 38:
                    // Keys 8, 15 and 9 (KEY_NUM1, KEY_NUM2, KEY_NUM3) jump to pages 0..2.
                    // Resetting count1 restarts the page timer.
                    if (lastKey == KEY_NUM1) {
                        count1 = 0;
                        more_id = 0;
                    }
                    if (lastKey == KEY_NUM2) {
                        count1 = 0;
                        more_id = 1;
                    }
                    if (lastKey == KEY_NUM3) {
                        count1 = 0;
                        more_id = 2;
                    }
                    // Other keys step the page back or forward, wrapping over 0..2.
                    if (lastKey == KEY_LEFT || lastKey == KEY_UP || lastKey == KEY_NUM4) {
                        count1 = 0;
                        more_id--;
                        if (more_id < 0) {
                            more_id = 2;
                        }
                    }
                    if (lastKey == KEY_RIGHT || lastKey == KEY_DOWN || lastKey == KEY_NUM6 || lastKey == KEY_NUM7 || lastKey == KEY_NUM8 || lastKey == KEY_NUM9 || lastKey == KEY_NUM0 || lastKey == KEY_SHARP
                            || lastKey == KEY_STAR) {
                        count1 = 0;
                        more_id++;
                        if (more_id > 2) {
                            more_id = 0;
                        }
                    }
                    // Key 6 returns to the main menu and restarts the music if sound is on.
                    if (lastKey == KEY_SOFT2) {
                        if (soundLevel != 0) {
                            soundPlay = true;
                            soundPlay();
                        }
                        gameStateChangeTo(GAME_MENU_MAIN, 1);
                    }
                    if (lastKey == KEY_SOFT1 || lastKey == KEY_OK) {
                        mainCanvas.callLink(more_id);
                    }
                    break;

                case 39:
                    // On the exit screen, key 5 calls the canvas link for the page shown and key 6
                    // quits the thread.
                    if (lastKey == KEY_SOFT1) {
                        mainCanvas.callLink(more_id);
                    }
                    if (lastKey == KEY_SOFT2) {
                        mainCanvas.quitThread();
                    }
                    break;

                default:
                    break;

                }
            }
        }
        // runFrame() runs on every call, whether or not a key was handled.
        runFrame();
        // scrVars[16] is the tick read by isTime and by the %2, %3 and %16 checks. 10000 is
        // divisible by both 16 and 2, so the wrap to 0 gives two matching ticks in a row.
        scrVars[16]++;
        if (scrVars[16] > 10000) {
            scrVars[16] = 0;
        }
    }


	/* Runs one frame of game logic for the current state, then updates the music. */
	private void runFrame() {
		System.out.println("gameState=" + GameLogic.gameState);
		// No logic runs while tipPause is positive or poShowId is non-negative. buildGraphics resets both in
		// states 2, 23, 25 and 37, where they are not painted, so those states cannot stall here.
		if ((this.tipPause <= 0) && (this.poShowId < 0)) {
			// invincibleCount, set by the revive offer, refills HP and SP each frame until it runs
			// out.
			if (this.invincibleCount != 0) {
				this.invincibleCount--;
				this.oneal.HP = this.oneal.MAXHP;
				this.oneal.SP = this.oneal.MAXSP;
			}
			this.count1++;
			if (this.count1 > 99999) {
				this.count1 = 0;
			}
			switch (GameLogic.gameState) {
				// The logo stays until _LogoTime passes 60; its canvas images are dropped before
				// the sound prompt.
				case GAME_LOGO:
					this._LogoTime++;
					if (this._LogoTime > 60) {
						this.mainCanvas.qq = null;
						this.mainCanvas.logo = null;
						this.gameStateChangeTo(GAME_AFFIRM_VOICE, 1);
					}
					break;
				case GAME_LOAD_RES: {
					this.scrVars[17]++;
					// Loads one resource per frame, 27 here. After that loadTotal is set to 100 and state
					// 7 follows.
					short[] ss = { 300, 0, 1, 13, 19, 20, 22, 21, 23, 24, 25, 71, 73, 74, 75, 76, 400, 402, 128, 130,
							131, 132, 133, 200, 201, 202, 203 };
					this.loadTotal = (byte) ss.length;
					if (this.loadStep < this.loadTotal) {
						this.loadResource(ss[this.loadStep]);
						this.loadStep++;
					} else {
						// loadStep is reset so the next loading state starts at its first entry.
						this.scrVars[17] = 0;
						this.loadStep = 0;
						this.loadTotal = 100;
						this.gameStateChangeTo(GAME_START, 1);
					}
					break;
				}
				case GAME_LOAD_START:
					this.scrVars[17]++;
					if (this.loadStep < this.loadTotal) {
						// The first step frees tool image set 0 of type 1 before anything loads.
						if (this.loadStep == 0) {
							this.mainCanvas.ToolImageClearOf(0, 1);
						}
						this.loadResource(this.loadedRes[this.loadStep]);
						this.loadStep++;
					} else {
						// Once every entry of loadedRes, chosen in gameStateChangeTo(2), is
						// loaded, the room is built and play starts.
						this.buildRoom();
						this.loadStep = 0;
						this.loadTotal = 100;
						this.gameStateChangeTo(GAME_RUN, 1);
					}
					break;
				case GAME_LOAD_TOLL: {
					this.scrVars[17]++;
					// Area 0 uses list 16 when eveCurSection is 2 and list 17 when it is 0, as on
					// entering state 2. Other areas use LoadRes[area].
					short[] ss = Info.LoadRes[this.scrVars[5]];
					if (this.rmsOnealEvent[eveCurSection] == 2) {
						if (this.scrVars[5] == 0) {
							ss = Info.LoadRes[16];
						}
					} else if ((this.rmsOnealEvent[eveCurSection] == 0) && (this.scrVars[5] == 0)) {
						ss = Info.LoadRes[17];
					}
					// first release the old resources, then load the new ones
					int length = this.loadedRes.length;
					this.loadTotal = (byte) length;
					// loadTotal counts release steps plus load steps, one per frame. With 10 old entries
					// and 15 new, loadStep 0 to 9 releases loadedRes[loadStep] and loadStep 10 to 24 loads ss[loadStep - 10]. loadTotal is a
					// byte, so the sum must stay below 128.
					this.loadTotal += ss.length;
					if (this.loadStep < this.loadTotal) {
						if (this.loadStep < length) {
							this.releaseResource(this.loadedRes[this.loadStep]);
						} else {
							this.loadResource(ss[this.loadStep - length]);
						}
						this.loadStep++;
						break;
					}
					// The target area, room and door in scrVars[5..7], set by runPosition or
					// ELinkTool, become current.
					this.scrVars[2] = this.scrVars[5];
					this.scrVars[3] = this.scrVars[6];
					this.scrVars[4] = this.scrVars[7];
					// After a ring fight, scrVars[25] 1 returns the hero to area 1, room 0, door
					// 0.
					if (this.scrVars[25] == 1) {
						this.scrVars[2] = 1;
						this.scrVars[3] = 0;
						this.scrVars[4] = 0;
					}
					// Each door takes 8 entries in its RoomDoor row. The entry at scrVars[4] << 3
					// picks the side (0 uses movet, 1 moveb, 2 movel, 3 mover) and the next entry
					// gives the position along it, so door 2 reads entries 16 and 17. Any other
					// side value leaves the position unchanged.
					switch (Info.RoomDoor[this.scrVars[3]][this.scrVars[4] << 3]) {
						case 0:
							this.oneal.x = Info.RoomDoor[this.scrVars[3]][(this.scrVars[4] << 3) + 1];
							this.oneal.y = this.movet;
							break;
						case 1:
							this.oneal.x = Info.RoomDoor[this.scrVars[3]][(this.scrVars[4] << 3) + 1];
							this.oneal.y = this.moveb;
							break;
						case 2:
							this.oneal.x = this.movel;
							this.oneal.y = Info.RoomDoor[this.scrVars[3]][(this.scrVars[4] << 3) + 1];
							break;
						case 3:
							this.oneal.x = this.mover;
							this.oneal.y = Info.RoomDoor[this.scrVars[3]][(this.scrVars[4] << 3) + 1];
							break;
						default:
							break;
					}
					// From eveOneSection 9 on, entering an area whose Motuo entry (room, x, y) has
					// a non-negative room records that room and point in eveMotuoToll..eveMotuoY,
					// unless the hero is in style 7.
					if ((this.rmsOnealEvent[eveOneSection] >= 9) && (this.oneal.style != 7) && (Info.Motuo[this.scrVars[2] * 3] >= 0)) {
						this.rmsOnealEvent[eveMotuoToll] = (short) this.scrVars[2];
						this.rmsOnealEvent[eveMotuoRoom] = Info.Motuo[this.scrVars[2] * 3];
						this.rmsOnealEvent[eveMotuoX] = Info.Motuo[this.scrVars[2] * 3 + 1];
						this.rmsOnealEvent[eveMotuoY] = Info.Motuo[this.scrVars[2] * 3 + 2];
					}
					// Runs after the door placement, so scrVars[25] == 1 overrides it with a fixed
					// position and facing, as set after a boxing match.
					if (this.scrVars[25] == 1) {
						this.oneal.x = 205;
						this.oneal.y = 266;
						this.oneal.face = 1;
					}
					this.buildRoom();
					this.scrVars[0] = RUN_BATTLE;
					this.loadedRes = null;
					// loadedRes now holds the list just loaded, so the next area change releases exactly
					// these resources.
					this.loadedRes = ss;
					this.loadStep = 0;
					// Setting scrVars[27] to 1 starts the 52-frame counter that runScrCount runs.
					this.scrVars[27] = 1;
					this.gameStateChangeTo(GAME_RUN, 0);
					break;
				}
				case GAME_LOAD_OVER:
					this.scrVars[17]++;
					// One extra step after releasing loadedRes recreates tool image 0.
					this.loadTotal = (byte) (this.loadedRes.length + 1);
					if (this.loadStep < this.loadedRes.length) {
						this.releaseResource(this.loadedRes[this.loadStep]);
						this.loadStep++;
						break;
					}
					if (this.loadStep < this.loadTotal) {
						this.mainCanvas.ToolImageCreateOf(0);
						this.loadStep++;
						break;
					}
					this.loadStep = 0;
					this.tipsClearList();
					this.gameStateChangeTo(GAME_MENU_MAIN, 0);
					break;
				case GAME_RUN:
					// While the hero is in act 2, the pickup act, lastKey is cleared every frame.
					if (this.oneal.curr_act == 2) {
						this.lastKey = KEY_NO;
					}
					if (this.scrVars[0] == RUN_BATTLE) {
						// Input and AI pause while a purchase prompt is open; everything after
						// this still runs.
						if (!this.isBuyMotoAsk && !this.isBuyWeapon) {
							this.handlePlayerInput();
							this.updateEnemyAi();
						}
					} else if (this.scrVars[0] == RUN_MOVIE) {
						this.runMovie();
					} else if (this.scrVars[0] == RUN_DIALOG) {
						this.oneal.act = 0;
					}
					// Hits are resolved before units move, so they use last frame's positions.
					// Doors are checked after movement and may rebuild the room before events run.
					this.checkAttacks();
					this.updateEnemyActs();
					this.updateUnits();
					this.checkDeaths();
					this.runPosition();
					this.runEvents();
					this.runScrCount();
					this.collectVisible();
					break;
				case GAME_START:
					// startStep advances only on frames where scrVars[16] is even, and it is cleared on
					// entering state 7.
					if (this.scrVars[16] % 2 == 0) {
						this.startStep++;
					}
					if (this.startStep > 40) {
						this.gameStateChangeTo(GAME_MENU_MAIN, 0);
					}
					break;
				case GAME_SKILL_SUB:
					if (this.subCount > 0) {
						this.subCount--;
					}
					// The skill is applied only when subCount reaches 1 after the decrement, so
					// once per countdown. Row skillRow starts at skillRow * skillRowLen: entry 0 is the skill, entries 6
					// and 7 are the value index and amount, and entry 8 is the cost taken from
					// rmsOnealValue[4].
					if (this.subCount == 1) {
						this.rmsSkill[this.skillData[this.skillRow * this.skillRowLen]] = 1;
						this.rmsOnealValue[this.skillData[this.skillRow * this.skillRowLen + 6]] += this.skillData[this.skillRow * this.skillRowLen + 7];
						this.rmsOnealValue[vleXP] -= this.skillData[this.skillRow * this.skillRowLen + 8];
						this.oneal.UpdataValue(this.rmsOnealValue, this.rmsWeaponValue);
					}
					break;
				case GAME_SYS_SHOP:
					switch (this.lastKey) {
						case 2:
							// Up and down wrap buy_num within 1 to buyMaxNum. The byte cast can turn large
							// values negative, and the checks below catch that.
							if (this.buy_mod == 1) {
								if (this.buy_num == 1) {
									this.buy_num = (byte) this.buyMaxNum;
								} else {
									this.buy_num = (byte) (this.buy_num - 1);
								}
								if (this.buy_num < 0) {
									this.buy_num = 127;
								}
							}
							break;
						case 3:
							if (this.buy_mod == 1) {
								if (this.buy_num == this.buyMaxNum) {
									this.buy_num = 1;
								} else {
									this.buy_num = (byte) (this.buy_num + 1);
								}
								if (this.buy_num < 0) {
									this.buy_num = 1;
								}
							}
							break;
						default:
							break;
					}
					break;
				case GAME_SYS_NOTICE:
					if (this.noticeNpc != null) {
						((Npc) this.noticeNpc).action(0);
					}
					break;
				case GAME_LOAD_BOXING:
					this.loadBoxingRound();
					break;
				case GAME_RUN_BOXING:
					if (this.isBoxingStage < 3) {
						// boxing counts down 24 frames after a round loads; input and AI run only
						// once it reaches 0.
						if (this.boxing == 0) {
							this.handlePlayerInput();
							this.updateEnemyAi();
						} else {
							this.boxing--;
						}
						this.checkAttacks();
						this.updateEnemyActs();
						this.updateUnits();
					} else if (this.isBoxingStage == 3) {
						if (this.lastKey == KEY_NUM0) {
							// Each award takes two entries and each level five groups, so level 1,
							// group 2 reads entries 14 and 15. A first entry from 100 to 199
							// grants addWeapon(entry - 100, 0); any other value adds the second entry to
							// rmsOnealValue[13].
							int award = (this.boxingLv * 5 + this.boxingGroup) << 1;
							if (Info.boxingAward[award] / 100 == 1) {
								this.addWeapon(Info.boxingAward[award] - 100, 0);
							} else {
								this.rmsOnealValue[vleMoney] += Info.boxingAward[award + 1];
							}
							// isBoxingLv 1 means this win completed the level for the first time,
							// so stage 4 shows the level award next. Otherwise the hero's weapon
							// is restored, the game is saved, and the area reloads with
							// scrVars[25] set.
							if (this.isCheckBoxing(this.boxingLv, -1) && (this.isBoxingLv == 1)) {
								this.isBoxingStage = 4;
							} else {
								this.changeWeapon(this.preBoxingWeapon, true);
								this.oneal.UpdataValue(this.rmsOnealValue, this.rmsWeaponValue);
								this.scrVars[25] = 1;
								this.rsSaveGame();
								this.gameStateChangeTo(GAME_LOAD_TOLL, 0);
							}
							// Clearing lastKey stops the award from being granted again next frame.
							this.lastKey = KEY_NO;
						}
					} else if ((this.isBoxingStage == 4) && (this.lastKey == KEY_NUM0)) {
						// The level award is weapon boxingLvAward[level].
						this.addWeapon(Info.boxingLvAward[this.boxingLv], 0);
						this.changeWeapon(this.preBoxingWeapon, true);
						this.oneal.UpdataValue(this.rmsOnealValue, this.rmsWeaponValue);
						this.scrVars[25] = 1;
						this.rsSaveGame();
						this.gameStateChangeTo(GAME_LOAD_TOLL, 0);
						this.lastKey = KEY_NO;
					}
					// checkBoxingRound runs in every ring stage and moves between stages.
					this.checkBoxingRound();
					this.runScrCount();
					this.collectVisible();
					break;
				case RUN_MAP:
					// scrVars[21] is 1 only on frames where lastKey is 4 (OK).
					this.scrVars[21] = 0;
					switch (this.lastKey) {
						case 0:
							// Map offsets scrVars[19] and [20] stay between 0 and minus the map
							// size less the screen, moving 30 px across and 20 px up or down. A
							// 600 px wide map on a 240 px screen scrolls to about -360.
							if (this.scrVars[20] < 0) {
								this.scrVars[20] += 20;
							}
							break;
						case 1:
							if (this.scrVars[20] > -(Info.mapHeight - this.HEIGHT)) {
								this.scrVars[20] -= 20;
							}
							break;
						case 2:
							if (this.scrVars[19] < 0) {
								this.scrVars[19] += 30;
							}
							break;
						case 3:
							if (this.scrVars[19] > -(Info.mapWidth - this.WIDTH)) {
								this.scrVars[19] -= 30;
							}
							break;
						case 4:
							this.scrVars[21] = 1;
							break;
						case 6:
						case 7:
						case 12:
							// Leaving restores battle mode, which matters after movie 11 opened
							// the map, and queues a tip 61 that was held back while the map was
							// open.
							this.scrVars[0] = RUN_BATTLE;
							this.gameStateChangeTo(this.orgGameState[GameLogic.gameState], 0);
							if (this.mapTipPending != 0) {
								this.mapTipAllowed = 1;
								this.tipsAddNew(61);
							}
							break;
						case 14:
							if (this.isTest) {
								this.rsSaveGame();
							}
							break;
						default:
							break;
					}
					break;
				case 38:
					// The banner moves 2 px a frame and wraps past -528; count1 above 55 turns the
					// page.
					this.more_x -= 2;
					if (this.more_x < -528) {
						this.more_x = this.WIDTH;
					}
					if (this.count1 > 55) {
						this.more_id++;
						this.count1 = 0;
						if (this.more_id > 2) {
							this.more_id = 0;
						}
					}
					break;
				default:
					break;
			}
			// These run on every unpaused frame in every state: pickup tips, the tip queue, step
			// tips and achievement checks.
			this.itemProcess();
			this.tipsProcess();
			this.techProcess();
			this.poProcess();
			// Clearing loadedBgmId in states 37..39 makes the music be rebuilt when play resumes.
			if ((GameLogic.gameState == GAME_SPACE) || (GameLogic.gameState == GAME_PUSH) || (GameLogic.gameState == GAME_EXIT)) {
				this.loadedBgmId = -1;
			}
			// A player neither REALIZED nor STARTED is passed to soundPlay again.
			if ((this.bgmPlayer != null) && (this.bgmPlayer.getState() != Player.REALIZED) && (this.bgmPlayer.getState() != Player.STARTED)) {
				this.soundPlay();
			} else if (this.soundPlay) {
				// A new bgmId rebuilds and starts the player. If the ids are equal and below 0, no
				// music is wanted and the player is closed.
				if (this.loadedBgmId != this.bgmId) {
					this.createMusic(this.bgmId);
					this.soundPlay();
				} else if (this.loadedBgmId < 0) {
					this.soundClose();
				}
			} else if (!this.soundPlay) {
				this.soundClose();
			}
			// The canvas is handed scrVars each frame because initNewGame and runEvents replace
			// the array.
			this.mainCanvas.getCountTotal(this.scrVars);
		}
	}


	/**
	 * Paints the current state through MainCanvas from the fields that Updata and runFrame set.
	 * Its only changes to state are curTipId in state 25 and the tip or popup clearing at the end.
	 */
	public void buildGraphics() {
		switch (GameLogic.gameState) {
			case GAME_LOGO:
				this.mainCanvas.runLogoToPaint((byte) 0);
				break;
			case GAME_LOAD_RES:
			case GAME_LOAD_START:
			case GAME_LOAD_TOLL:
			case GAME_LOAD_OVER:
			case GAME_LOAD_BOXING:
				// Every loading state draws the same bar: loadStep of loadTotal, with the hint
				// loadHint.
				this.mainCanvas.runLoadToPaint(this.loadHint, this.loadStep, this.loadTotal);
				break;
			case GAME_RUN:
				this.mainCanvas.runBattleToPaint(this.visibleList, this.camera, this.pendingItem);
				this.mainCanvas.runItemTipsDataToPaint(this.camera, this.itemTipIds, this.itemTipTimers, this.itemTipValues);
				break;
			case GAME_AFFIRM_VOICE:
				this.mainCanvas.runVoiceToPaint();
				break;
			case GAME_START:
				this.mainCanvas.runStartDatoToPaint(this.startStep);
				break;
			case GAME_MENU_MAIN:
				this.mainCanvas.runMenuToPaint(this.menuIndex);
				break;
			case GAME_MENU_OPTION:
				this.mainCanvas.runOptionToPaint(this.soundLevel);
				break;
			case GAME_MENU_HELP:
				this.mainCanvas.runHelpToPaint(this.helpPage);
				break;
			case GAME_MENU_ABOUT:
				this.mainCanvas.runAboutToPaint();
				break;
			case GAME_SYS_MAIN:
				this.mainCanvas.runSysMainToPaint(this.sysMenuIndex, this.oneal);
				break;
			case GAME_SKILL_MAIN:
				this.mainCanvas.runSkillMainToPaint(this.skillGroup, this.rmsOnealEvent[eveSkillLen]);
				break;
			case GAME_SKILL_SUB:
				this.mainCanvas.runSubSkillToPaint(this.skillRow, this.skillGroup, this.rmsSkill, this.skillData,
						this.skillMod);
				break;
			case GAME_SYS_WEAPON:
				this.mainCanvas.runSysWeaponToPaint(this.weaponGroup, this.weaponRow, this.weaponScrolled);
				break;
			case GAME_SYS_MAP:
				this.mainCanvas.runMapDataToPaint();
				break;
			case GAME_SYS_SHOP:
				// The price shown is recomputed with ShopCalcItem every frame.
				this.mainCanvas.runShopDataToPaint(this.buy_p, this.buy_l, this.ShopCalcItem(this.buy_p), this.buy_mod,
						this.buy_num, this.shopItemIds);
				break;
			case GAME_SYS_ITEM:
				this.mainCanvas.runItemDataToPaint(this.bagCol, this.bagRow, this.bagOffset, this.bagMaxRow, this.propList);
				break;
			case GAME_SYS_PRES:
				this.mainCanvas.runPresDataToPaint(this.presIndex);
				break;
			case GAME_SYS_EFFORT:
				this.mainCanvas.runEffortMainDataToPaint(this.poIndex, this.poMode, this.poOffset);
				break;
			case GAME_SYS_TASK:
				this.mainCanvas.runTaskDataToPaint(this.npc[this.curNpcID].taskGroup[this.taskIndex]);
				break;
			case GAME_SYS_TRACKING:
				this.mainCanvas.runTrackingDataToPaint(this.task);
				break;
			case GAME_MENU_PAUSE:
				this.mainCanvas.runPauseDataToPaint(this.pauseIndex);
				break;
			case GAME_AFFIRM_NEW:
				this.mainCanvas.runAffirmNewDataToPaint();
				break;
			case GAME_SYS_NOTICE:
				// A notice hides any tip.
				this.curTipId = -1;
				this.mainCanvas.runNoticeDataToPaint(this.noticeNpc, this.noticeId);
				break;
			case GAME_TSK_MAIN:
				this.mainCanvas.runTskMainDataToPaint(this.npc[this.curNpcID], this.taskIndex, this.taskOffset);
				break;
			case GAME_PESE_MAIN:
				this.mainCanvas.runPeseMainDataToPaint(this.presBuyGang);
				break;
			case GAME_SPORTS_BOXING:
				this.mainCanvas.runSportsBoxingDataToPaint(this.boxingStep, this.boxingChoice[this.boxingStep]);
				break;
			case GAME_BOXING_RESULT: {
				this.mainCanvas.runBoxingResult(this.isBoxingStage);
				break; }
			case GAME_RUN_BOXING: {
				this.mainCanvas.runBoxingToPaint(this.visibleList, this.camera);
				break; }
			case GAME_SMS_MAIN: {
				this.mainCanvas.runSmsMainToPaint(this.buyState, this.SmsState);
				break; }
			case RUN_MAP: {
				this.mainCanvas.littleMapPaint(this.visibleList, this.camera, this.pendingItem);
				break; }
			case GAME_SPACE: {
				this.mainCanvas.runSpaceToPaint();
				break; }
			case 38: {
				this.mainCanvas.moreGame(this.more_id);
				break; }
			case 39: {
				this.mainCanvas.exitDataToPaint(this.more_id);
				break;
			}
			default:
				break;
		}
		// In states 2, 23, 25 and 37 a pending tip is dropped and tipTimer restored from tipDuration, or else a
		// popup is closed, one per frame.
		if ((GameLogic.gameState != GAME_SYS_NOTICE) && (GameLogic.gameState != GAME_SPACE)
				&& (GameLogic.gameState != GAME_LOAD_START) && (GameLogic.gameState != GAME_MENU_PAUSE)) {
			this.mainCanvas.runTipsDataToPaint(this.curTipId, this.tipTimer);
			this.mainCanvas.runPoShowDataToPaint(this.poShowId);
		} else
		{
			if (this.tipPause > 0) {
				this.tipPause = 0;
				this.tipTimer = this.tipDuration;
			}
			else
			if (this.poShowId >= 0)
			{
				this.poShowId = -1;
			}
		}
	}


	/**
	 * Does the setup for the new state and then sets gameState, so the setup still sees the old
	 * state. avg >= 0 records the current state in orgGameState[state], and going back passes -1.
	 * From state 5, opening 12 with 1 records 5; from 12, opening 18 records 12, and leaving 18
	 * with -1 lands on 12.
	 */
	public void gameStateChangeTo(int state, int avg) {
		if ((avg >= 0) && (this.orgGameState[state] != GameLogic.gameState)) {
			this.orgGameState[state] = GameLogic.gameState;
		}

		switch (state) {
			case 1:
				// Loading screen images 70 and 72 and the hint texts are prepared, and a random
				// hint is picked.
				this.mainCanvas.ToolImageCreateOf(70, 0, 0);
				this.mainCanvas.ToolImageCreateOf(72, 0, 0);
				Info.clew = this.loader.getTextByUTF("/data/clew.utf");
				this.loadHint = ((byte) (this.loader.nextRandom() % Info.clew.length));
				this.loadStep = 0;
				break;
			case 2:
				this.loadHint = ((byte) (this.loader.nextRandom() % Info.clew.length));
				// The hero's arrays are handed to UpdataValue before loading starts.
				this.oneal.UpdataValue(this.rmsOnealValue, this.rmsWeaponValue);
				// rmsOnealEvent[2] of 5 forces list 15 in any area. loadTotal is a byte, so lists must
				// stay below 128 entries.
				if (this.rmsOnealEvent[eveCurSection] == 5) {
					this.loadedRes = Info.LoadRes[15];
				} else
				if ((this.rmsOnealEvent[eveCurSection] == 2) && (this.scrVars[5] == 0 || this.scrVars[2] == 0))
				{
					this.loadedRes = Info.LoadRes[16];
				} else
				if ((this.rmsOnealEvent[eveCurSection] == 0)
						&& (this.scrVars[5] == 0 || this.scrVars[2] == 0))
				{
					this.loadedRes = Info.LoadRes[17];
				}
				else
				{
					this.loadedRes = Info.LoadRes[this.scrVars[2]];
				}
				this.loadTotal = ((byte) this.loadedRes.length);
				this.loadStep = 0;
				break;
			case 3:
			case 4:
			case 32:
				// States 3, 4 and 32 load across frames, starting from loadStep 0.
				this.loadStep = 0;
				this.loadHint = ((byte) (this.loader.nextRandom() % Info.clew.length));
				break;
			case 7:
				this.startStep = 0;
				break;
			case 13: {
				// skills that must be learned in each group to reach the next skill level
				byte stMaxSkill[] = { 0, 5, 5, 6, 6, 8, 9, 0 };
				// Groups come from files skill0 to skill5, and the last group meeting its count
				// sets the level to i + 1, so stMaxSkill[0] and [7] are never read. skillData is left
				// holding the skill5 data.
				for (int i = 1; i < 7; i++) {
					this.skillData = this.loader.readXLSshort("/data/skill" + (i - 1) + ".data");
					byte count = 0;
					for (int j = 0; j < this.skillData.length; j += this.skillRowLen) {
						if (this.rmsSkill[this.skillData[j]] != 1) {
							continue;
						}
						count++;
					}

					if (count >= stMaxSkill[i])
					{
						this.rmsOnealEvent[eveSkillLen] = ((short) (i + 1));
					}
				}

				break;
			}
			case 14:
				// The page of group skillGroup is read from skill<group>.data, and the cursor is
				// set to row 0.
				this.skillRow = 0;
				this.skillData = this.loader.readXLSshort("/data/skill" + this.skillGroup + ".data");
				break;
			case 15: {
				int weaponIndex;
				if ((weaponIndex = this.oneal.WuQi) != 0) {
					// WqOffset[1] holds ascending group starts. With starts 0, 10 and 25, weapon
					// 12 gives group 1, offset 2, and anything from 25 up falls in the last group.
					// WuQi 0 leaves weaponGroup and weaponRow as they were.
					for (int i = 0; i < Info.WqOffset[1].length; i++) {
						if (weaponIndex < Info.WqOffset[1][i]) {
							this.weaponGroup = ((byte) (i - 1));
							this.weaponRow = ((byte) (weaponIndex - Info.WqOffset[1][this.weaponGroup]));
							break;
						}
						if (i != Info.WqOffset[1].length - 1)
						{
							continue;
						}
						this.weaponGroup = ((byte) i);
						this.weaponRow = ((byte) (weaponIndex - Info.WqOffset[1][i]));
					}

				}

				break;
			}
			case 17: {
				// The shop stock is per area, read from BuyInfo<area>.data.
				Info.BuyInfo = this.loader.readXLSshort("/data/BuyInfo" + this.scrVars[2] + ".data");
				int buynum = 0;
				int ss = 0;
				// Counts rows of BuyInfoLen entries, a trailing partial row included, so 30
				// entries of 6 give 5. The first entry of each row goes into shopItemIds.
				for (int i = 0; i < Info.BuyInfo.length; i += Info.BuyInfoLen) {
					buynum++;
				}

				this.shopItemIds = new byte[buynum];
				for (int i = 0; i < Info.BuyInfo.length; i += Info.BuyInfoLen) {
					this.shopItemIds[(ss++)] = ((byte) Info.BuyInfo[i]);
				}

				this.buy_len = ((byte) buynum);
				this.buy_p = 0;
				this.buy_l = 0;
				break;
			}
			case 18:
				// Below 9 items bagMaxRow is 4. Otherwise 10 items give 3 + 1 - 1 = 3 and 9 give 2.
				if (this.propList.size() < 9) {
					this.bagMaxRow = 4;
				} else
				{
					this.bagMaxRow = ((byte) (this.propList.size() / 3 + this.propList.size() % 3 - 1));
				}

				break;
			case 23:
				// The pause cursor starts on entry 0 only when entry 0 can be reached, that is
				// when buyPoints[0] is 1.
				if (this.buyPoints[0] == 1) {
					this.pauseIndex = 0;
				} else
				{
					this.pauseIndex = 1;
				}

				break;
			case 25:
				// Opening a notice drops the key, starts on page 0 and restarts the tick
				// scrVars[16].
				this.lastKey = KEY_NO;
				this.notice_mod = 0;
				this.scrVars[16] = 0;
				// A new notice Npc is built only when noticeId is 0; otherwise the existing noticeNpc is
				// shown.
				if (this.noticeId == 0) {
					this.noticeNpc = new Npc();
					((Npc) this.noticeNpc).addNpc(13, 0, 0, 0);
				}

				break;
			case 27:
				// Areas other than 3, 6, 9 and 11 leave presBuyGang unchanged.
				if (this.scrVars[2] == 3) {
					this.presBuyGang = 0;
				} else
				if (this.scrVars[2] == 6) {
					this.presBuyGang = 1;
				} else
				if (this.scrVars[2] == 9) {
					this.presBuyGang = 2;
				} else
				if (this.scrVars[2] == 11) {
					this.presBuyGang = 3;
				}
				break;
			default:
				break;
		}

		GameLogic.gameState = state;
	}


    // Shop price of an entry, raised by its level factor and lowered by the discount percentage.
    public int ShopCalcItem(int idx) {
        int cost = Info.BuyInfo[idx * Info.BuyInfoLen + 4];
        short kind = Info.BuyInfo[idx * Info.BuyInfoLen + 0];
        short discPct;
        // With a level factor, the price grows with the count bought in rmsOnealValue[27+id]. Base
        // 100, factor 5 and 2 bought give 100*(1+10)/10 = 110, and a vleSell of 10 then takes 11
        // off, for 99.
        if ((discPct = Info.BuyInfo[idx * Info.BuyInfoLen + 5]) > 0) {
            cost = (cost * (1 + discPct * rmsOnealValue[27 + kind])) / 10;
        }
        return cost - (cost * rmsOnealValue[vleSell]) / 100;
    }


    /**
     * Keys on a skill page. Arrows follow the neighbour links; OK checks the skill and then
     * confirms it (skillMod 0, then 1). A confirmed skill starts subCount at 6 so that runFrame
     * grants it, and keys 6 and 7 cancel or leave. All keys wait while subCount runs.
     */
    private void handleSkillKey(int key) {
        if (subCount != 0) {
            return;
        }
        switch (key) {
            default:
                break;
            case 0:
            case 1:
            case 2:
            case 3:
                if (skillMod != 0) {
                    break;
                }
                // skillData holds rows of skillRowLen shorts, and skillRow is the current row. Entries 11 to 14 give the
                // neighbour row for direction keys 0 to 3, with -1 meaning none.
                if (skillData[skillRow * skillRowLen + 11 + key] != -1) {
                    skillRow = (byte) skillData[skillRow * skillRowLen + 11 + key];
                }
                break;
            case 4:
            case 5:
                if (skillMod == 0) {
                    // Short 0 of the row is the skill id; an already learned skill gives tip 5.
                    if (rmsSkill[skillData[skillRow * skillRowLen]] != 0) {
                        tipsAddNew(5);
                        return;
                    }
                    // both prerequisite skills must already be learned
                    boolean isPreMet = true;
                    for (int preId = 9; preId <= 10; preId++) {
                        // Entries 9 and 10 are row numbers of prerequisites, negative for none. A
                        // prerequisite's skill id is short 0 of its row.
                        if (skillData[skillRow * skillRowLen + preId] >= 0
                                && rmsSkill[skillData[skillData[skillRow * skillRowLen + preId]
                                        * skillRowLen]] == 0) {
                            isPreMet = false;
                        }
                    }

                    if (isPreMet) {
                        skillMod = 1;
                        break;
                    }
                    tipsAddNew(4);
                    return;
                } else if (skillMod == 1) {
                    // Short 8 is the XP cost. Without enough XP, offer 3 opens when buyPoints[0]
                    // is nonzero; otherwise tip 3 shows.
                    if (skillData[skillRow * skillRowLen + 8] <= rmsOnealValue[vleXP]) {
                        subCount = 6;
                    } else if (buyPoints[0] != 0) {
                        gameStateChangeTo(GAME_SMS_MAIN, 0);
                        SmsState = 3;
                        isBuy = true;
                    } else {
                        tipsAddNew(3);
                    }
                    skillMod = 0;
                    // A confirm at step 4 moves eveCurTech to 5.
                    if (rmsOnealEvent[eveCurTech] == 4) {
                        rmsOnealEvent[eveCurTech] = 5;
                        return;
                    }
                }
                break;
            case 6:
            case 7:
                if (skillMod == 0) {
                    gameStateChangeTo(orgGameState[gameState], -1);
                    return;
                } else {
                    skillMod = 0;
                    return;
                }
        }
    }


    /**
     * Battle keys. An open prompt, isBuyMotoAsk or isBuyWeapon, takes keys first. Otherwise 5
     * pauses, 6 opens the system menu, 9 toggles style 7, 11 starts the pickup act, 12 opens the
     * map, and 13 and 14 use the first HP or SP item.
     */
    private void handleRunKey() {
        if (isBuyMotoAsk) {
            // Key 5 opens the offer list, keys 6 and 7 just close the prompt, and any other key
            // keeps it open.
            if (lastKey == KEY_SOFT1) {
                gameStateChangeTo(GAME_SMS_MAIN, 0);
                SmsState = 7;
                isBuy = true;
                oneal.act = 0;
            } else if (lastKey == KEY_SOFT2 || lastKey == KEY_SOFT3) {

            } else return;
            isBuyMotoAsk = false;
        } else if (isBuyWeapon) {
            if (lastKey == KEY_SOFT1) {
                isBuyWeapon = false;
                // The money must be above the price, not equal to it. Otherwise tip 7 shows and
                // offer 2 opens.
                if (rmsOnealValue[vleMoney] > weaponCurrentPrice) {
                    rmsOnealValue[vleMoney] -= weaponCurrentPrice;
                    // prevWeapon keeps the weapon held before changeWeapon(add_arm, true) so that it can be dropped
                    // afterwards.
                    prevWeapon = oneal.WuQi;
                    changeWeapon(add_arm, true);
                    Item item = (Item) itemList.elementAt(pendingItemIndex);
                    // The bought weapon's record is copied from the item, then saved with
                    // rsSaveWeapon.
                    rmsWeaponValue[add_arm << 2] = 1;
                    rmsWeaponValue[(add_arm << 2) + 1] = (short) item.armValue[0];
                    rmsWeaponValue[(add_arm << 2) + 2] = (short) item.armValue[1];
                    rmsWeaponValue[(add_arm << 2) + 3] = (short) item.armValue[2];
                    oneal.UpdataValue(rmsOnealValue, rmsWeaponValue);
                    rsSaveWeapon();
                    // The bought item is removed before the old weapon is added, so index pendingItemIndex still
                    // points at the item copied above.
                    itemList.removeElementAt(pendingItemIndex);
                    // drop the previously held weapon on the ground
                    if (prevWeapon > 0) {
                        curItem = new Item();
                        curItem.NewItem(31, prevWeapon, oneal.x, oneal.y);
                        curItem.SetItem(rmsWeaponValue[(prevWeapon << 2) + 1],
                                rmsWeaponValue[(prevWeapon << 2) + 2],
                                rmsWeaponValue[(prevWeapon << 2) + 3]);
                        itemList.addElement(curItem);
                    }
                    rsSaveGame();
                } else {
                    tipsAddNew(7);
                    gameStateChangeTo(GAME_SMS_MAIN, 0);
                    SmsState = 2;
                    isBuy = true;
                }
            } else if (lastKey == KEY_SOFT2 || lastKey == KEY_SOFT3) {
                isBuyWeapon = false;
            }
        } else {
            switch (lastKey) {
                case 5:
                    gameStateChangeTo(GAME_MENU_PAUSE, 1);
                    return;
                case 11:
                    // Key 11 starts act 2, which runAction turns into the pickup on its first
                    // frame. It is blocked in style 7 and while a pickup is already running.
                    if (gameState == GAME_RUN) {
                        if (oneal.style == 7) {
                            return;
                        }
                        if (oneal.curr_act == 2) {
                            return;
                        }
                        oneal.act = 2;
                        if (curNpcID != -1) {
                            rmsOnealEvent[eveStyleBak] = (short) oneal.style;
                            return;
                        }
                    }
                    break;
                case 12:
                    if (gameState == GAME_RUN) {
                        // The map opens centred on the room, whose position is entries 0 and 1 of
                        // its five-short mapRoom row.
                        scrVars[19] = -Info.mapRoom[scrVars[3] * 5]
                                + WIDTH_H - 32;
                        scrVars[20] = -Info.mapRoom[scrVars[3] * 5 + 1]
                                + HEIGHT_H - 15;
                        gameStateChangeTo(RUN_MAP, 0);
                        lastKey = KEY_NO;
                        scrVars[21] = 0;
                        oneal.act = 0;
                        for (int i = 0; i < enemy.size(); i++) {
                            curEnemy = (Enemy) enemy.elementAt(i);
                            curEnemy.act = 0;
                        }

                    }
                    break;
                case 6:
                    // tipsCount2 1 routes key 6 to the skill screen once and sets the canvas's
                    // tishicount1 to 2.
                    if (tipsCount2 == 1) {
                        tipsCount2 = 0;
                        mainCanvas.tishicount1 = 2;
                        gameStateChangeTo(GAME_SKILL_MAIN, 0);
                        return;
                    }
                    gameStateChangeTo(GAME_SYS_MAIN, 1);
                    if (rmsOnealEvent[eveCurTech] == 1) {
                        rmsOnealEvent[eveCurTech] = 2;
                        return;
                    }
                    break;
                case 9:
                    // Style 7 needs an idle hero outside the ring. When buyPoints[0] is set,
                    // eveCurSection is above 0 and offer 1 is not bought, the key asks to buy
                    // instead. Otherwise it saves the style in eveStyleBak and switches in, or
                    // switches back.
                    if (oneal.curr_act != 0) {
                        return;
                    }
                    if (gameState == GAME_RUN_BOXING) {
                        return;
                    }
                    if (buyPoints[0] != 0 && rmsOnealEvent[2] > 0 && buyPoints[1] == 0) {
                        isBuyMotoAsk = true;
                        return;
                    }
                    if (oneal.style != 7) {
                        rmsOnealEvent[eveStyleBak] = (short) oneal.style;
                        oneal.ChangeStyle(7);
                        oneal.act = 3;
                        oneal.action(0);
                        if (curNpcID == -1) {
                            return;
                        }
                        break;
                    }
                    oneal.act_change(0);
                    oneal.ChangeStyle(rmsOnealEvent[eveStyleBak]);
                    return;
                case 13:
                    // The first held item in slot order is used.
                    for (int i = 0; i < hpItemSlots.length; i++) {
                        if (hpItemSlots[i] >= 0) {
                            UseParcel(hpItemSlots[i]);
                            return;
                        }
                    }

                    return;
                case 14:
                    for (int i = 0; i < spItemSlots.length; i++) {
                        if (spItemSlots[i] >= 0) {
                            UseParcel(spItemSlots[i]);
                            return;
                        }
                    }

                    break;
            }
            return;
        }
    }


    /**
     * Ages the five pickup tips painted over the battle.
     */
    public void itemProcess() {
        for (int i = 0; i < itemTipIds.length; i++) {
            if (itemTipIds[i] < 0) {
                continue;
            }
            // A slot expires on the call where its counter passes itemTipLife, i.e. itemTipLife + 1 calls after
            // the counter was last 0. Negative ids mark free slots.
            itemTipTimers[i]++;
            if (itemTipTimers[i] > itemTipLife) {
                itemTipTimers[i] = 0;
                itemTipValues[i] = 0;
                itemTipIds[i] = -1;
            }
        }

    }


    /**
     * Takes the first free slot and drops the item when all slots are in use. The counter in itemTipTimers
     * is not reset here.
     */
    public void itemAddNew(int id, int value) {
        for (int i = 0; i < itemTipIds.length; i++) {
            if (itemTipIds[i] < 0) {
                itemTipIds[i] = (byte) id;
                itemTipValues[i] = (short) value;
                return;
            }
        }

    }


    /**
     * Only the ids are cleared; itemTipTimers counters and itemTipValues values keep their contents.
     */
    public void itemClearList() {
        for (int i = 0; i < itemTipIds.length; i++) {
            itemTipIds[i] = -1;
        }

    }


    /**
     * Grants at most one achievement per frame from PoInfo, and none while eveCurSection is 5.
     * Entries already granted are skipped through poOkBits.
     */
    public void poProcess() {
        if (rmsOnealEvent[eveCurSection] == 5) {
            return;
        }
        poShowId = -1;
        boolean isConditionMet = false;
        boolean isAllOk = false;
        if (Info.PoInfo == null) {
            return;
        }
        // PoInfo holds 5 shorts per entry: condition type, two parameters, an amount added to
        // rmsOnealValue[13], and a second reward, where -1 means none. At most one entry is
        // granted per call; poShowId holds its index, or -1 when none was granted.
        for (int i = 0; i < Info.PoInfo.length; i += 5) {
            int id = i / 5;
            if (isCheckPoOk(id)) {
                continue;
            }
            // Condition types: 0 eveKneeTotal at least p1, 1 eveTaskTotal at least p1, 2 all
            // missions p1..p2 done, 3 money at least p1*p2, 4 owned weapons at least p1, 5 learned
            // skills at least p1, 6 prestige slots at or above p2.
            switch (Info.PoInfo[i + 0]) {
                case 0:
                    if (rmsOnealEvent[eveKneeTotal] >= Info.PoInfo[i + 1]) {
                        isConditionMet = true;
                    }
                    break;
                case 1:
                    if (rmsOnealEvent[eveTaskTotal] >= Info.PoInfo[i + 1]) {
                        isConditionMet = true;
                    }
                    break;
                case 2:
                    isAllOk = true;
                    for (int k = Info.PoInfo[i + 1]; k <= Info.PoInfo[i + 2]; k++) {
                        if (!isCheckTaskOk(k)) {
                            isAllOk = false;
                        }
                    }
                    if (isAllOk) {
                        isConditionMet = true;
                    }
                    break;
                case 3:
                    if (rmsOnealValue[vleMoney] >= Info.PoInfo[i + 1] * Info.PoInfo[i + 2]) {
                        isConditionMet = true;
                    }
                    break;
                case 4: {
                    int count = 0;
                    for (int k = 0; k < rmsWeaponValue.length; k += 4) {
                        if (rmsWeaponValue[k + 0] == 1) {
                            count++;
                        }
                    }

                    if (count >= Info.PoInfo[i + 1]) {
                        isConditionMet = true;
                    }
                    break;
                }
                case 5: {
                    int count = 0;
                    for (int k = 0; k < rmsSkill.length; k++) {
                        if (rmsSkill[k] == 1) {
                            count++;
                        }
                    }

                    if (count >= Info.PoInfo[i + 1]) {
                        isConditionMet = true;
                    }
                    break;
                }
                case 6: {
                    int count = 0;
                    for (int k = 29; k <= 32; k++) {
                        if (rmsOnealValue[k] >= Info.PoInfo[i + 2]) {
                            count++;
                        }
                    }

                    // -2: any of the four values suffices, -1: all four are required
                    if (Info.PoInfo[i + 1] == -2) {
                        if (count > 0) {
                            isConditionMet = true;
                        }
                    } else if (Info.PoInfo[i + 1] == -1) {
                        if (count >= 4) {
                            isConditionMet = true;
                        }
                    }
                    break;
                }
            }
            if (!isConditionMet) {
                continue;
            }
            modEditPoOk(id);
            if (Info.PoInfo[i + 3] > -1) {
                rmsOnealValue[vleMoney] += Info.PoInfo[i + 3];
            }
            if (Info.PoInfo[i + 4] > -1) {
                // Values of 100 and above go to addWeapon with 100 taken off; smaller values go to
                // AddParcel.
                if (Info.PoInfo[i + 4] >= 100) {
                    addWeapon(Info.PoInfo[i + 4] - 100, 0);
                } else {
                    AddParcel(1, Info.PoInfo[i + 4]);
                }
            }
            poShowId = (byte) id;
            return;
        }

    }


    /**
     * Shows the tip for eveCurTech steps 1..4, tips 24..27, when it is not already on screen. Step
     * 4 also sets XP to 160.
     */
    public void techProcess() {
        if (rmsOnealEvent[eveCurTech] == 1 && curTipId != 24) {
            tipsAddNew(24);
            return;
        }
        if (rmsOnealEvent[eveCurTech] == 2 && curTipId != 25) {
            tipsAddNew(25);
            return;
        }
        if (rmsOnealEvent[eveCurTech] == 3 && curTipId != 26) {
            tipsAddNew(26);
            return;
        }
        if (rmsOnealEvent[eveCurTech] == 4 && curTipId != 27) {
            if (rmsOnealValue[vleXP] != 160) {
                rmsOnealValue[vleXP] = 160;
            }
            tipsAddNew(27);
            return;
        }
    }


    /**
     * Moves the tip queue once per frame. A tip on screen ages; when none is shown, the oldest
     * queued id is shown and the rest move up.
     */
    public void tipsProcess() {
        // Once tipPause is set, tips freeze while scrVars[1] is nonzero.
        if (tipPause > 0 && scrVars[1] != 0) {
            return;
        }
        // A shown tip stays for tipDuration + 1 calls; the next queued tip is taken on the following call.
        if (curTipId >= 0) {
            tipTimer++;
            if (tipTimer > tipDuration) {
                tipTimer = 0;
                curTipId = -1;
            }
        } else if (tipQueue[0] >= 0) {
            tipsSetID(tipQueue[0]);
            for (int i = 0; i < tipQueue.length - 1; i++) {
                tipQueue[i] = tipQueue[i + 1];
            }

            tipQueue[tipQueue.length - 1] = -1;
        }
        // Tips 23, 41..48, 55..62 and 64 are blocking: tipPause stops runFrame until key 12.
        if (curTipId == 23 || curTipId >= 41 && curTipId <= 48 || curTipId >= 55
                && curTipId <= 62 || curTipId == 64) {
            tipPause = 1;
        }
    }


    /**
     * Shows id starting from frame 0.
     */
    public void tipsSetID(byte id) {
        curTipId = id;
        tipTimer = 0;
    }


    /**
     * tipQueue is a queue packed to the front, with -1 marking a free slot. A new id goes into the
     * first free slot unless the slot before it holds the same id. A full queue drops the id.
     */
    public void tipsAddNew(int id) {
        for (int i = 0; i < tipQueue.length; i++) {
            // While mapTipAllowed is 0, id 61 only sets mapTipPending and is never queued. Any other id resets mapTipAllowed and
            // mapTipPending to 0.
            if (mapTipAllowed == 0 && id == 61) {
                mapTipPending = 1;
                return;
            }
            mapTipAllowed = 0;
            mapTipPending = 0;
            if (tipQueue[i] >= 0) {
                continue;
            }
            if (i == 0) {
                tipQueue[i] = (byte) id;
                return;
            }
            if (i > 0 && tipQueue[i - 1] != id) {
                tipQueue[i] = (byte) id;
                return;
            }
            break;
        }

    }


    /**
     * Empties the queue and the tip on screen. The constructor relies on this, because byte arrays
     * start at 0, which is a real tip id.
     */
    public void tipsClearList() {
        for (int i = 0; i < tipQueue.length; i++) {
            tipQueue[i] = -1;
        }

        curTipId = -1;
    }


    /**
     * Divides by 6; IsZoomY divides by 4.
     */
    public int IsZoomX(int val) {
        return val / 6;
    }


    public int IsZoomY(int val) {
        return val / 4;
    }


    /**
     * Reads held keys through getIsKey for the hero in battle or in the ring. OK attacks, takes a
     * pending knee finish, or uses the NPC in reach; key 10 starts inBand; the arrows give the
     * move mask.
     */
    private void handlePlayerInput() {
        // No input is read while scrVars[1] is positive.
        if (scrVars[1] > 0) {
            return;
        }
        int dir = 0;
        oneal.inAtt = false;
        if (lastKey == KEY_NO) {
            oneal.act = 0;
        }
        if (getIsKey(KEY_OK)) {
            if (curNpcID == -1) {
                // A knee finish, offered by checkAttacks through isKnee, takes priority over a
                // plain attack.
                if (isKnee && !oneal.inKnee && oneal.style != 7) {
                    isKnee = false;
                    oneal.inKnee = true;
                    rmsOnealEvent[eveKneeTotal]++;
                } else {
                    oneal.inAtt = true;
                }
            } else {
                // NPC functions: 1 the weapon list, 0 a random dialog, 4 the shop, 6 prestige, 8
                // the ring. In eveCurSection 5 the weapon list and shop are refused with tip 53.
                // Other functions attack.
                if (npc[curNpcID].function == 1) {
                    if (rmsOnealEvent[eveCurSection] == 5) {
                        if (curTipId != 53) {
                            tipsAddNew(53);
                        }
                    } else {
                        gameStateChangeTo(GAME_SYS_WEAPON, 0);
                        actKEY = 0;
                    }
                } else if (npc[curNpcID].function == 0) {
                    startDialog(loader.nextRandom(38, 6));
                } else if (npc[curNpcID].function == 4) {
                    if (rmsOnealEvent[eveCurSection] == 5) {
                        if (curTipId != 53) {
                            tipsAddNew(53);
                        }
                    } else {
                        gameStateChangeTo(GAME_SYS_SHOP, 0);
                        actKEY = 0;
                    }
                } else if (npc[curNpcID].function == 5) {
                } else if (npc[curNpcID].function == 6) {
                    gameStateChangeTo(GAME_PESE_MAIN, 0);
                    actKEY = 0;
                } else if (npc[curNpcID].function == 8) {
                    gameStateChangeTo(GAME_SPORTS_BOXING, 0);
                    boxingStep = 0;
                    actKEY = 0;
                } else if (isKnee && !oneal.inKnee && oneal.style != 7) {
                    isKnee = false;
                    oneal.inKnee = true;
                    rmsOnealEvent[eveKneeTotal]++;
                } else {
                    oneal.inAtt = true;
                }
                // An NPC with missions also opens its list after the function's screen, so leaving
                // the list returns to that screen.
                if (npc[curNpcID].taskLen > 0) {
                    gameStateChangeTo(GAME_TSK_MAIN, 0);
                }
            }
        } else if (getIsKey(KEY_NUM7)) {
            AutoHuifu();
            if (oneal.style == 7) {
                return;
            }
            if (!oneal.inBand && !oneal.inKnee) {
                // In test mode, or while buyPoints[0] is 0, inBand needs no SP. Otherwise SP must
                // reach WqValue entry 7 of the weapon, else tip 19 shows.
                if (isTest || buyPoints[0] == 0) {
                    oneal.inBand = true;
                } else {
                    if (oneal.SP >= Info.WqValue[oneal.WuQi * Info.WqValueLen + 7]) {
                        if (invincibleCount == 0) {
                            oneal.SP -= Info.WqValue[oneal.WuQi * Info.WqValueLen + 7] * 0;
                        }
                        oneal.inBand = true;
                    } else if (curTipId != 19) {
                        tipsAddNew(19);
                    }
                }
            }
        } else if (getIsKey(KEY_NUM9)) {
            lastKey = KEY_NO;
        }
        // Move mask bits: 2 right, 4 left, 8 up, 16 down, so up-left is 12. Enemies and script
        // moves use the same bits.
        if (getIsKey(KEY_LEFT)) {
            dir += 4;
        } else if (getIsKey(KEY_RIGHT)) {
            dir += 2;
        }
        if (getIsKey(KEY_UP)) {
            dir += 8;
        } else if (getIsKey(KEY_DOWN)) {
            dir += 16;
        }
        if (dir != 0) {
            oneal.setMove(dir, 0);
        }
    }


    /**
     * Plays movie scrVars[14] from curtoonData rows of six shorts: frame, opcode and four
     * arguments. All rows of frame scrVars[15] run in one call, then the frame counter steps until
     * the next row's frame comes up.
     */
    private void runMovie() {
        int curtoonId;
        if ((curtoonId = scrVars[14]) >= 0) {
            // A value of movieStep * 6 equal to the script length means every step has run, and the end
            // actions fire before any step is read.
            if (movieStep * 6 == Info.curtoonData[curtoonId].length) {
                // End actions: movie 25 ends the run (state 4), movie 1 at frame 59 opens the
                // weapon list, and movie 11 at frame 26 opens the map, whose exit restores battle
                // mode. All others return to battle.
                if (curtoonId == 25) {
                    gameStateChangeTo(GAME_LOAD_OVER, 0);
                } else if (curtoonId == 1 && scrVars[15] == 59) {
                    gameStateChangeTo(GAME_SYS_WEAPON, 0);
                } else if (curtoonId == 11 && scrVars[15] == 26) {
                    if (gameState == GAME_RUN) {
                        scrVars[19] = -Info.mapRoom[scrVars[3] * 5]
                                + WIDTH_H - 32;
                        scrVars[20] = -Info.mapRoom[scrVars[3] * 5 + 1]
                                + HEIGHT_H - 15;
                        gameStateChangeTo(RUN_MAP, 0);
                        lastKey = KEY_NO;
                        scrVars[21] = 0;
                        oneal.act = 0;
                        for (int enemyIdx = 0; enemyIdx < enemy.size(); enemyIdx++) {
                            curEnemy = (Enemy) enemy.elementAt(enemyIdx);
                            curEnemy.act = 0;
                        }

                    }
                    setCurtain(0);
                    return;
                }
                scrVars[0] = RUN_BATTLE;
                setCurtain(0);
            } else if (camera.CameraMod == 1) {
                return;
            }
            // run every script step (6 values each) that belongs to the current frame
            do {
                if (movieStep * 6 >= Info.curtoonData[curtoonId].length
                        || Info.curtoonData[curtoonId][movieStep * 6] != scrVars[15]) {
                    break;
                }
                if (scrVars[1] == 0) {
                    // Opcode 7 first loads scrVars[31] with 15 and returns without advancing movieStep, so
                    // the same step is retried on later calls. While scrVars[31] is 1 to 6 or above
                    // 8, no step runs; 0, 7 and 8 let it through. This gate applies only while
                    // scrVars[1] is 0.
                    if (Info.curtoonData[curtoonId][movieStep * 6 + 1] == 7
                            && scrVars[31] == 0) {
                        scrVars[31] = 15;
                        return;
                    }
                    if (scrVars[31] < 7 && scrVars[31] > 0) {
                        return;
                    }
                    if (scrVars[31] > 8) {
                        return;
                    }
                }
                runCommand(Info.curtoonData[curtoonId][movieStep * 6 + 1],
                        Info.curtoonData[curtoonId][movieStep * 6 + 2],
                        Info.curtoonData[curtoonId][movieStep * 6 + 3],
                        Info.curtoonData[curtoonId][movieStep * 6 + 4],
                        Info.curtoonData[curtoonId][movieStep * 6 + 5]);
                movieStep++;
            } while (true);
            if (movieStep * 6 < Info.curtoonData[curtoonId].length
                    && Info.curtoonData[curtoonId][movieStep * 6] != scrVars[15]) {
                scrVars[15]++;
            }
        }
    }


    /**
     * Fires event 4000 + nameID the first time a person's blood_HP_state falls below 50;
     * isBloodEvent keeps it to once.
     */
    private void checkBloodEvent(Person person) {
        if(!person.isBloodEvent && person.blood_HP_state < 50){
            person.isBloodEvent = true;
            triggerEvent(4000 + person.nameID, 0);
        }
    }


    /**
     * Rebuilds one NPC's mission list. First comes the active mission when this NPC, in this area
     * and room, is its hand-in point (MissInfo 3..5). Then comes each mission offered here (0..2),
     * unless it is the active one or is done and marked once-only (entry 16 is 1).
     */
    private void buildNpcTasks(int npcIdx) {
        npc[npcIdx].taskLen = 0;
        if (task != null && scrVars[2] == Info.MissInfo[task.MissID * 21 + 3] && scrVars[3] == Info.MissInfo[task.MissID * 21 + 4] && npcIdx == Info.MissInfo[task.MissID * 21 + 5]) {
            npc[npcIdx].addTask((byte) task.MissID);
        }
        for (int m = 0; m < Info.MissInfo.length; m += 21) {
            if (scrVars[2] == Info.MissInfo[m + 0] && scrVars[3] == Info.MissInfo[m + 1] && npcIdx == Info.MissInfo[m + 2]) {
                int missId = m / 21;
                if (Info.MissInfo[m + 16] != 1 || !isCheckTaskOk(missId)) {
                    if (task == null || missId != task.MissID) {
                        npc[npcIdx].addTask((byte) missId);
                    }
                }
            }
        }

    }


	/**
	 * Runs due events, then applies the door result from runPosition.
	 */
	private void runEvents() {
		isCondMet = false;

		for (int i = 0; i < eventSlots.length; i++) {
			// A slot is [event id, delay]. triggerEvent uses delay 0, so an event runs on the next
			// call.
			if (eventSlots[i][0] >= 0) {
				if (eventSlots[i][1] == 0) {
					// 该事件的执行时间到了
					// 先在事件表里找出该事件
					for (int j = 0; j < Info.event[scrVars[3]].length; j++) {
						// 找到该事件,开始循环执行每一个分段(group)
						if (eventSlots[i][0] == Info.event[scrVars[3]][j][0]) {
							// An event row holds its id at [0], and segment k sits at k*6..k*6+5:
							// five arguments for runCommand(), then a jump target. Segment 0 is the header,
							// so the run starts at 1. A target at or past length/6 ends the chain.
							int seg = 1;
							while (seg < Info.event[scrVars[3]][j].length / 6) {
								isCondMet = false;
								runCommand(
										Info.event[scrVars[3]][j][seg * 6],
										Info.event[scrVars[3]][j][seg * 6 + 1],
										Info.event[scrVars[3]][j][seg * 6 + 2],
										Info.event[scrVars[3]][j][seg * 6 + 3],
										Info.event[scrVars[3]][j][seg * 6 + 4]);
								// isCondMet is cleared before each call. When it comes back true, the
								// chain steps to the next segment in order.
								if (isCondMet) {
									seg++;
									continue;
								}
								// 没有发生碰撞则跳到该分段指定的分段
								seg = Info.event[scrVars[3]][j][seg * 6 + 5];
							}
							freeEventSlot(i);
						}
					}
					// The slot is freed even when the room has no event with that id.
					freeEventSlot(i);
				} else if (eventSlots[i][1] > 0) {
					eventSlots[i][1]--;
				}
			}
		}

		// load next map
		if (rmsOnealEvent[eveDoor] >= 0) {
			// A map change places oneal at scrVars[8], scrVars[9] and returns, so the rest of this
			// tick's event handling is skipped.
			scrVars[3] = rmsOnealEvent[eveDoor];
			oneal.x = scrVars[8];
			oneal.y = scrVars[9];
			buildRoom();
			return;
		}

		// -2 is an exit to another area, set by runPosition with scrVars[5..7] filled.
		if (rmsOnealEvent[eveDoor] == -2) {

			if (rmsOnealEvent[eveCurSection] == 5 && rmsOnealEvent[eveFiveSection] == 2) {
				// 重置oneal 的各种属性，使增加的属性消失
				rmsOnealValue = new int[vleLEN];
				rmsOnealValue[vleATT] = 30;
				rmsOnealValue[vleSP] = 50;
				rmsOnealValue[vleBANDODDS] = 10;
				rmsOnealValue[vleHP] = 200;
				rmsOnealValue[vleDEF] = 20;
				rmsOnealValue[vleXP] = 160;
				scrVars = new int[32];
				mainCanvas.getCountTotal(scrVars);
				rmsOnealEvent = new short[eveLen];
				taskOkBits = new int[2];
				rmsSkill = new byte[62];
				rmsWeaponValue = new short[112];
				eventSlots = new int[10][2];
				loader.toolReadPersonXml(0);
				// 道具
				itemList = new Vector();
				propList = new Vector();
				oneal.UpdataValue(rmsOnealValue, rmsWeaponValue);
				oneal.Reset();
				prop item1 = new prop(10, 0, 0);
				prop item2 = new prop(10, 0, 3);
				propList.addElement(item1);
				propList.addElement(item2);
				poOkBits = 0;
			}

			// An area change is not a ring return, so scrVars[25] is cleared before state 3.
			scrVars[25] = 0;
			gameStateChangeTo(GAME_LOAD_TOLL, 0);
		}
		// evePushMod 1 spawns six random enemies once per room: PushEnemy clears scrVars[18], and
		// buildRoom sets it.
		if (rmsOnealEvent[evePushMod] == 1 && scrVars[18] == 1) {
			PushEnemy(0, 6);
		}
	}


	/**
	 * Picks and runs AI models for live enemies each frame: facing, debuff damage, model choice
	 * from the style's table, the movement of models 1..4, and an attack roll.
	 */
	private void updateEnemyAi() {
		// Enemy AI is frozen while scrVars[1] is positive.
		if (scrVars[1] > 0) {
			return;
		}

		Enemy e;

		for (int i = 0; i < enemy.size(); i++) {
			curEnemy = (Enemy) enemy.elementAt(i);
			if (!curEnemy.isDead) {
				e = curEnemy;
				// Idle or walking enemies turn to the hero: face 1 when the hero is left of _l, 0
				// when right of _r.
				if(e.curr_act<=1){
					if (e._l > oneal.x) {
						e.face = 1;
					} else if (e._r < oneal.x) {
						e.face = 0;
					}					
				}	

				// Debuff damage ticks every 16 frames for debuffCount ticks, so the 30 set by
				// checkAttacks lasts 480 frames.
				if (isTime() && e.debuff > 0) {

					if (e.debuffCount > 0) {
						e.HP -= e.debuff;
						e.debuffCount--;
						addEffect(8, e.x, e.y, e.face);
					}
				}
				loader.math_abs(e.x - oneal.x);
				e.y_dis = loader.math_abs(e.y - oneal.y);

				// advances the random sequence
				loader.nextRandom(0, 100);

				// aiModelTable holds 11 entries per style, and columns 1..10 are picked at random. aiCountTable
				// holds 5 counts per style indexed by model, so the picked model sets how long it
				// lasts.
				if (e.ai_model == 0) {
					e.ai_model = aiModelTable[e.style * 11
							+ (loader.nextRandom() % 10) + 1];
					e.ai_count = aiCountTable[e.style * 5 + e.ai_model];
					e.setAIPoint(oneal.x, oneal.y);
				}
				// Model 1 steps toward the hero using the move mask bits, and 2 stands. Model 3
				// walks across to ai_px until within 8 px and then switches to 4, which walks to
				// ai_py until within 3 px and switches back. Touching the hero draws a new model.
				switch (e.ai_model) {
				case 1: {
					int id = 0;

					if (e._l > oneal.x) {
						id += 4;
					} else if (e._r < oneal.x) {
						id += 2;
					}

					if (e._t > oneal.y) {
						id += 8;
					} else if (e._b < oneal.y) {
						id += 16;
					}
					if (id != 0) {
						e.setMove(id, 0);
					}

					if (rect2(e._getBeaAera(), oneal._getBeaAera())) {

						e.ai_model = aiModelTable[e.style * 11
								+ (loader.nextRandom() % 10) + 1];
						e.ai_count = aiCountTable[e.style * 5 + e.ai_model];
					}

					tryEnemyAttack(
							curEnemy,
							loader.math_abs(e.x - oneal.x),
							loader.math_abs(e.y - oneal.y),
							attackRanges[curEnemy.style]);

					if (e.ai_count <= 0) {
						e.ai_model = 0;
					}
				}
					break;
				case 2:
					curEnemy.act = 0;

					if (curEnemy.ai_count <= 0) {
						curEnemy.ai_model = 0;
					}
					break;
				case 3:
					e.act = 1;

					if (e.x - e.ai_px > 8) {
						e.dir = 4;
					} else if (e.x - e.ai_px < -8) {
						e.dir = 2;
					} else {
						e.ai_model = 4;
					}
					if (rect2(e._getBeaAera(), oneal._getBeaAera())) {

						e.ai_model = aiModelTable[e.style * 11
								+ (loader.nextRandom() % 10) + 1];
						e.ai_count = aiCountTable[e.style * 5 + e.ai_model];
					}

					tryEnemyAttack(
							curEnemy,
							loader.math_abs(e.x - oneal.x),
							loader.math_abs(e.y - oneal.y),
							attackRanges[curEnemy.style]);

					if (e.ai_count <= 0) {
						e.ai_model = 0;
					}
					break;
				case 4:
					e.act = 1;

					if (e.y - e.ai_py > 3) {
						e.dir = 8;
					} else if (e.y - e.ai_py < -3) {
						e.dir = 16;
					} else {
						e.ai_model = 3;
					}

					if (rect2(e._getBeaAera(), oneal._getBeaAera())) {

						e.ai_model = aiModelTable[e.style * 11
								+ (loader.nextRandom() % 10) + 1];
						e.ai_count = aiCountTable[e.style * 5 + e.ai_model];
					}

					if (e.ai_count <= 0) {
						e.ai_model = 0;
					}

					tryEnemyAttack(
							curEnemy,
							loader.math_abs(e.x - oneal.x),
							loader.math_abs(e.y - oneal.y),
							attackRanges[curEnemy.style]);
					break;
				default:
					break;
				}

				// ai_count drops every frame. At 0 the models above fall back to 0, and a new one
				// is drawn next frame.
				this.curEnemy.ai_count--;

				// While the hero is in a knee finish, every live enemy stands.
				if (oneal.inKnee) {
					this.curEnemy.ai_model = 2;
				}
			}
		}
	}


	/**
	 * Turns each live enemy's ai_model into an act. Models 10, 11 and 14 become a knockdown (act
	 * 4, model 16) if the enemy is already in act 9, and otherwise end. 15 starts 60 frames in
	 * model 16, 17 holds a stun until ai_count runs out, and 13 also shakes the screen.
	 */
	private void updateEnemyActs() {
		for (int i = 0; i < enemy.size(); i++) {
			curEnemy = (Enemy) enemy.elementAt(i);

			if (curEnemy.isDead) {
				continue;
			}

			switch (curEnemy.ai_model) {
			case 0:
				curEnemy.act = 0;
				break;
			case 7:
				if (scrVars[0] == RUN_BATTLE) {
					curEnemy.ai_model = 0;
				}
				break;
			case 10:
				curEnemy.act = 2;

				if (curEnemy.curr_act == 9) {
					curEnemy.act = 4;
					curEnemy.ai_model = 16;
					break;
				}

				curEnemy.ai_model = 0;
				break;
			case 11:
				curEnemy.act = 3;

				// For types above 22, model 11 ends at once on even ticks.
				if (curEnemy.xml_id > 22 && scrVars[16] % 2 == 0) {
					curEnemy.ai_model = 0;
					break;
				}

				if (curEnemy.curr_act == 9) {
					curEnemy.act = 4;
					curEnemy.ai_model = 16;
					break;
				}

				curEnemy.ai_model = 0;
				break;
			case 12:
				curEnemy.act = 4;
				curEnemy.ai_model = 0;
				break;
			case 13:
				curEnemy.act = 6;
				scr_shk_init(4);
				curEnemy.ai_model = 0;
				break;
			case 14:
				curEnemy.act = 5;

				if (curEnemy.curr_act == 9) {
					curEnemy.act = 4;
					curEnemy.ai_model = 16;
					break;
				}

				curEnemy.ai_model = 0;
				break;
			case 15:
				curEnemy.act = 8;
				curEnemy.ai_model = 16;
				curEnemy.ai_count = 60;
				break;
			case 16:
				curEnemy.act = 9;

				if (curEnemy.ai_count <= 0) {
					curEnemy.ai_model = 0;
				}
				break;
			case 17:
				curEnemy.act = 7;

				if (curEnemy.ai_count <= 0) {
					curEnemy.yun = false;
					curEnemy.ai_model = 0;
				}
				break;
			case 18:
				curEnemy.act = 10;
				curEnemy.ai_model = 0;
				break;
			case 29:
				curEnemy.act = 11;
				break;
			default:
				break;
			}

			// A stunned enemy stays in model 17.
			if (curEnemy.yun == true) {
				curEnemy.ai_model = 17;
			}
		}
	}


	/**
	 * Returns e unchanged when it is already an attacker; otherwise it may start one attack.
	 */
	private Enemy tryEnemyAttack(Enemy e, int dx, int dy, short[] attackRange) {
			if (e.isAttacter) {			
			return e;
		}
		
		int j=0;

			// attackRange is read in groups of 4: dx limit, dy limit, percent chance, attack
			// style. Only the first group whose box holds the distance counts, and a failed roll
			// does not try later groups. Attacks are only tried when scrVars[16] is a multiple of 3.
			for (j = 0; j < attackRange.length; j += 4) {
				if (dx < attackRange[j] && dy < attackRange[j + 1] && !e.inAtt) {
					if (scrVars[16]%3!=0) {
						continue;
					}
					if (loader.nextRandom(0, 100) < attackRange[j + 2]) {
						// The attacker turns to face the hero: 0 when the hero is to its right, 1
						// when to its left.
						int x1 =e.x,x2=oneal.x;
						if(x1<x2){
							e.face=0;   //right
						}else if(x1>x2)
						{
							e.face=1;   //left
						}
						e.attStyle = (byte) attackRange[j + 3];
						e.bang = 0;
						e.inAtt = true;
					}
					break;
				}
			}
		

		return e;
	}


	/**
	 * Decides ring outcomes each frame. A dead hero whose act has ended sets stage 1, which
	 * restores HP, SP and weapon from before the fight and reloads the area. An empty enemy list
	 * sets stage 2: rounds 0..3 load the next round, and after round 4 the group bit is recorded
	 * and stage 3 shows the award.
	 */
	private void checkBoxingRound() {
		if (!oneal.isDead) {
			if (oneal.HP <= 0 ) {
				oneal.isDead = true;
				oneal.act_change(4);
			}
		} else if (oneal.Over) {
			isBoxingStage=1;
		}

		for (int i = 0; i < enemy.size(); i++) {
			curEnemy = (Enemy) enemy.elementAt(i);

			if (curEnemy.isDead && curEnemy.Over) {
				enemy.removeElementAt(i);
				if(enemy.isEmpty()){
					isBoxingStage=2;
				}
			} else if (curEnemy.HP < 0 && !curEnemy.isDead && curEnemy.curr_act != 4) {
				curEnemy.isDead = true;
				curEnemy.act_change(11);
				curEnemy.Over = false;
			}
		}
		if( isBoxingStage==1){
			oneal.Reset();
			changeWeapon(preBoxingWeapon, true);		
			oneal.UpdataValue(rmsOnealValue, rmsWeaponValue);
			oneal.HP=preBoxingHp;
			oneal.SP=preBoxingSp;
			scrVars[25]=1;
			gameStateChangeTo(GAME_LOAD_TOLL, 0);
			
			return ;
		}
		if(isBoxingStage == 2){
			if(boxingCount==4){
				 // isBoxingLv is decided before the bit is set, so it is 1 only when this win
				 // completes the level for the first time.
				 isBoxingLv=0;
				if(!isCheckBoxing(boxingLv,-1)){
					isBoxingLv=1;
				}
				modEditBoxing(boxingLv,boxingGroup);
				isBoxingStage=3;
				return ;
			}
			else{
				boxingCount++;
			}
			gameStateChangeTo(GAME_LOAD_BOXING, 0);
		}
		

	}


	/**
	 * Handles hero and enemy deaths in battle. At 0 HP a bag item 15 revives the hero, one used
	 * per death. Otherwise the death act starts; when it is over, offer 4 opens if isBuyFuhuo is
	 * set, or else the run ends in state 4. Dead enemies are removed with drops, XP and events.
	 */
	private void checkDeaths() {
		if (!oneal.isDead) {
			if (oneal.HP <= 0) {

				for (int i = 0; i < propList.size(); i++) {
					prop ii = (prop) propList.elementAt(i);
					if (ii.id == 15) {
                         tipsAddNew(55);
						oneal.Reset();
						ii.num--;
						if(ii.num==0)
							{
							propList.removeElementAt(i);
							}
						return ;
					}
				}

				// game over
				oneal.isDead = true;
				oneal.act_change(4);
				return;
			}
		} else if (oneal.Over) {
			// game over
			if( isBuyFuhuo){
				isBuy = true;
				gameStateChangeTo(GAME_SMS_MAIN, 0);
				SmsState=4;
				return;
			}
			else{
				gameStateChangeTo(GAME_LOAD_OVER, 0);	
				isBuyFuhuo=true;
			}
		}

		for (int i = 0; i < enemy.size(); i++) {
			curEnemy = (Enemy) enemy.elementAt(i);

			if (curEnemy.isDead && curEnemy.Over) {
				// add item
				buildDrop(curEnemy._id, curEnemy.x, curEnemy.y);

				// add experience
				AddXp(curEnemy);
				// These ids are list indices, so they are cleared when that index is removed and
				// move down when an earlier one is.
				// boss_id is found again in updateUnits() while it is -1.
				if (i == enemy_id) {
					enemy_id = -1;
				}

				if (i == boss_id) {
					boss_id = -1;
				}

				// life when kill enemy
				if (oneal.style == 3) {
					oneal.HP += rmsOnealValue[vleIsWands];

					if (oneal.HP > oneal.MAXHP) {
						oneal.HP = oneal.MAXHP;
					}
				}
				triggerEvent(5000+curEnemy.nameID, 0);
				if (task != null && task.MissStart && task.TYPE == 1
						&& (task.para4 == -1 || task.para4 == oneal.style)
						&& task.para1 == curEnemy.nameID) {
					// Kill missions (TYPE 1) count kills of para1, in any style when para4 is -1.
					task.value2++;
				}

				enemy.removeElementAt(i);
				if (enemy_id > i) enemy_id--;
				if (boss_id > i) boss_id--;
				
				if (enemy.isEmpty()) {
					boss_id = -1;
					curTipId = -1;
					
					// Event 3000 fires when the last enemy of the room dies.
					triggerEvent(3000, 0);
				}
			} else if (curEnemy.HP < 0 && !curEnemy.isDead && curEnemy.curr_act != 4) {
				// An enemy below 0 HP starts death act 11; a later call removes it once Over is
				// set.
				curEnemy.isDead = true;
				curEnemy.act_change(11);
				curEnemy.Over = false;
			}
		}
	}


	/**
	 * Advances every unit one frame with the freeze count scrVars[11], marks what is on screen,
	 * and runs the runAction hooks. It also rebuilds NPC mission lists and curNpcID, and finishes
	 * a staged weapon switch.
	 */
	private void updateUnits() {
		oneal.setSpeed(Info.WqSpeedOffset[oneal.style],
				Info.WqSpeedOffset[oneal.style]);

		// Style 5 cannot move while vleIsHammers1 is above 0.
		if (oneal.style == 5) {
			if (rmsOnealValue[vleIsHammers1] > 0) {
				oneal.setSpeed(0, 0);
			}
		}

		oneal.action(scrVars[11]);
		checkBloodEvent(oneal);
		checkInView(oneal);
		runAction(oneal);

		for (int i = 0; i < enemy.size(); i++) {
			curEnemy = (Enemy) enemy.elementAt(i);
			curEnemy.action(scrVars[11]);
			checkInView(curEnemy);
			clampToMoveArea(curEnemy);
			checkBloodEvent(curEnemy);
			runAction(curEnemy);

			if (curEnemy.isBoss && (boss_id == -1)) {
				boss_id = i;
			}
		}
		

		for (int i = 0; i < effectList.size(); i++) {
			curEffect = (Effect) effectList.elementAt(i);
			curEffect.action(scrVars[11]);

			if (!curEffect.enable) {
				effectList.removeElementAt(i);
				continue;
			}

			checkInView(curEffect);
		}

		for (int i = 0; i < fxList.size(); i++) {
			curEffect = (Effect) fxList.elementAt(i);

			// fxList effects are ticked with 0 instead of scrVars[11].
			curEffect.action(0);
			if (!curEffect.enable) {
				fxList.removeElementAt(i);
				continue;
			}
		}

		curNpcID = -1;

		for (int i = 0; i < npc.length; i++) {
			if (npc[i].enable) {
				buildNpcTasks(i);

				// NPCs other than functions 1 and 2 turn toward the hero in battle.
				if(npc[i].function !=1 && npc[i].function != 2 && scrVars[0] == RUN_BATTLE){
					if(npc[i].x>oneal.x){
						npc[i].face=1;
					}else{
						npc[i].face=0;
					}
				}
				npc[i].action(scrVars[11]);
				checkInView(npc[i]);

				if (rect2(npc[i]._getAttAera(), oneal._getBeaAera())) {
					curNpcID = i;
				}

				// imgId: 0 no missions, 1 missions offered, 2 one ready to hand in.
				npc[i].imgId = 0;

				if (npc[i].taskLen > 0) {
					npc[i].imgId = 1;
					for (int j = 0; j < npc[i].taskLen; j++) {
						if (isCheckTaskStage(npc[i].taskGroup[j]) == 2){
							npc[i].imgId = 2;
						}
					}
				}
			}
		}

		for (int i = 0; i < itemList.size(); i++) {
			curItem = (Item) itemList.elementAt(i);
			curItem.action(scrVars[11]);
			checkInView(curItem);

			if (curItem.enable == false) {
				itemList.removeElementAt(i);
				continue;
			}
		}
		

		if (isWeaponLoading) {
			// Image work is split over ticks, one step per tick, until loadStep reaches loadTotal. Only then is
			// the change applied.
			if (loadStep < loadTotal) {
				// Step 0 only spends a frame. Steps 1..3 build the image pairs of weaponInfo whose
				// first byte is positive.
				if (loadStep == 1) {
					if (weaponInfo[1] > 0)
						mainCanvas.ToolImageCreateOf(weaponInfo[2], weaponInfo[1]);
				} else if (loadStep == 2) {
					if (weaponInfo[3] > 0) {
						mainCanvas.ToolImageChangeOf(weaponInfo[3], weaponInfo[4]);
					}
				} else if (loadStep == 3) {
					if (weaponInfo[5] > 0) {
						mainCanvas.ToolImageCreateOf(weaponInfo[5], weaponInfo[6]);
					}
				}
				loadStep++;
			}

			else {
					if (prevWeapon > 0) {
						curItem = new Item();
						curItem.NewItem(31, prevWeapon, oneal.x, oneal.y);
						
						// Weapon records take 4 shorts per id: owned flag, star, and two values.
						// For example, prevWeapon = 3 uses 12..15.
						curItem.SetItem(rmsWeaponValue[(prevWeapon << 2) + 1],
								rmsWeaponValue[(prevWeapon << 2) + 2],
								rmsWeaponValue[(prevWeapon << 2) + 3]);
						// The dropped weapon is appended at the end, so index this.pendingItemIndex still points
						// at the picked-up item below.
						itemList.addElement(curItem);
					}
					
				

				if (pickedWeapon > 0) {
					curItem = (Item) itemList.elementAt(this.pendingItemIndex);

					if (rmsWeaponValue[(curItem.curr_Item << 2)] == 0) {
						// 刚拾取到的武器
						rmsWeaponValue[(curItem.curr_Item << 2)] = 1;
						rmsWeaponValue[(curItem.curr_Item << 2) + 1] = (short) curItem.armValue[0];
						rmsWeaponValue[(curItem.curr_Item << 2) + 2] = (short) curItem.armValue[1];
						rmsWeaponValue[(curItem.curr_Item << 2) + 3] = (short) curItem.armValue[2];

						tipsAddNew(21);
					} else {
						if (curItem.armValue[0] > rmsWeaponValue[(curItem.curr_Item << 2) + 1]) {
							//星级比以前高
							rmsWeaponValue[(curItem.curr_Item << 2) + 1] = (short) curItem.armValue[0];

							tipsAddNew(22);
						}
					}
					itemList.removeElementAt(this.pendingItemIndex);
				}

				isWeaponLoading = false;
				// The style comes from weaponInfo[0], and event 1000 + weapon fires last.
				oneal.ChangeStyle(weaponInfo[0]);
				oneal.UpdataValue(rmsOnealValue, rmsWeaponValue);
				mainCanvas.ChangeDome(oneal.WuQi);
				triggerEvent(1000 + oneal.WuQi, 0);
			}
		}
		clampToMoveArea(oneal);
		camera.cameraProcess();
	}


    /**
     * Resolves contact once a frame while no freeze runs and input is not locked: hero hits on
     * enemies, enemy hits on the hero, effect hits both ways, then item pickup.
     */
    private void checkAttacks() {

        if (this.scrVars[1] > 0) {
            return;
        }
        if (this.scrVars[11] == 0) {
            if (this.oneal.curr_act != 2) {
                this.enemyHit = false;
                // percent chance, per enemy type (xml_id), of switching to AI mode 18 when hit
                short[] counterChance = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 5, 5, 20, 5,
                        5, 0, 0};
                int kneeFound = 0;
                int hitIndex = -1;
                for (int index = 0; index < this.enemy.size(); index++) {
                    curEnemy = (Enemy) this.enemy.elementAt(index);
                    if (curEnemy.isViewArea && !curEnemy.isDead) {
                        if (this.isHit(oneal, curEnemy)) {
                            this.enemyHit = true;
                            hitIndex = index;
                            this.oneal.attNum++;
                            if (this.curEnemy.isBoss) {
                                this.boss_id = index;
                            }
                            // counterChance is a percent per xml_id. Type 25, at 20, counters when
                            // the roll is below 20 and it is not stunned; this ends the enemy loop
                            // for the frame.
                            if (counterChance[this.curEnemy.xml_id] > this.loader.nextRandom(0, 100)
                                    && this.curEnemy.curr_act != 7 && this.curEnemy.isBeAtted) {
                                this.curEnemy.ai_model = 18;
                                break;
                            }
                            // In style 7, every touched enemy reels (model 13) unless it is a type
                            // above 22 in acts 12..17.
                            if (this.oneal.style == 7) {
                                if (this.curEnemy.xml_id <= 22 || this.curEnemy.curr_act < 12
                                        || this.curEnemy.curr_act > 17) {
                                    this.curEnemy.ai_model = 13;
                                    this.curEnemy.inAtt = false;
                                }
                                this.OnealCalcDamage(oneal, curEnemy);
                                this.addEffect(this.effTable[this.effIndex][2], this.curEnemy.x, this.curEnemy.y, this.curEnemy.face);
                                continue;
                            }
                            this.curEnemy.face = (byte) ((oneal.face + 1) % 2);
                            this.effIndex = (byte) this.oneal.beEff;
                            if (this.oneal.inBand) {
                                // oneal_resp is indexed by WuQi*16 + curr_act - 10, so weapon 2 in
                                // act 12 reads entry 34.
                                this.curEnemy.ai_model = Info.oneal_resp[(this.oneal.WuQi * 16 + this.oneal.curr_act) - 10];
                                this.curEnemy.inAtt = false;
                            } else if (this.oneal.inKnee) {
                                this.curEnemy.ai_model = Info.oneal_resp[(this.oneal.WuQi * 16 + this.oneal.curr_act) - 10];
                                this.curEnemy.inAtt = false;
                                this.oneal.SP++;
                                if (this.oneal.SP > this.oneal.MAXSP) {
                                    this.oneal.SP = this.oneal.MAXSP;
                                }
                            } else if (this.rmsOnealValue[vleKnee] > this.loader.nextRandom(0, 100)) {
                                this.curEnemy.ai_model = 15;
                            } else {
                                // Style extras: styles 1, 2 and 4 apply a debuff of their value
                                // with a 10 percent chance. Styles 3, 5 and 6 stun with their
                                // value as the percent chance, for 45, 50 or 40 frames.
                                switch (this.oneal.style) {
                                    case 1:
                                        if ((this.rmsOnealValue[vleIsNodachi] > 0) && (10 > this.loader.nextRandom(0, 100))) {
                                            this.curEnemy.debuff = this.rmsOnealValue[vleIsNodachi];
                                            this.curEnemy.debuffCount = 30;
                                        }
                                        break;
                                    case 2:
                                        if ((this.rmsOnealValue[vleIsDagger] > 0) && (10 > this.loader.nextRandom(0, 100))) {
                                            this.curEnemy.debuff = this.rmsOnealValue[vleIsDagger];
                                            this.curEnemy.debuffCount = 30;
                                        }
                                        break;
                                    case 3:
                                        if (this.rmsOnealValue[vleIsWands1] > this.loader.nextRandom(0, 100)) {
                                            this.curEnemy.ai_model = 17;
                                            this.curEnemy.yun = true;
                                            this.curEnemy.ai_count = 45;
                                        }
                                        break;
                                    case 4:
                                        if ((this.rmsOnealValue[vleIsAxe] > 0) && (10 > this.loader.nextRandom(0, 100))) {
                                            this.curEnemy.debuff = this.rmsOnealValue[vleIsAxe];
                                            this.curEnemy.debuffCount = 30;
                                        }
                                        break;
                                    case 5:
                                        if (this.rmsOnealValue[vleIsHammers] > this.loader.nextRandom(0, 100)) {
                                            this.curEnemy.ai_model = 17;
                                            this.curEnemy.yun = true;
                                            this.curEnemy.ai_count = 50;
                                        }
                                        break;
                                    case 6:
                                        if (this.rmsOnealValue[vleIsNumchukus] > this.loader.nextRandom(0, 100)) {
                                            this.curEnemy.ai_model = 17;
                                            this.curEnemy.yun = true;
                                            this.curEnemy.ai_count = 40;
                                        }
                                        break;
                                }
                                byte WqResp = Info.WqResp[this.oneal.WuQi][this.oneal.bang];
                                // Types above 22 that are attacking and not stunned ignore
                                // reactions 10, 11 and 14.
                                if ((this.curEnemy.xml_id <= 22) || ((WqResp != 10) && (WqResp != 11) && (WqResp != 14))
                                        || !this.curEnemy.isAttacter || this.curEnemy.ai_model == 17) {
                                    this.curEnemy.ai_model = WqResp;
                                    this.curEnemy.inAtt = false;
                                }
                            }
                            this.OnealCalcDamage(oneal, curEnemy);
                            // Super hits and acts 24 and 25 always use spark column 2.
                            if (this.oneal.isSuper || (this.oneal.curr_act == 24) || (this.oneal.curr_act == 25)) {
                                this.addEffect(this.effTable[this.effIndex][2], this.curEnemy.x, this.curEnemy.y, this.curEnemy.face);
                            } else {
                                this.addEffect(this.effTable[this.effIndex][this.loader.nextRandom(0, 2)], this.curEnemy.x, this.curEnemy.y, this.curEnemy.face);
                            }
                        } else if (this.isHit(curEnemy, oneal)
                                && (this.oneal.curr_act != 2)
                                && ((this.rmsOnealValue[vleIron] != 1) || !this.oneal.inBand)) {
                            ++this.curEnemy.attNum;
                            this.oneal.beAtted();
                            this.isKnee = false;
                            this.oneal.face = (byte) ((this.curEnemy.face + 1) % 2);
                            if (this.oneal.style == 7) {
                                this.oneal.ChangeStyle(this.rmsOnealEvent[eveStyleBak]);
                                this.bikeState = 0;
                                this.oneal.act = 9;
                            } else {
                                // respTable is indexed by style*6 + curr_act - 12, because enemy
                                // attack acts start at 12.
                                this.oneal.act = this.respTable[(this.curEnemy.style * 6 + this.curEnemy.curr_act) - 12];
                                switch (this.curEnemy.xml_id) {
                                    case 22:
                                    case 23:
                                        this.scr_shk_init(4);
                                        break;
                                }

                                this.addEffect(8, oneal.x, oneal.y, oneal.face);
                                this.EnemyCalcDamage(curEnemy, oneal);
                            }
                            if (this.oneal.act == 8) {
                                // Reaction act 8 pulls the hero 10 px in front of the enemy.
                                this.oneal.x = this.curEnemy.x - 10 * Unit.DIR[this.curEnemy.face];
                                this.oneal.y = this.curEnemy.y;
                            }
                        }
                        if (this.enemyHit) {
                            // The hit enemy becomes enemy_id, and pendingScrTimer starts a freeze
                            // on the next runScrCount.
                            this.enemy_id = hitIndex;
                            this.pendingScrTimer = 1;
                        }
                        // The knee window reaches 60 px on the hero's facing side and 10 px up or
                        // down. kneeFound keeps isKnee set once any enemy qualified this frame.
                        if (this.pointerInRect(this.curEnemy.x, this.curEnemy.y, this.oneal.x + ((this.oneal.face == 0)
                                ? 0 : -60), this.oneal.y - 10, this.oneal.x + ((this.oneal.face == 0)
                                ? 60 : 0), this.oneal.y + 10)) {
                            if (this.curEnemy.ai_model == 16) {
                                isKnee = true;
                                kneeFound = 1;
                                if (this.oneal.inAtt) {
                                    this.oneal.inKnee = true;
                                    isKnee = false;
                                    this.rmsOnealEvent[eveKneeTotal] += 1;
                                }
                            }
                        } else if (kneeFound == 0) {
                            isKnee = false;
                        }
                    }
                }
            }
            if (oneal.curr_act != 2) {
                for (int index = 0; index < this.effectList.size(); index++) {
                    this.curEffect = (Effect) this.effectList.elementAt(index);
                    if (this.curEffect.isViewArea) {
                        if (this.curEffect.be_type == 0) {
                            for (int j = 0; j < this.enemy.size(); j++) {
                                this.curEnemy = (Enemy) this.enemy.elementAt(j);
                                if (this.curEnemy.isViewArea && this.isHit(this.curEffect, this.curEnemy)) {
                                    if (this.oneal.isSuper) {
                                        this.addEffect(this.effTable[this.curEffect.be_eff][2], this.curEnemy.x, this.curEnemy.y, this.curEnemy.face);
                                    } else {
                                        this.addEffect(this.effTable[this.curEffect.be_eff][this.loader.nextRandom(0, 2)], this.curEnemy.x, this.curEnemy.y, this.curEnemy.face);
                                    }
                                    this.addEffect(8, this.curEnemy.x, this.curEnemy.y, this.curEnemy.face);
                                    this.curEnemy.ai_model = this.curEffect.be_act;
                                    // Effects with be_act 7 stun for 30 frames, and NextEff is
                                    // called on each hit.
                                    if (this.curEffect.be_act == 7) {
                                        this.curEnemy.yun = true;
                                        this.curEnemy.ai_count = 30;
                                    }
                                    this.curEffect.NextEff();
                                    this.OnealCalcDamage(this.oneal, this.curEnemy);
                                }
                            }
                        } else if (this.isHit(this.curEffect, this.oneal)
                                && (this.oneal.curr_act != 2)
                                && ((this.rmsOnealValue[vleIron] != 1) || !this.oneal.inBand)) {
                            if (this.oneal.style == 7) {
                                this.oneal.ChangeStyle(this.rmsOnealEvent[eveStyleBak]);
                                this.bikeState = 0;
                                this.oneal.act = 9;
                            } else {
                                this.oneal.inBand = false;
                                this.oneal.inAtt = false;
                                this.addEffect(8, this.oneal.x, this.oneal.y, this.oneal.face);
                                this.oneal.act = this.curEffect.be_act;
                                this.curEffect.enable = false;
                            }
                            this.EnemyCalcDamage(this.curEnemy, this.oneal);
                        }
                    }
                }
            }
            // add_arm and isAddSms hold their values only while the hero stands on a weapon item.
            this.add_arm = 0;
            this.isAddSms = 0;

            for (int index = 0; index < this.itemList.size(); index++) {
                this.curItem = (Item) this.itemList.elementAt(index);
                if (this.curItem.isViewArea && this.oneal.isBeattack
                        && this.rect2(this.oneal._getBeaAera(), this.curItem._getBeaAera())) {
                    // Other items are taken on contact, one per frame: item 14 adds 500 money, and
                    // the rest go to the bag and fire event 2000 + id.
                    if (this.curItem.type != 0) {
                        this.itemAddNew(this.curItem.curr_Item, 0);
                        if (this.curItem.curr_Item == 14) {
                            int[] nArray = this.rmsOnealValue;

                            nArray[13] += 500;
                        } else {
                            this.AddParcel(1, this.curItem.curr_Item);
                            this.triggerEvent(2000 + this.curItem.curr_Item, 0);
                        }

                        this.curItem.enable = false;
                        break;
                    }
                    this.add_arm = this.curItem.curr_Item;
                    this.isAddSms = this.curItem.isSmsBuy;
                    this.pendingItemIndex = index;
                    this.pendingItem = this.curItem;
                }
            }
        }
    }


    /**
     * Adds a spark to fxList, shifted by loader.nextRandom(14) on both axes.
     */
    private void addEffect(int n, int x, int y, byte face) {
        Effect eff = new Effect();
        this.rndOffset = (byte) this.loader.nextRandom(14);
        eff.NewEff(n, x + this.rndOffset, y + this.rndOffset, face);
        this.fxList.addElement(eff);
    }


    /**
     * Rebuilds visibleList each frame through t_add: the visible hero, on-screen enemies, items
     * and effects, enabled NPCs, then every spark.
     */
    private void collectVisible() {
        this.visibleList.removeAllElements();
        if (oneal.isVisible) {
            this.t_add(oneal);
        }

        int i;
        for (i = 0; i < this.enemy.size(); ++i) {
            this.curEnemy = (Enemy) this.enemy.elementAt(i);
            if (this.curEnemy.isViewArea) {
                this.t_add(this.curEnemy);
            }
        }

        for (i = 0; i < this.itemList.size(); ++i) {
            this.curItem = (Item) this.itemList.elementAt(i);
            if (this.curItem.isViewArea) {
                this.t_add(this.curItem);
            }
        }

        for (i = 0; i < this.effectList.size(); ++i) {
            this.curEffect = (Effect) this.effectList.elementAt(i);
            if (this.curEffect.isViewArea) {
                this.t_add(this.curEffect);
            }
        }

        for (i = 0; i < this.npc.length; ++i) {
            if (this.npc[i].enable) {
                this.t_add(this.npc[i]);
            }
        }

        for (i = 0; i < this.fxList.size(); ++i) {
            this.curEffect = (Effect) this.fxList.elementAt(i);
            this.t_add(this.curEffect);
        }
    }


    /**
     * Checks the doors of the current room. Holding toward an edge of the move box within a door's
     * span, centre plus or minus half width, picks that door. A door that leads to this same room
     * exits to another area (eveDoor -2, target in scrVars[5..7]); any other door sets eveDoor to
     * its target room and the spawn point at the target door.
     */
    public void runPosition() {
        int room = this.scrVars[3];
        short target = -1;
        boolean found = false;

        // each door entry takes 8 values: side, center, half width, target room, target door, then 3 script values
        for (int door = 0; door < Info.RoomDoor[room].length; door += 8) {
            this.scrVars[4] = door / 8;
            switch (Info.RoomDoor[room][door]) {
                case 0:
                    if (this.getIsKey(KEY_UP) && this.oneal.x > (Info.RoomDoor[room][door + 1] - Info.RoomDoor[room][door + 2]) && this.oneal.x < (Info.RoomDoor[room][door + 1] + Info.RoomDoor[room][door + 2]) && this.oneal.y <= this.movet) {
                        if (this.scrVars[3] == Info.RoomDoor[room][door + 3]) {
                            this.scrVars[5] = Info.RoomDoor[room][door + 5];
                            this.scrVars[6] = Info.RoomDoor[room][door + 6];
                            this.scrVars[7] = Info.RoomDoor[room][door + 7];
                            target = -2;
                            found = true;
                        } else {
                            // Entering through the top, the hero appears along the bottom edge at
                            // the target door's position; target door 1 of room 3 reads
                            // RoomDoor[3][9].
                            this.scrVars[8] = Info.RoomDoor[Info.RoomDoor[room][door + 3]][1 + (8 * Info.RoomDoor[room][door + 4])];
                            this.scrVars[9] = this.moveb;
                            target = Info.RoomDoor[room][door + 3];
                            found = true;
                        }
                    }
                    break;
                case 1:
                    if (this.getIsKey(KEY_DOWN) && this.oneal.x > (Info.RoomDoor[room][door + 1] - Info.RoomDoor[room][door + 2]) && this.oneal.x < (Info.RoomDoor[room][door + 1] + Info.RoomDoor[room][door + 2]) && this.oneal.y >= this.moveb) {
                        if (this.scrVars[3] == Info.RoomDoor[room][door + 3]) {
                            this.scrVars[5] = Info.RoomDoor[room][door + 5];
                            this.scrVars[6] = Info.RoomDoor[room][door + 6];
                            this.scrVars[7] = Info.RoomDoor[room][door + 7];
                            target = -2;
                            found = true;
                        } else {
                            this.scrVars[8] = Info.RoomDoor[Info.RoomDoor[room][door + 3]][1 + (8 * Info.RoomDoor[room][door + 4])];
                            this.scrVars[9] = this.movet;
                            target = Info.RoomDoor[room][door + 3];
                            found = true;
                        }
                    }
                    break;
                case 2:
                    if (this.getIsKey(KEY_LEFT) && this.oneal.x <= this.movel && this.oneal.y > (Info.RoomDoor[room][door + 1] - Info.RoomDoor[room][door + 2]) && this.oneal.y < (Info.RoomDoor[room][door + 1] + Info.RoomDoor[room][door + 2])) {
                        if (this.scrVars[3] == Info.RoomDoor[room][door + 3]) {
                            this.scrVars[5] = Info.RoomDoor[room][door + 5];
                            this.scrVars[6] = Info.RoomDoor[room][door + 6];
                            this.scrVars[7] = Info.RoomDoor[room][door + 7];
                            target = -2;
                            found = true;
                        } else {
                            this.scrVars[8] = this.mover;
                            this.scrVars[9] = Info.RoomDoor[Info.RoomDoor[room][door + 3]][1 + (8 * Info.RoomDoor[room][door + 4])];
                            target = Info.RoomDoor[room][door + 3];
                            found = true;
                        }
                    }
                    break;
                case 3:
                    if (this.getIsKey(KEY_RIGHT) && this.oneal.x >= this.mover && this.oneal.y > (Info.RoomDoor[room][door + 1] - Info.RoomDoor[room][door + 2]) && this.oneal.y < (Info.RoomDoor[room][door + 1] + Info.RoomDoor[room][door + 2])) {
                        if (this.scrVars[3] == Info.RoomDoor[room][door + 3]) {
                            this.scrVars[5] = Info.RoomDoor[room][door + 5];
                            this.scrVars[6] = Info.RoomDoor[room][door + 6];
                            this.scrVars[7] = Info.RoomDoor[room][door + 7];
                            target = -2;
                            found = true;
                        } else {
                            this.scrVars[8] = this.movel;
                            this.scrVars[9] = Info.RoomDoor[Info.RoomDoor[room][door + 3]][1 + (8 * Info.RoomDoor[room][door + 4])];
                            target = Info.RoomDoor[room][door + 3];
                            found = true;
                        }
                    }
            }

            if (found) {
                break;
            }
        }

        if (target >= 0 || target == -2) {
            this.rmsOnealEvent[eveDoor] = target;
            // Event 6000 + door index fires for any door taken.
            this.triggerEvent(6000 + this.scrVars[4], 0);
        } else {
            this.rmsOnealEvent[eveDoor] = -1;
        }

        // No door works while eveMainTash is nonzero.
        if (this.rmsOnealEvent[eveMainTash] != 0) {
            this.rmsOnealEvent[eveDoor] = -1;
        }

    }


    /**
     * Per-frame upkeep after events: countdowns, the freeze after a hit, the item slot tables, the
     * banner and main-task timers, and mission progress.
     */
    public void runScrCount() {
        byte keySlot;
        if (this.scrVars[11] > 0) {
            this.scrVars[11]--;
        }
        // The shake counts down to -1, so shakeCamera is last called with 0.
        if (this.scrVars[10] >= 0) {
            this.camera.shakeCamera(this.scrVars[10]);
            this.scrVars[10]--;
        }
        if (this.scrVars[12] > 0) {
            this.scrVars[12]--;
        }
        this.count_scr_clr();

        int i;
        if (this.scrVars[31] > 0) {
            this.scrVars[31]--;
        }

        if (this.pendingScrTimer > 0) {
            this.pendingScrTimer--;
            if (this.pendingScrTimer == 0) {
                this.pendingScrTimer = -1;
                // Acts 24 and 25 freeze for 0 frames. Other acts use the style's WeaponDely,
                // except act 23 and style 4's acts 17 and 18.
                if (this.oneal.curr_act == 24) {
                    this.scr_free_init(0);
                } else if (this.oneal.curr_act == 25) {
                    this.scr_free_init(0);
                } else if (this.oneal.curr_act != 23 && (this.oneal.style != 4 || this.oneal.curr_act != 17 && this.oneal.curr_act != 18)) {
                    this.scr_free_init(Info.WeaponDely[this.oneal.style]);
                }
            }
        }

        this.hpItemSlots[0] = -1;
        this.hpItemSlots[1] = -1;
        this.hpItemSlots[2] = -1;
        this.spItemSlots[0] = -1;
        this.spItemSlots[1] = -1;

        for (i = 0; i < this.propList.size(); ++i) {
            prop current;
            switch ((current = (prop) this.propList.elementAt(i)).id) {
                case 0:
                case 1:
                case 2:
                    this.hpItemSlots[current.id] = (byte) i;
                    break;
                case 3:
                case 4:
                    keySlot = (byte) (current.id - 3);
                    this.spItemSlots[keySlot] = (byte) i;
            }
        }

        if (this.scrVars[27] > 0) {
            ++this.scrVars[27];
            if (this.scrVars[27] > 52) {
                this.scrVars[27] = 0;
            }
        }

        // Every 16 ticks with eveMainTash set, scrVars[26] drops by 1, never below 0.
        if (this.scrVars[16] % 16 == 0 && this.rmsOnealEvent[eveMainTash] != 0) {
            --this.scrVars[26];
            if (this.scrVars[26] < 0) {
                this.scrVars[26] = 0;
            }
        }

        --this.isInputCount;
        if (this.isInputCount < 0) {
            this.isInputCount = 0;
        }

        if (this.scrVars[0] == RUN_BATTLE) {
            if (this.task != null && this.task.MissStart) {
                this.task.runMiss();
                // TYPE 0 missions mirror the bag count of item para1, and TYPE 3 is done on
                // reaching area para1, room para2. Done shows tip 52 and stops the mission; failed
                // (MissOk 1) shows tip 51 and drops it.
                if (this.task.TYPE == 0) {
                    for (i = 0; i < this.propList.size(); ++i) {
                        prop current;
                        if ((current = (prop) this.propList.elementAt(i)).id == this.task.para1) {
                            this.task.value2 = (short) current.num;
                            break;
                        }
                    }
                } else if (this.task.MissOk == 0 && this.task.TYPE == 3 && this.scrVars[2] == this.task.para1 && this.scrVars[3] == this.task.para2) {
                    this.task.MissOk = 2;
                }

                if (this.task.MissOk == 2) {
                    this.tipsAddNew(52);
                    this.task.MissStart = false;
                } else if (this.task.MissOk == 1) {
                    this.tipsAddNew(51);
                    this.task = null;
                }
            }

            this.skScrollTips = false;
            // skScrollTips is set when XP passes the threshold for the unlocked group count and
            // skill 60 is not learned.
            if (this.rmsOnealEvent[eveCurSection] > 0 && this.rmsOnealValue[vleXP] > Info.scrollTipsValue[this.rmsOnealEvent[eveSkillLen] - 1] && this.rmsSkill[60] == 0) {
                this.skScrollTips = true;
            }
        }
    }


	/**
	 * The previous value of slot 0 is kept in prevRunMode before being replaced.
	 */
	private void setRunMode(int value) {
		prevRunMode = scrVars[0];
		scrVars[0] = value;
	}


	/**
	 * Switches the hero to weapon. It clears sparks and hero effects, frees the old weapon's
	 * images listed in WqInfo (seven bytes per weapon), and sets WuQi. loadNow builds the new
	 * images and style at once; otherwise updateUnits does it over four frames.
	 */
	private void changeWeapon(int weapon, boolean loadNow) {
		fxList.removeAllElements();
		Effect fxin;
		for (int i = 0; i < effectList.size(); i++) {
			fxin = (Effect) this.effectList.elementAt(i);
			if (fxin.be_type == 0) {
				this.effectList.removeElementAt(i);
				// i steps back after a removal so that the next element is not skipped.
				i--;
			}
		}
		this.weaponInfo = new byte[7];
		System.arraycopy(Info.WqInfo, this.oneal.WuQi * 7, this.weaponInfo, 0,
				7);
		if (this.weaponInfo[1] > 0)
			this.mainCanvas.ToolImageClearOf(this.weaponInfo[1], 0);
		if (this.weaponInfo[3] > 0)
			this.mainCanvas.ToolImageClearOf(this.weaponInfo[3], 0);
		if (this.weaponInfo[5] > 0)
			this.mainCanvas.ToolImageClearOf(this.weaponInfo[5], 0);
		this.oneal.WuQi = weapon;
		this.mainCanvas.ChangeDome(this.oneal.WuQi);

		this.weaponInfo = new byte[7];
		System.arraycopy(Info.WqInfo, weapon * 7, this.weaponInfo, 0, 7);
		if (loadNow) {
			if (this.weaponInfo[1] > 0)
				this.mainCanvas.ToolImageCreateOf(this.weaponInfo[2],
						this.weaponInfo[1]);
			if (this.weaponInfo[3] > 0)
				this.mainCanvas.ToolImageChangeOf(this.weaponInfo[3],
						this.weaponInfo[4]);
			if (this.weaponInfo[5] > 0)
				this.mainCanvas.ToolImageCreateOf(this.weaponInfo[5],
						this.weaponInfo[6]);
			this.oneal.ChangeStyle(this.weaponInfo[0]);
			this.oneal.act_change(0);
			this.oneal.action(0);

		} else {
			// resources of the new weapon are loaded step by step later
			this.isWeaponLoading = true;
			loadStep = 0;
			loadTotal = 4;
		}
	}



	/**
	 * scrVars[13] counts down to 0. It is set by scr_clr_init; slots 12, 11 and 10 are the slow,
	 * freeze and shake counts set by the next three methods.
	 */
	public void count_scr_clr() {
		if (this.scrVars[13] > 0)
			this.scrVars[13]--;
	}


	public void scr_clr_init(int i) {
		scrVars[13] = i;
	}


	public void scr_slw_init(int i) {
		this.scrVars[12] = i;
	}


	/**
	 * The freeze count is passed to every unit's action and blocks checkAttacks while it is
	 * nonzero.
	 */
	public void scr_free_init(int i) {
		this.scrVars[11] = i;
	}


	public void scr_shk_init(int i) {
		this.scrVars[10] = i;
	}


	/**
	 * Per-frame hooks chosen by xml_id and action frame t_count. Type 0 is the hero, whose acts
	 * pick up weapons, regain SP, spawn effects, teleport and heal by style. Types 9 and 23..27
	 * are enemies with special attacks.
	 */
	public void runAction(Person p) {
		switch (p.xml_id) {
		case 0:
			if (p.curr_act == 24) {
				scr_slw_init(2);
			} else if (p.curr_act == 23) {
				scr_clr_init(2);
			} else if (p.curr_act == 2 && p.t_count == 0) {
				// With isAddSms 1 the weapon is only priced and flagged for purchase; otherwise
				// old and new ids go to prevWeapon and pickedWeapon and the switch loads resources later.
				if (this.isAddSms == 1) {
					for (int i = 0; i < this.weaponId.length; i++) {
						if (weaponId[i] == this.add_arm) {
							weaponCurrentPrice = weaponPrice[i];
						}
					}
					p.act = 0;
					isBuyWeapon = true;

				} else {
					this.prevWeapon = this.oneal.WuQi;
					this.pickedWeapon = this.add_arm;
					this.changeWeapon(this.add_arm, false);
					p.act = 0;
				}
			} else if (p.curr_act != 2) {
				if (p.curr_act == 0) {
					// Standing still regains vleAddSP SP every 16 ticks.
					if (isTime()) {
						this.oneal.SP += this.rmsOnealValue[vleAddSP];
						if (this.oneal.SP > this.oneal.MAXSP) {
							this.oneal.SP = this.oneal.MAXSP;
						}
					}
				} else if (p.curr_act == 1) {
					this.isKnee = false;
				}
			}

			switch (((Oneal) p).style) {
			case 1:
				// In style 1, act 21 at frame 2 moves the hero 30 px along the facing of a random
				// visible enemy and gives it the facing opposite to that enemy's.
				if (p.curr_act == 21 && p.t_count == 2) {
					byte ei = SearchToEnemy(false);
					if (ei < 0)
						break;
					p.x = ((Enemy) this.enemy.elementAt(ei)).x
							+ Unit.DIR[((Enemy) this.enemy.elementAt(ei)).face]
							* 30;
					p.face = (byte) ((((Enemy) this.enemy.elementAt(ei)).face + 1) % 2);
					p.y = ((Enemy) this.enemy.elementAt(ei)).y;
				}
				break;
			case 2:
				if (p.curr_act == 19 && p.t_count == 1) {
					this.curEffect = new Effect();
					this.curEffect.NewEff(3, p.x + Unit.DIR[p.face] * 25,
							p.y - 3, p.face, p.AP, (byte) 0);
					this.effectList.addElement(this.curEffect);
				} else if ((p.curr_act == 20) && (p.t_count == 1)) {
					// Weapon 8 gives its five effects be_act 7, which stuns enemies for 30 frames
					// in checkAttacks.
					if (p.WuQi == 8) {
						this.curEffect = new Effect();
						this.curEffect.NewEff(3, p.x
								+ Unit.DIR[p.face] * 25, p.y - 3, p.face, p.AP,
								(byte) 0);
						this.curEffect.be_act = 7;
						this.effectList.addElement(this.curEffect);
						this.curEffect = new Effect();
						this.curEffect.NewEff(6, p.x
								+ Unit.DIR[p.face] * 25, p.y - 3, p.face, p.AP,
								(byte) 0);
						this.curEffect.be_act = 7;
						this.effectList.addElement(this.curEffect);
						this.curEffect = new Effect();
						this.curEffect.NewEff(7, p.x
								+ Unit.DIR[p.face] * 25, p.y - 3, p.face, p.AP,
								(byte) 0);
						this.curEffect.be_act = 7;
						this.effectList.addElement(this.curEffect);
						this.curEffect = new Effect();
						this.curEffect.NewEff(8, p.x
								+ Unit.DIR[p.face] * 25, p.y - 3, p.face, p.AP,
								(byte) 0);
						this.curEffect.be_act = 7;
						this.effectList.addElement(this.curEffect);
						this.curEffect = new Effect();
						this.curEffect.NewEff(9, p.x
								+ Unit.DIR[p.face] * 25, p.y - 3, p.face, p.AP,
								(byte) 0);
						this.curEffect.be_act = 7;
						this.effectList.addElement(this.curEffect);
						break;
					} else {
						this.curEffect = new Effect();
						this.curEffect.NewEff(3, p.x
								+ Unit.DIR[p.face] * 25, p.y - 3, p.face, p.AP,
								(byte) 0);
						this.effectList.addElement(this.curEffect);
						this.curEffect = new Effect();
						this.curEffect.NewEff(6, p.x
								+ Unit.DIR[p.face] * 25, p.y - 3, p.face, p.AP,
								(byte) 0);
						this.effectList.addElement(this.curEffect);
						this.curEffect = new Effect();
						this.curEffect.NewEff(7, p.x
								+ Unit.DIR[p.face] * 25, p.y - 3, p.face, p.AP,
								(byte) 0);
						this.effectList.addElement(this.curEffect);
						this.curEffect = new Effect();
						this.curEffect.NewEff(8, p.x
								+ Unit.DIR[p.face] * 25, p.y - 3, p.face, p.AP,
								(byte) 0);
						this.effectList.addElement(this.curEffect);
						this.curEffect = new Effect();
						this.curEffect.NewEff(9, p.x
								+ Unit.DIR[p.face] * 25, p.y - 3, p.face, p.AP,
								(byte) 0);
						this.effectList.addElement(this.curEffect);
						break;
					}
				}
				break;
			case 4:
				if (p.curr_act != 19) {
					isBAND6 = false;
				}
				if (p.curr_act == 15 && p.t_count == 1) {
					this.curEffect = new Effect();
					this.curEffect.NewEff(2,
							p.x + Unit.DIR[p.face] * 50, p.y, p.face, p.AP,
							(byte) 0);
					this.effectList.addElement(this.curEffect);
				} else if (p.curr_act == 19 && (p.t_count % 3) == 0) {
					addHp(1);
					if (!isBAND6) {
						tipsAddNew(65);
						isBAND6 = true;
					}
				} else if ((p.curr_act == 17) || (p.curr_act == 18) || p.curr_act == 20) {
					// Acts 17, 18 and 20 steer the hero 4 px vertically and 6 px across per frame.
					if (getIsKey(KEY_UP)) {
						p.setPosition(0, -4);
					} else if (getIsKey(KEY_DOWN)) {
						p.setPosition(0, 4);
					}
					if (getIsKey(KEY_LEFT)) {
						p.setPosition(-6, 0);
					} else if (getIsKey(KEY_RIGHT)) {
						p.setPosition(6, 0);
					}
				}
				// Regeneration runs on every 16th value of scrVars[16] and is capped at MAXHP.
				if ((this.scrVars[16] % 16 == 0)) {

					this.oneal.HP += this.rmsOnealValue[vleIsAxe1];
					if (this.oneal.HP > this.oneal.MAXHP) {
						this.oneal.HP = this.oneal.MAXHP;
					}
				}
				break;
			case 5:
				if ((p.curr_act == 14) && (p.t_count == 2)) {
					this.curEffect = new Effect();
					this.curEffect.NewEff(0, p.x, p.y, p.face, p.AP,
							(byte) 0);
					this.effectList.addElement(this.curEffect);
				} else if ((p.curr_act == 17) && (p.t_count == 24)) {
					// Act 17 at frame 24 stuns every visible enemy for 60 frames.
					scr_shk_init(4);
					this.EnemyToAction(false, 17, 60);
				} else if ((p.curr_act == 18) && (p.t_count == 2)) {
					this.EnemyToEffect(1, 0);
				}
				break;
			case 6:
				if ((p.curr_act == 20) && (p.t_count == 9)) {
					scr_shk_init(4);
				}
				if (p.curr_act == 22 && p.t_count == 2) {
					// Style 6 picks any enemy, whether on screen or not.
					byte ei = SearchToEnemy(true);
					if (ei < 0)
						break;
					p.x = ((Enemy) this.enemy.elementAt(ei)).x
							+ Unit.DIR[((Enemy) this.enemy.elementAt(ei)).face]
							* 30;
					p.face = (byte) ((((Enemy) this.enemy.elementAt(ei)).face + 1) % 2);
					p.y = ((Enemy) this.enemy.elementAt(ei)).y;
				}
				break;

			}
			break;
		case 9:
			if ((p.curr_act == 12) && (p.t_count == 8)) {
				this.curEffect = new Effect();
				// Type 9 spawns an effect of type 1, one that hits the hero.
				this.curEffect.NewEff(4, p.x + Unit.DIR[p.face] * 50,
						p.y - 3, p.face, p.AP, (byte) 1);
				this.effectList.addElement(this.curEffect);
			}
			break;
		case 23:
		case 24:
			if ((p.curr_act == 14) && (p.t_count == 15)) {
				scr_shk_init(4);
			}
			break;
		case 25:
			if ((p.curr_act == 14) && (p.t_count == 1)) {
				// Types 25 and 27 jump onto the hero's position on a set frame.
				p.x = this.oneal.x;
				p.y = this.oneal.y;
			}
			break;
		case 26:
			// fxSpawnLeft counts pending spawns: set to 20, one effect every third value of scrVars[16], so
			// about 60 ticks in all.
			if (this.fxSpawnLeft > 0 && this.scrVars[16] % 3 == 0) {
				this.curEffect = new Effect();
				this.curEffect.NewEff(5, this.loader.nextRandom(
						-this.camera.getX(), this.WIDTH), this.loader
						.nextRandom(this.movet, this.moveb - this.movet),
						p.face, p.AP, (byte) 1);
				this.effectList.addElement(this.curEffect);
				this.fxSpawnLeft--;
			}
			if (p.curr_act == 13 && p.t_count == 14) {
				this.fxSpawnLeft = 20;
			}
			break;
		case 27:
			if (p.curr_act == 14 && p.frm_id == 75) {
				p.x = this.oneal.x;
				p.y = this.oneal.y;
			}
			break;
		}
	}


	// inserts the unit so that the list stays sorted by y
	public void t_add(Unit u) {
		this.visibleCount = this.visibleList.size();

		if (this.visibleCount == 0) {
			this.visibleList.addElement(u);

			return;
		}

		if (((Unit) this.visibleList.elementAt(this.visibleCount - 1)).y <= u.y) {
			this.visibleList.addElement(u);

			return;
		}

		for (int i = 0; i < this.visibleCount; i++) {
			if (((Unit) this.visibleList.elementAt(i)).y >= u.y) {
				this.visibleList.insertElementAt(u, i);

				break;
			}
		}
	}


	/**
	 * Frees one resource by code: below 100 tool images of type 0, 100..199 XML, 300..399 tool
	 * images of type 1, 400..499 type 2, and 205 the room images listed in RoomRes pairs. Codes
	 * 200..204 fill tables and are not freed.
	 */
	private void releaseResource(int res) {
		int type = 0;

		if (res < 100) {
			this.mainCanvas.ToolImageClearOf(res, type);
		} else if (res >= 100 && res < 200) {
			this.mainCanvas.ToolXmlClearOf(res - 100);
		} else if (res >= 300 && res < 400) {
			this.mainCanvas.ToolImageClearOf(res - 300, 1);
		} else if (res >= 400 && res < 500) {
			this.mainCanvas.ToolImageClearOf(res - 400, 2);
		} else if(res == 205){
			for (int f = 0; f < Info.RoomRes.length; f+=2) {
				if (Info.RoomRes[f + 1] == 0) {
					this.mainCanvas.ToolImageClearOf(Info.RoomRes[f], 0);
				} else if (Info.RoomRes[f + 1] == 1) {
					this.mainCanvas.ToolImageClearOf(Info.RoomRes[f], 1);
				}
			}
		}
	}


	/**
	 * Loads by the same code ranges as releaseResource. Codes 200 to 205 load fixed table sets, the save flag,
	 * the level map and room images.
	 */
	private void loadResource(int res) {
		int type = 0;
		if (res < 100) {
			this.mainCanvas.ToolImageCreateOf(res, type, 0);
		} else if (res >= 100 && res < 200) {
			this.loader.toolReadPersonXml(res - 100);
		} else if (res >= 300 && res < 400) {
			this.mainCanvas.ToolImageCreateOf(res - 300);
		} else if (res >= 400 && res < 500) {
			this.mainCanvas.FaceImageCreateOf(res - 400);
		} else if (res == 200) {
			// Code 200 loads the action, AI and reaction tables; 201 values, texts and enemy
			// lists; 202 the weapon, mission, achievement and ring tables.
			Info.oneal_idx = this.loader.readXLSshort("/data/oneal_act.data");
			Info.enemy_idx = this.loader.readXLSbyte("/data/enemy_act.data");
			Info.enemy_ned = this.loader.readXLSbyte("/data/enemy_ned.data");
			Info.Effect_act = this.loader.readXLSbyte("/data/eff_act.data");
			Info.LoadRes = this.loader.readXLSshort2("/data/res.data");
			Info.PersonStyle = this.loader.readXLSbyte2("/data/enemy_syl.data");

			this.aiModelTable = this.loader.readXLSbyte("/data/ai_actor.data");
			this.aiCountTable = this.loader.readXLSbyte("/data/ai_count.data");
			this.attackRanges = this.loader.readXLSshort2("/data/act_range.data");

			this.respTable = this.loader.readXLSbyte("/data/be_act.data");
			Info.WqStr = this.loader.getTextByUTF("/data/WeaponStr.utf");

		} else if (res == 201) {
			Info.WqValue = this.loader.readXLSshort("/data/we_value.data");
			Info.tips = this.loader.getTextByUTF("/data/tips.utf");
			Info.EnemyList = this.loader.readXLSbyte2("/data/EnemyList.data");
			this.enemyValues = this.loader.readXLSbyte2("/data/eValue.data");

			Info.npc_idx = this.loader.readXLSbyte("/data/npc_act.data");
			Info.MissStr = this.loader.getTextByUTF("/data/MissStr.utf");
			Info.MissName = this.loader.getTextByUTF("/data/MissName.utf");
			Info.TollInfo = this.loader.readXLSshort("/data/TollInfo.data");
			Info.TaskStr = this.loader.getTextByUTF("/data/EventStr.utf");
		} else if (res == 202) {
			Info.WqInfo = this.loader.readXLSbyte("/data/we_info.data");
			Info.WqList = this.loader.readXLSbyte2("/data/we_act.data");
			Info.WqResp = this.loader.readXLSbyte2("/data/we_resp.data");

			Info.oneal_resp = this.loader.readXLSbyte("/data/oneal_resp.data");
			Info.WqBandList = this.loader.readXLSbyte2("/data/we_band.data");
			Info.MissInfo = this.loader.readXLSshort("/data/MissInfo.data");
			Info.SkillContent = this.loader.getTextByUTF("/data/SkillContent.utf");

			Info.PoInfo = this.loader.readXLSshort("/data/PoInfo.data");
			Info.PoStr = this.loader.getTextByUTF("/data/PoStr.utf");

			Info.boxingInfo = this.loader.readXLSbyte("/data/boxingInfo.data");
			Info.boxingStr = this.loader.getTextByUTF("/data/boxingStr.utf");
			Info.boxingAward = this.loader.readXLSshort("/data/boxingAward.data");
		} else if (res == 203) {
			try {
				// An empty store means a new game with menuIndex 0. Otherwise record 1 starts with the
				// new-game flag, and menuIndex becomes 1 only for a saved game in progress. On an
				// exception both stay unchanged.
				recordStore = RecordStore.openRecordStore("Master_1_Mod", true);
				if (recordStore.getNumRecords() <= 0) {
					menuIndex = 0;
					isNewGame=true;
				} else {
					toolStartInputStream(recordStore.getRecord(1));
					isNewGame=dis.readBoolean();
					if (!isNewGame) {
						menuIndex = 1;
					}
					toolCloseInputStream();
				}
				recordStore.closeRecordStore();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} else if (res == 204) {
			// Code 204 loads the enemy ids for the story section and the maps of target area
			// scrVars[5].
			this.enemyValueIds = loader.readXLSbyte2("/data/lv"
					+ this.rmsOnealEvent[eveCurSection] + ".data");
			
			this.loader.toolLoadMap(this.scrVars[5]);
			this.loader.toolLoadSmallMap(this.scrVars[5]);
		} else if(res == 205){
			for (int f = 0; f < Info.RoomRes.length; f+=2) {
				if (Info.RoomRes[f + 1] == 0) {
					this.mainCanvas.ToolImageCreateOf(Info.RoomRes[f], 0, 0);
				} else if (Info.RoomRes[f + 1] == 1) {
					this.mainCanvas.ToolImageCreateOf(Info.RoomRes[f]);
				}
				// bgmId ends as the last positive id in RoomRes.
				if (Info.RoomRes[f]>0) {
					bgmId=Info.RoomRes[f];
				}
			}
		 
		}
	}


	/**
	 * Queues id in the first free slot of the ten, with delay 0. With all slots busy the id is
	 * dropped.
	 */
	private void triggerEvent(int id, int param) {
		for (int i = 0; i < this.eventSlots.length; i++) {
			if (this.eventSlots[i][0] == -1) {
				this.eventSlots[i][0] = id;
				this.eventSlots[i][1] = 0;
				return;
			}

		}

	}


	private void freeEventSlot(int i) {
		this.eventSlots[i][0] = -1;
	}


	/**
	 * Loads or releases one resource per call so a stage change is spread over many frames. Codes
	 * 0 to loadedRes.length-1 release the previous set and the rest load the new one; when loadStep reaches loadTotal
	 * the stage is built.
	 */
	private void loadBoxingRound() {
		scrVars[17]++;
		short[] res = Info.boxingRes[boxingGroup * 5 + boxingCount];
		int index = loadedRes.length;
		loadTotal = (byte) index;
		// loadTotal is a byte, so the combined count of old and new codes must stay under 128 or loadTotal wraps
		// negative.
		loadTotal += res.length;
		if (loadStep < loadTotal) {
			if (loadStep < index) {
				this.releaseResource(loadedRes[loadStep]);
			} else {
				this.loadResource(res[loadStep - index]);
			}
			loadStep++;
		} else {
			buildRoom();
			scrVars[0] = RUN_BATTLE;
			loadedRes = null;
			loadedRes = res;
			loadStep = 0;
			scrVars[27] = 1;
			// Ring rounds start with empty NPC slots, then spawn enemies from boxingBing rows of
			// four: id, x, y, _id.
			for (int j = 0; j < this.npc.length; j++) {
				this.npc[j] = new Npc();
			}
			for (int i = 0; i < Info.boxingBing[boxingGroup * 5 + boxingCount].length; i += 4) {
				this.buildEnemy(
						Info.boxingBing[boxingGroup * 5 + boxingCount][i],
						Info.boxingBing[boxingGroup * 5 + boxingCount][i + 1],
						Info.boxingBing[boxingGroup * 5 + boxingCount][i + 2],
						1,
						Info.boxingBing[boxingGroup * 5 + boxingCount][i + 3]);
			}
			// The round waits 24 frames before input and AI start.
			boxing = 24;
			this.oneal.x = 230;
			this.oneal.y = 270;
			this.oneal.face = 0;
			this.oneal.faceTo = 0;
			this.camera.initCamera();
			this.oneal.act = 0;
			this.actKEY = 0;
			this.isBoxingStage = 0;
			this.gameStateChangeTo(GAME_RUN_BOXING, 0);
		}
	}

	//------------------------------------------

	private int runCommand(int cmd,int p1,int p2,int p3,int p4){
		// Runs one script command. Only ECompareNum sets a result, 1 or 0, and ECompare turns that
		// into isCondMet; all other commands return -1.
		int result=-1;
		switch(cmd){
		case ECompare://CONDITIONS
			// Runs p1 as a nested command with p2..p4 as its arguments. isCondMet is true only when that
			// returns above zero, which in practice means an IFDATA test held.
			result=runCommand(p1, p2, p3, p4, 0);
			if (result > 0) { isCondMet=true; }
			else { isCondMet=false; }
			break;
		case ECompareNum://IFDATA
			result = 0;
			// p2 picks how rmsOnealEvent[p1] is compared with p3: 0 equal, 1..4 as marked.
			switch(p2){
			case 0: 
				if(rmsOnealEvent[p1] == p3) { result=1; }
				break;
			case 1: // >=
				if(rmsOnealEvent[p1] >= p3) { result=1; } 
				break;
			case 2: // <=
				if (rmsOnealEvent[p1] <= p3) { result=1; } 
				break;
			case 3: // >
				if(rmsOnealEvent[p1] > p3) { result=1; }
				break;
			case 4: // <
				if(rmsOnealEvent[p1] < p3) { result=1; }
				break;
			}
			break;
		case EDialog:
			startDialog(p1);
			break;
		case EMovie:
			startMovie(p1);
			break;
		case EMoveOneal://MOVE
			if(p1==0){
				oneal.act=1;
			}else{
				// p1 picks one move-mask bit: 1 right (2), 2 left (4), 3 up (8), 4 down (16).
				int dir = 0 | (1 << p1);
				if (dir != 0) { oneal.setMove(dir, 1); }
			}
			break;
		case EMoveEnemy:{//AI_AUTO
			Enemy target = (Enemy)enemy.elementAt(p1);
			int temp = 0 | (1 << p2);
			if (temp != 0) { 
				target.setMove(temp, 1);
				target.act_change(1);
			}
			target.faceTo = (byte)p3; target.face = (byte)p3;
			// Model 7 leaves the enemy to the script until battle mode returns.
			target.ai_model = 7;
			break;
		}
		case ESetOneal://hero position
			oneal.x = p1; oneal.y = p2;
			oneal.face=(byte)p3;oneal.faceTo=(byte)p3;
			camera.initCamera();
			break;
		case ESetEnemy:{//CORD
			Enemy target = (Enemy)enemy.elementAt(p1);
			target.x = p2;target.y = p3;
			target.face = (byte)p4;
			break;
		}
		case ESetNpc://NPC position
			npc[p1].x = p2; npc[p1].y = p3;
			npc[p1].face = (byte)p4;
			break;
		case EMoveCamero://MOVETO_X
			camera.CameraMod=1;
			// The pan target is x = p1 - WIDTH_H.
			camera.record_map_x = p1 - WIDTH_H;
			break;
		case ELoeckCamero://CAMERA
			if(p1==0){camera.setFocus(oneal);}
			else if(p1==1){
				Enemy target=((Enemy)enemy.elementAt(p2));
				camera.setFocus(target);
			}else if(p1==2){
				camera.setFocus(npc[p2]); 
			} 
			break;
		case ENormalCamero://CAMERA
			camera.CameraMod = 0;
			break;
		case ECreateEnemy://CHR_ADDTO
			buildEnemy(p1,p3,p4,1,0);
			break;
		case ESetEnemyValue:{//CREATE_CHR
			Enemy target = (Enemy)(enemy.elementAt(p1));
			target.nameID = p2;
			target._id = p3;
			target.face = (byte)p4;
			initEnemyInfo(target);
			break;
		}
		case EChangeEnemyXml://CHR_STATUS
			((Enemy)enemy.elementAt(p1)).changeXml(p2,p3);
			break;
		case EStopPerson://CHR_STAND
			if(p1==0){
				oneal.act=0;
				oneal.act_change(0); 
			}else if(p1==1){ 
				Enemy target=((Enemy)enemy.elementAt(p2));
				target.act = 0;
				target.act_change(0); 
			}else if(p1==2){
				npc[p2].act=0;
				npc[p2].act_change(0);
			}
			break;
		case ESetEvent://RECORD
			// p2 5 sets rmsOnealEvent[p1] to p3, and p2 6 adds p3.
			if(p2==5) { rmsOnealEvent[p1] = (short)p3; }
			else if(p2==6) { rmsOnealEvent[p1] += p3; }
			break;
		case ESetTips://TOOLTIPS
			tipsAddNew(p1);
			// Tips 43..48 also drop held keys and idle the hero.
			if(p1 >= 43 && p1 <= 48){
				actKEY=0;
				lastKey = 0;
				oneal.act_change(0);
			}
			break;
		case ECreateItem://NEWITEM
			curItem = new Item();
			curItem.NewItem(32, p1, p2, p3);
			itemList.addElement(curItem);
			break;
		case EcreateWeapon://ITEM
			// p4 0 places the weapon at p2, p3; any other value places it at the hero.
			if(p4==0){buildWeapon(p1, p2, p3, 0);}
			else{buildWeapon(p1, oneal.x, oneal.y, 0);}
			break;
		case EBuildWeapon://ARM_UP
			addWeapon(p1, p2);
			break;
		case EChangeWeapon://switch weapon
			equipWeapon(p1);
			break;
		case EExitNpc://NCPSHOW
			if(p2==0){ npc[p1].enable=false; }else{ npc[p1].enable=true; }
			break;
		case ESetAction://ACT_CHANGE
			if(p1==0) { oneal.act=(byte)p3; }
			else if(p1==1) { ((Enemy)enemy.elementAt(p2)).act_change(p3); }
			else if(p1==2) { npc[p2].act_change(p3); }
			break;
		case ENotice://SHOW
			noticeId = p1;
			notice_mod = 0;
			gameStateChangeTo(GAME_SYS_NOTICE,0);
			break;
		case ESetShk://screen shake
			scr_shk_init(p1);
			break;
		case ESetFaceTo://DIR_CHANGE
			if(p1==0){ 
				oneal.faceTo=(byte)p3; oneal.face=(byte)p3;
				oneal.dir = 0 | (1 << p3);
				camera.initCamera();
			}else if(p1==1){
				Enemy target=((Enemy)enemy.elementAt(p2));
				target.face=(byte)p3; target.faceTo=(byte)p3; 
				target.dir = 0 | (1 << p3);
			}else if(p1==2){
				npc[p2].face=(byte)p3; npc[p2].faceTo=(byte)p3; 
				npc[p2].dir = 0 | (1 << p3);
			}
			break;
		case EClearEnemy://clear enemies
			enemy.removeAllElements();
			break;
		case ECreateNpc://ADDNPC
			npc[p1].addNpc(p2,p3,p4,0);
			break;
		case ESetNpcValue://PROPNPC
			npc[p1].function = (byte)p2;
			npc[p1].face = (byte)p3;
			// Function 2 records this NPC's area, room and position in eveMotuoToll..eveMotuoY.
			if(p2==2){
				rmsOnealEvent[eveMotuoToll] = (short)scrVars[2];
				rmsOnealEvent[eveMotuoRoom] = (short)scrVars[3];
				rmsOnealEvent[eveMotuoX] = (short)npc[p1].x;
				rmsOnealEvent[eveMotuoY] = (short)npc[p1].y;
			}
			break;
		case ESetBoss://BOSS
			((Enemy)enemy.elementAt(p1)).isBoss=true;
			break;
		case ELinkRoom:{//place the hero at door p2 of room p1
			int srcId = p1;
			scrVars[3] = p1;
			// Each door uses 8 consecutive entries per room, so door 2 of a room starts at entry
			// 16. Entry 0 is the door type, +3 the destination room and +4 the destination door. A
			// type outside 0..3 leaves scrVars[8] and scrVars[9] as they were, and the hero is placed at
			// those old values.
			int doorOffset = p2 << 3;
			switch (Info.RoomDoor[srcId][doorOffset]) {
			case 0: {
				short dstRoom = Info.RoomDoor[srcId][doorOffset + 3];
				short dstDoor = Info.RoomDoor[srcId][doorOffset + 4];
				scrVars[8] = Info.RoomDoor[dstRoom][(dstDoor << 3) + 1];
				scrVars[9] = Info.RoomInfo[srcId][6];
				break;
			}
			case 1: {
				short dstRoom = Info.RoomDoor[srcId][doorOffset + 3];
				short dstDoor = Info.RoomDoor[srcId][doorOffset + 4];
				scrVars[8] = Info.RoomDoor[dstRoom][(dstDoor << 3) + 1];
				scrVars[9] = Info.RoomInfo[srcId][7];
				break;
			}
			case 2: {
				short dstRoom = Info.RoomDoor[srcId][doorOffset + 3];
				short dstDoor = Info.RoomDoor[srcId][doorOffset + 4];
				scrVars[8] = Info.RoomInfo[srcId][4];
				scrVars[9] = Info.RoomDoor[dstRoom][(dstDoor << 3) + 1];
				break;
			}
			case 3: {
				short dstRoom = Info.RoomDoor[srcId][doorOffset + 3];
				short dstDoor = Info.RoomDoor[srcId][doorOffset + 4];
				scrVars[8] = Info.RoomInfo[srcId][5];
				scrVars[9] = Info.RoomDoor[dstRoom][(dstDoor << 3) + 1];
				break;
			}
			}
			oneal.x = scrVars[8]; oneal.y = scrVars[9];
			buildRoom();
			break;
		}
		case ELinkTool:
			// Jumps to area p1, room p2, door p3 through state 3.
			scrVars[5] = p1; scrVars[6] = p2; scrVars[7] = p3;
			scrVars[25] = 0; gameStateChangeTo(GAME_LOAD_TOLL,0);
			break;
		case ERunAction://ACT_CHANGE
			if(p1==0) { oneal.act=(byte)p3; }
			else if(p1==1) { ((Enemy)enemy.elementAt(p2)).act=(byte)p3; }
			else if(p1==2) { npc[p2].act=(byte)p3; }
			break;
		case EBandKnee://Knee
			if(p1==0){ oneal.inBand = true; }
			else{ oneal.inKnee = true; }
			break;
		case EClearNpc://hide all NPCs
			for(int i=0;i<npc.length;i++){npc[i].enable=false;}
			break;
		case ESetCurtain:
			setCurtain(p1);
			break;
		case EShowSms://SMS
			// With buyPoints[0] == 1, command 0 runs startMovie(10) directly instead of opening state 35.
			if(buyPoints[0]==1&&p1==0){
				startMovie(10);
			}else{
				gameStateChangeTo(GAME_SMS_MAIN,0);
				SmsState = p1;
				isBuy = true;
			}
			break;
		case EBuildWeaponSms:{//SMSNEWITEM
			curItem = new Item();
			curItem.NewItem(31, p1, p2, p3);
			int[] data = new int[3];
			data[1] = Info.WqValue[p1*Info.WqValueLen+1];
			data[2] = Info.WqValue[p1*Info.WqValueLen+2];
			data[0] = Info.WqValue[p1*Info.WqValueLen+5];
			curItem.SetItem(data[0], data[1], data[2]);
			curItem.isSmsBuy=1;
			// The weapon is offered for purchase only while the owned star value is below its cap,
			// WqValue entry 5.
			if(rmsWeaponValue[(p1<<2)+1]<data[0]){
				itemList.addElement(curItem);
			}
			break;
		}
		}
		return result;
	}
		
	
	/**
	 * scrVars[29] is the curtain mode. Modes 1 and 2 start scrVars[30] at 55 or at half the screen
	 * height.
	 */
	private void setCurtain(int mode){
        scrVars[29] = mode;
        // Modes other than 1 and 2 leave scrVars[30] unchanged.
        if(mode==1){
            scrVars[30] = 55;
        }else if(mode==2){
            scrVars[30] = HEIGHT_H;
        }
    }

	
    private void equipWeapon(int weaponId) {
        // Keep this order: ChangeDome reads oneal.WuQi after the changeWeapon(weaponId, true) call, and the
        // stats are recomputed last.
        if(oneal.style==7){ bikeState = 0; }
        changeWeapon(weaponId,true);
        mainCanvas.ChangeDome(oneal.WuQi);
        oneal.UpdataValue(rmsOnealValue, rmsWeaponValue);
    }


	/**
	 * Inclusive point test on a [left, top, right, bottom] rectangle.
	 */
	public boolean rect1(int[] rect, int x, int y) {
	    if (x >= rect[0] && x <= rect[2]
	        && y >= rect[1] && y <= rect[3]) {
	      return true;
	    }
	    return false;
	}

	
	 /**
	   * 图形碰撞检测
	   *
	   * @param rect1 int[] [pLeft,pTop,pRight,pBottom]
	   * @param rect2 int[] [pLeft,pTop,pRight,pBottom]
	   * @return Boolean
	   */
	public boolean rect2(int[] rect1, int[] rect2) {
		// A zero-width second rectangle never hits, and touching edges do not count.
		if(rect2[0]==rect2[2]) {return false;}
		if ((rect1[0] < rect2[2] && rect1[2] > rect2[0])
				&& (rect1[1] < rect2[3] && rect1[3] > rect2[1]))
			return true;
		return false;
	}

	
	  /**
	   * 点是否在矩形区域内
	   */	
	public boolean pointerInRect(int pointX, int pointY, int pLeft, int pTop, int pRight, int pBottom) {
	     if (pointX >= pLeft && pointX <= pRight && pointY >= pTop && pointY <= pBottom) return true;
	       return false;
	}


	/**
	  * 判断是否可见
	  */
	private void checkInView(Unit unit) {
	    // Only units whose setParams returns true are tested again. Visible means within 32 px
	    // outside the screen.
	    if(unit.setParams()) {
	    	unit.isViewArea = pointerInRect(unit.x + camera.getX(),
	    			unit.y + camera.getY(), 0 - 32, 0 - 32, WIDTH + 32, HEIGHT + 32);
	    }
	}


	/**
	 * Keeps the person inside the movable area.
	 */
	private void clampToMoveArea(Person person) {
	    // Clamping is skipped entirely while scrVars[0] is nonzero.
	    if (scrVars[0] != RUN_BATTLE) {
	    	return;
	    }
	    if (person.x < movel) {
	    	person.x = movel;
	    } else if (person.x > mover) {
	    	person.x = mover;
	    }
	    if (person.y < movet) {
	    	person.y = movet;
	    } else if (person.y > moveb) {
	    	person.y = moveb;
	    }
    }

	
		
	/**
	 * 目标是否能被攻击
	 * attUnit 攻击者
	 * beaUnit 被攻击者
	 */
	private boolean isHit(Unit attUnit,Unit beaUnit) {
   if(attUnit.isAttack&&beaUnit.isBeattack){
		if (rect2(attUnit._getAttAera(), beaUnit._getBeaAera())) {
   return true;
 }
	}	return false;
	}
	

	/**
	 * Starts movie value. It saves the run mode, drops keys and the hero's attack flags, leaves
	 * style 7, resets the script position, clears evePushMod, idles every enemy and sets curtain
	 * mode 1.
	 */
	private void startMovie(int value) {
		setRunMode(RUN_MOVIE);
		lastKey = KEY_NO;actKEY=0;
		oneal.inAtt=false;oneal.inBand=false;
		oneal.inKnee=false;oneal.act=0;
		oneal.act_change(0);
		if(oneal.style==7){
			oneal.ChangeStyle(rmsOnealEvent[eveStyleBak]); 
			bikeState = 0;
		}

		scrVars[14] = value;
		movieStep = 0;
		scrVars[15] = 0;
		rmsOnealEvent[evePushMod]=0;
		for (int i=0;i<enemy.size();i++){
			Enemy target = (Enemy)(enemy.elementAt(i));
			target.act = 0;
			target.act_change(0); 
		}
		setCurtain(1);
	}

	
	/**
	 * Starts dialog value in dialog mode. Updata advances it and restores the saved run mode at
	 * the end.
	 */
	private void startDialog(int value){
		setRunMode(RUN_DIALOG);scrVars[22]=value;
	}

	
	
  /**
   * Grants weapon index or improves it. A new weapon takes WqValue entries 0..2. An owned one adds
   * loader.nextRandom(entry 3, entry 4) to its star value when entry 4 is nonzero, capped at entry
   * 5, and showTip 1 sets it straight to the cap.
   */
  private void addWeapon(int index, int showTip) {
    int[] curWeapon = null;
    if (this.rmsWeaponValue[index * 4] == 0) { //要捡的武器原来没有
      curWeapon = new int[] {
        Info.WqValue[index * Info.WqValueLen]
        , Info.WqValue[index * Info.WqValueLen + 1],
        Info.WqValue[index * Info.WqValueLen + 2]};
    } else { //要捡的武器原来有
      int tempInt2;
      if (Info.WqValue[index * Info.WqValueLen + 4] == 0) {
        tempInt2 = this.rmsWeaponValue[index * 4 + 1];
      } else {
        tempInt2 = (this.rmsWeaponValue[index * 4 + 1]
                          + this.loader.nextRandom(Info.WqValue[index * Info.WqValueLen + 3],
                    Info.WqValue[index * Info.WqValueLen + 4]));
      }
      if (tempInt2 > Info.WqValue[index * Info.WqValueLen + 5]||showTip==1) {
        tempInt2 = Info.WqValue[index * Info.WqValueLen + 5];
      }
      curWeapon = new int[] {
          tempInt2,
          Info.WqValue[index * Info.WqValueLen + 1],
          Info.WqValue[index * Info.WqValueLen + 2]
      };
    }

    this.rmsWeaponValue[index * 4] = 1;
    this.rmsWeaponValue[index * 4 + 1] = (short) curWeapon[0];
    this.rmsWeaponValue[index * 4 + 2] = (short) curWeapon[1];
    this.rmsWeaponValue[index * 4 + 3] = (short) curWeapon[2];
  }

	
	/**
	 * Returns an enemy index, or -1 when there is none. With ai_random it picks any enemy,
	 * otherwise a random one among those on screen.
	 */
	public byte SearchToEnemy(boolean ai_random){		
		byte maxId = -1;
		if(ai_random){
			if(enemy.size()>0){					
				maxId = (byte)loader.nextRandom(0,enemy.size()); 
			}
			return maxId;
		}
		byte enemyNum = 0;
		for (int i=0;i<enemy.size();i++){
			curEnemy = (Enemy)(enemy.elementAt(i));
			if(curEnemy.isViewArea){
				enemyNum++;
			}									
		}
		if(enemyNum>0){
			byte[] index = new byte[enemyNum];
			byte n = 0;
			for (int i=0;i<enemy.size();i++){
				curEnemy = (Enemy)(enemy.elementAt(i));
				if(curEnemy.isViewArea){
					index[n] = (byte)i;
					n++;
				}									
			}
			maxId = index[loader.nextRandom(0,enemyNum)];
		}			
		return maxId;
	}
	
	/**
	 * Adds an effect on every visible enemy.
	 * @param effectId
	 * @param value
	 */
	public void EnemyToEffect(int effectId,int value){
		for (int i=0;i<enemy.size();i++){
			curEnemy = (Enemy)(enemy.elementAt(i));
			if(curEnemy.isViewArea){
				curEffect = new Effect();
				curEffect.NewEff(effectId, curEnemy.x, curEnemy.y, curEnemy.face, value, (byte)0);
				effectList.addElement(curEffect);	
			}					
		}	
	}

	
	/**
	 * Stuns the visible enemies (or all of them) and sets their AI mode.
	 */
	public void EnemyToAction(boolean isAll,int ai_model,int ai_count){
		for (int i=0;i<enemy.size();i++){
			curEnemy = (Enemy)(enemy.elementAt(i));
			if(curEnemy.isViewArea||isAll){
				curEnemy.yun = true;
				curEnemy.ai_model = ai_model;
				curEnemy.ai_count = ai_count;
			}					
		}	
	}




	public void EnemyCalcDamage(Enemy e,Oneal o) {
		if (this.scrVars[0] == RUN_MOVIE){
			return;
		}
		// Damage is AP minus DEF, scaled by the percent from loader.nextRandom(85, 30), and at
		// least 1. AP 60, DEF 20 and a roll of 100 give 40.
		int tmp = (e.AP - o.DEF) * loader.nextRandom(85, 30) / 100;
		int dmg = 0;
		if (tmp > 0){
			dmg = tmp;
		}else{
			dmg = 1;
		}
		if (this.buyPoints[0] == 0){
			dmg = 0;
		}
		if (!this.isTest && this.invincibleCount == 0){
			o.HP -= dmg*0;
		}
		// AutoHuifu then uses an item if HP or SP is low.
		AutoHuifu();
	}

	public void OnealCalcDamage(Oneal o, Enemy e) {
		if (this.scrVars[0] == RUN_MOVIE || this.scrVars[0] == RUN_DIALOG){
			return;
		}
		// Hero damage is AP minus DEF, scaled the same way. A super hit, with a chance of bandodds
		// percent, scales it by WqValue entry 6 percent; act 24 does a tenth and act 25 the full
		// AP.
		int dmg = (o.AP - e.DEF) * loader.nextRandom(85, 30) / 100;
		o.isSuper = o.bandodds > loader.nextRandom(0, 100);
		if (o.isSuper){
			dmg = dmg * Info.WqValue[o.WuQi * Info.WqValueLen + 6] / 100;
		}
		if (o.curr_act == 24){
			dmg /= 10;
		}else if (o.curr_act == 25){
			dmg = o.AP;
		}
		if (this.isTest){
			dmg = 1000;
		}
		// An enemy below 3*(AP-DEF) HP can be knocked down once when vleIsKnee is positive.
		int odds = (o.AP - e.DEF) * 3;
		if (e.curr_act != 8 && e.curr_act != 9
				&& e.HP < odds && !e.beKnee && this.rmsOnealValue[vleIsKnee] > 0 && o.style != 7){
			e.ai_model = 15;
			e.beKnee = true;
		}
		if(e.xml_id>22&&o.style==6){
			dmg += (dmg*this.rmsOnealValue[vleIsNumchukus1]/100);
		}
		if (dmg <= 0){
			dmg = 1;
		}
		if (o.style == 2){
			if (o.blood_HP_state<=20){
				dmg += dmg*this.rmsOnealValue[vleIsDagger1]/100;
			}
		}
		// Enemy HP drops by ten times the damage, so 40 damage takes 400 HP.
		e.HP -= (dmg * 10);
		this.oneal.SP += this.rmsOnealValue[vleAddSP];
		if (oneal.SP > oneal.MAXSP){
			oneal.SP = oneal.MAXSP;
		}
	}


	public void PushEnemy(int mode, int Number) {
		// Returns early on an empty enemy list, so no random pick with span 0 is made. enemyValueIds rows
		// run parallel to EnemyList rows, and the same r selects the _id.
		if (Info.EnemyList[this.scrVars[2]].length == 0){
			return;
		}
		for(int n=0; n<Number; n++){
			if (mode == 0){
				int x = this.loader.nextRandom(this.movel, this.mover - this.movel);
				int y = this.loader.nextRandom(this.movet, this.moveb - this.movet);
				int r = this.loader.nextRandom(0, Info.EnemyList[this.scrVars[2]].length);
				buildEnemy(Info.EnemyList[this.scrVars[2]][r], x, y, 1,this.enemyValueIds[this.scrVars[2]][r]);
			}
		}
		this.scrVars[18] = 0;
	}

	
	/**
	 * Adds an enemy with stats from its _id. A kill mission (TYPE 1) for its nameID starts when it
	 * spawns in battle mode.
	 */
	public void buildEnemy(int id, int x, int y, int face, int _id) {
		Enemy e = new Enemy(id, 0, x, y);
		e._id = _id;
		e.face = (byte) face;
		this.initEnemyInfo(e);
		this.enemy.addElement(e);		
		if(this.task!=null&&this.task.TYPE==1&&e.nameID==this.task.para1&&this.scrVars[0]==RUN_BATTLE){
			this.task.MissStart = true;
		}
	}

	
	public void initEnemyInfo(Enemy e) {
		// AP,DEF,HP
		int AP = enemyValues[e._id][0];
		int DEF = enemyValues[e._id][1];
		int HP = enemyValues[e._id][2];

		// Grades grow faster from 10 up: HP grade 15 gives (150+200)*2 = 700, DEF 12 gives 29*2 =
		// 58, and AP 8 gives 38.
		e.MAXHP = (HP * 10 + 200) * (1 + HP / 10);
		e.DEF = (DEF * 2 + 5) * (1 + DEF / 10);
		e.AP = (AP + 30) * (1 + AP / 10);
		e.HP = e.MAXHP;

		this.checkInView(e);
	}


	public void buildDrop(int e_id, int pos_x, int pos_y) {
		int[] weapon_pos = raWeiZhi(pos_x, pos_y);
		int drop_num = 0;
		// From index 3 on, an enemyValues row holds pairs of drop odds (percent) and prop id. A negative
		// prop id skips the pair. Since drop_num is shared across pairs, a row may carry at most
		// nine pairs.
		for (int n = 3; n < enemyValues[e_id].length; n += 2) {
			int props = enemyValues[e_id][n + 1];
			if (props < 0) {
				continue;
			}
			int num = loader.nextRandom(0, 100);
			// vleWeapon raises the odds by a percent, so odds 20 with 50 become 30.
			int Odds = enemyValues[e_id][n]+enemyValues[e_id][n]*this.rmsOnealValue[vleWeapon]/100;
			if (Odds > num) {
				drop_num = popProp(weapon_pos, props, 0, drop_num);
			}
		}
	}

	
	/**
	 * Pulls a drop centre within 25 px of the sides or 15 px of the top and bottom of the move box
	 * to 30 px or 15 px inside it.
	 */
	public int[] raWeiZhi(int x, int y) {
		int[] zuobiao = { 0, 0 };
		int MAX_X = 25;
		int MAX_Y = 15;
		if (x + MAX_X > this.mover) {
			x = this.mover - 30;
		} else if (x - MAX_X < this.movel) {
			x = this.movel + 30;
		}
		if (y + MAX_Y > this.moveb) {
			y = this.moveb - 15;
		} else if (y - MAX_Y < this.movet) {
			y = this.movet + 15;
		}
		zuobiao[0] = x;
		zuobiao[1] = y;
		return zuobiao;
	}

	
	/**
	 * Places a drop in a 3x3 grid of cells 0..8 around the centre, spaced 25 px across and 15 px
	 * down. The first drop takes centre cell 4, and later ones redraw until they find a free cell;
	 * cell 2 is 25 px right and 15 px up. drop is the bitmask of used cells.
	 */
	public int popProp(int[] zuobiao, int props, int Wave, int drop) {
		byte num = 4;
		while ((drop & (0x01 << num)) > 0) {
			num = (byte) loader.nextRandom(0, 9);
		}
		short x = (short) (zuobiao[0] + ((num % 3) - 1) * 25);
		short y = (short) (zuobiao[1] + ((num / 3) - 1) * 15);
		// Ids 100..199 drop weapon id-100.
		if (props / 100 == 1) {
			buildWeapon(props - 100, x, y, 0);
		} else {
			this.curItem = new Item();
			this.curItem.NewItem(32, props, x, y);
			this.itemList.addElement(curItem);
		}
		drop = drop | (0x01 << num);
		return drop;
	}

	

	/**
	 * Drops weapon id as an item with values from WqValue. An owned weapon's star value is its
	 * current one plus loader.nextRandom(entry 3, entry 4), capped at a nonzero entry 5, or set to
	 * the cap when isAuto is 1.
	 */
	public void buildWeapon(int id, int x, int y,int isAuto) {
		this.curItem = new Item();
		this.curItem.NewItem(31, id, x, y);
		int att = 0, wai = 0, nei = 0;
		if (this.rmsWeaponValue[id << 2] == 0) {
			att = Info.WqValue[id * Info.WqValueLen];
			wai = Info.WqValue[id * Info.WqValueLen + 1];
			nei = Info.WqValue[id * Info.WqValueLen + 2];
		} else {
			wai = Info.WqValue[id * Info.WqValueLen + 1];
			nei = Info.WqValue[id * Info.WqValueLen + 2];
			att = this.rmsWeaponValue[(id << 2) + 1] + loader.nextRandom( Info.WqValue[id * Info.WqValueLen + 3],  Info.WqValue[id * Info.WqValueLen + 4]);
			if (Info.WqValue[id * Info.WqValueLen + 5] != 0) {
				if (att > Info.WqValue[id * Info.WqValueLen + 5] || isAuto==1) {
					att = Info.WqValue[id * Info.WqValueLen + 5];
				}
			}
		}
		this.curItem.SetItem(att, wai, nei);
		this.itemList.addElement(curItem);
	}

	
	//钱币
	public void addMoney(int v) {
		this.rmsOnealValue[vleMoney] += v;
	}

	
	//声望
	public void addPrestige(int which, int value) {
		// vlePrestige is a percent bonus: 100 with 20 gives 120, capped at PRESMAX.
		int add_v = value + value * this.rmsOnealValue[vlePrestige] / 100;
		this.rmsOnealValue[which] += add_v;
		if (this.rmsOnealValue[which] > Info.PRESMAX)
			this.rmsOnealValue[which] = Info.PRESMAX;
	}

	
	public void addHp(int addper) { 
		// addper is a percent of MAXHP, raised by vleReply: 20 plus 5 on a MAXHP of 500 gives 125.
		addper += this.rmsOnealValue[vleReply];
		this.oneal.HP += (this.oneal.MAXHP * addper / 100);
		if (this.oneal.HP > this.oneal.MAXHP)
			this.oneal.HP = this.oneal.MAXHP;
	}

	
	public void AddSp(int addper) { 
		// The same rule for SP: addper plus vleReply, as a percent of MAXSP.
		addper += this.rmsOnealValue[vleReply];
		this.oneal.SP += (this.oneal.MAXSP * addper / 100);
		if (this.oneal.SP > this.oneal.MAXSP)
			this.oneal.SP = this.oneal.MAXSP;
	}

	
	public void AddXp(Enemy e) {
		int x = 0;
		int add_xp = 0;
		if ((x = this.rmsOnealEvent[eveSkillLen]) == 0) {
			add_xp = 0;
		} else {
			// Base XP comes from TollInfo, seven entries per area, picked by the unlocked group
			// count, and types above 22 give triple. With base 4, a type-23 kill and a 50 percent
			// bonus, the tip shows 18 and rmsOnealValue[4] gains 1800.
			add_xp = Info.TollInfo[this.scrVars[2] * 7 + (x - 1)];
		}
		if(e.xml_id>22){
			add_xp = add_xp*3;
		}
		int odds = this.rmsOnealValue[vleAddXp];
		if(this.oneal.style==1){
			odds = this.rmsOnealValue[vleIsNodachi1]+odds;
		}
		add_xp += (add_xp * odds / 100);
		if (add_xp != 0) {
			this.itemAddNew(15, add_xp);
		}
		this.rmsOnealValue[vleXP] += (add_xp * 100);
	}

	
	
	// 使用包裹
	public void UseParcel(int index){
		prop t=null;
		if(index<propList.size()){
			t = (prop)propList.elementAt(index);
			System.out.println(t.id);
			if(t.type!=0||t.id==15){
				tipsAddNew(40);
				return;
			}
			if(oneal.HP>=oneal.MAXHP&&oneal.SP>=oneal.MAXSP&&t.id==5){
				tipsAddNew(66);
				tipsAddNew(67);
				return;
			}else if(oneal.HP>=oneal.MAXHP&&t.id>=0&&t.id<=2){
				tipsAddNew(66);
				return;
			}else if(oneal.SP>=oneal.MAXSP&&t.id>=3&&t.id<=4){
				tipsAddNew(67);
				return;
			}
			this.UseItem(t.id);
			t.num--;
			if(t.num<=0){
				propList.removeElementAt(index);
			}
			return;
		}
	}

	
	public void DelParcel(int num,int PrID){
		for(int i=0;i<propList.size();i++){
			prop t = (prop)propList.elementAt(i);
			if(t.id==PrID){
				t.num-=num;
				if(t.num<=0){
					propList.removeElementAt(i);
				}
				return;
			}
		}
		
	}

	// 添加到道具包
	public void AddParcel(int num,int PrID){
		for(int i=0;i<propList.size();i++){
			prop t = (prop)propList.elementAt(i);
			if(t.id==PrID){
				t.num +=num;
				if(t.num>99)t.num=99;
				return;
			}
		}
		prop x1 = new prop(num, 0, PrID);
		propList.addElement(x1);
	}

	
	// 使用道具
	public void UseItem(int id){
		switch(id){
			case 0://恢复生命百分之20
				this.addHp(20);
				this.tipsAddNew(9);
				break;
			case 1:
				this.addHp(40);
				this.tipsAddNew(10);
				break;
			case 2:
				this.addHp(60);
				this.tipsAddNew(11);
				break;
			case 3:
				this.AddSp(30);
				this.tipsAddNew(12);
				break;
			case 4:
				this.AddSp(60);
				this.tipsAddNew(13);
				break;
			case 5:
				this.oneal.HP = this.oneal.MAXHP;
				this.oneal.SP = this.oneal.MAXSP;
				this.tipsAddNew(14);
				break;
			case 6:
				this.rmsOnealValue[vleSP]+=10;
				this.tipsAddNew(15);
				break;
			case 7:
				this.rmsOnealValue[vleDEF]+=5;
				this.tipsAddNew(16);
				break;
			case 8:
				this.rmsOnealValue[vleATT]+=5;
				this.tipsAddNew(17);
				break;
			case 9:
				this.rmsOnealValue[vleHP]+=10;
				this.tipsAddNew(18);
				break;	
			default:
				break;
		}
		this.oneal.UpdataValue(this.rmsOnealValue,this.rmsWeaponValue);
		if(this.oneal.HP>this.oneal.MAXHP)this.oneal.HP=this.oneal.MAXHP;
		if(this.oneal.SP>this.oneal.MAXSP)this.oneal.SP=this.oneal.MAXSP;
	}

	
	public void rsSaveValue(){
		int i;
		try{
			recordStore = RecordStore.openRecordStore("Master_1", true);
			if (recordStore.getNumRecords()>0) {
				byte[] data = null;
				this.toolStartOutputStream();
				for(i=0;i<this.rmsOnealValue.length;i++){
					this.dos.writeInt(this.rmsOnealValue[i]);
				}
				data = this.bos.toByteArray();
				recordStore.setRecord(1, data, 0, data.length);
				this.toolCloseOutputStream();
			}
			recordStore.closeRecordStore();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	public void rsSaveWeapon(){
		int i;
		try{
			recordStore = RecordStore.openRecordStore("Master_1", true);
			if (recordStore.getNumRecords()>0) {
				byte[] data = null;
				this.toolStartOutputStream();
				for(i=0;i<this.rmsWeaponValue.length;i++){
					this.dos.writeShort(this.rmsWeaponValue[i]);
				}
				data = this.bos.toByteArray();
				recordStore.setRecord(2, data, 0, data.length);
				this.toolCloseOutputStream();
			}
			recordStore.closeRecordStore();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	
	public void rsSaveGame(){
		if(this.oneal==null){
			return;
		}
		if(this.oneal.MAXHP==0){
			return;
		}
		if(this.rmsOnealEvent[eveCurSection]==5){
			return;
		}
		isNewGame=false;
		this.menuIndex = 1;
		this.rsSaveNewGameFlag();
		int i;
		try{
			byte[] data = null;
			recordStore = RecordStore.openRecordStore("Master_1", true);
			if (recordStore.getNumRecords()<=0) {
				this.toolStartOutputStream();
				for(i=0;i<this.rmsOnealValue.length;i++){
					this.dos.writeInt(this.rmsOnealValue[i]);
				}
				data = this.bos.toByteArray();
				recordStore.addRecord(data, 0, data.length);
				this.toolCloseOutputStream();
				
				this.toolStartOutputStream();
				for(i=0;i<this.rmsWeaponValue.length;i++){
					this.dos.writeShort(this.rmsWeaponValue[i]);
				}
				data = this.bos.toByteArray();
				recordStore.addRecord(data, 0, data.length);
				this.toolCloseOutputStream();

				this.toolStartOutputStream();
				for(i=0;i<this.rmsSkill.length;i++){
					this.dos.writeByte(this.rmsSkill[i]);
				}
				data = this.bos.toByteArray();
				recordStore.addRecord(data, 0, data.length);
				this.toolCloseOutputStream();
				
				this.toolStartOutputStream();
				for(i=0;i<this.rmsOnealEvent.length;i++){
					this.dos.writeShort(this.rmsOnealEvent[i]);
				}
				data = this.bos.toByteArray();
				recordStore.addRecord(data, 0, data.length);
				this.toolCloseOutputStream();
				
				this.toolStartOutputStream();
				if(this.task==null){
					this.dos.writeByte(0);
				}else{
					// The task block is a flag byte, then six bytes. taskOkBits and poOkBits follow in both
					// cases.
					this.dos.writeByte(1);
					this.dos.writeByte(this.task.MissID);
					this.dos.writeByte(this.task.MissOk);
					this.dos.writeByte(this.task.value1);
					this.dos.writeByte(this.task.value2);
					this.dos.writeByte(this.task.value3);
					this.dos.writeByte(this.task.value4);
				}
				for(i=0;i<this.taskOkBits.length;i++){
					this.dos.writeInt(this.taskOkBits[i]);
				}
				this.dos.writeInt(this.poOkBits);
				data = this.bos.toByteArray();
				recordStore.addRecord(data, 0, data.length);
				this.toolCloseOutputStream();

				this.toolStartOutputStream();
				this.dos.writeByte(this.propList.size());
				for(i=0;i<this.propList.size();i++){
					prop t = (prop)this.propList.elementAt(i);
					this.dos.writeByte(t.id);
					this.dos.writeByte(t.type);
					this.dos.writeByte(t.num);
				}
				data = this.bos.toByteArray();
				recordStore.addRecord(data, 0, data.length);
				this.toolCloseOutputStream();

				this.toolStartOutputStream();
				this.dos.writeShort(this.scrVars[2]);
				this.dos.writeShort(this.scrVars[3]);
				this.dos.writeInt(this.oneal.style);
				this.dos.writeShort(this.oneal.WuQi);
				this.dos.writeInt(this.oneal.x);
				this.dos.writeInt(this.oneal.y);
				this.dos.writeInt(this.oneal.HP);
				this.dos.writeInt(this.oneal.SP);
				data = this.bos.toByteArray();
				recordStore.addRecord(data, 0, data.length);
				this.toolCloseOutputStream();
				
			}else{
				this.toolStartOutputStream();
				for(i=0;i<this.rmsOnealValue.length;i++){
					this.dos.writeInt(this.rmsOnealValue[i]);
				}
				data = this.bos.toByteArray();
				recordStore.setRecord(1, data, 0, data.length);
				this.toolCloseOutputStream();
				
				this.toolStartOutputStream();
				for(i=0;i<this.rmsWeaponValue.length;i++){
					this.dos.writeShort(this.rmsWeaponValue[i]);
				}
				data = this.bos.toByteArray();
				recordStore.setRecord(2, data, 0, data.length);
				this.toolCloseOutputStream();

				this.toolStartOutputStream();
				for(i=0;i<this.rmsSkill.length;i++){
					this.dos.writeByte(this.rmsSkill[i]);
				}
				data = this.bos.toByteArray();
				recordStore.setRecord(3, data, 0, data.length);
				this.toolCloseOutputStream();
				
				this.toolStartOutputStream();
				for(i=0;i<this.rmsOnealEvent.length;i++){
					this.dos.writeShort(this.rmsOnealEvent[i]);
				}
				data = this.bos.toByteArray();
				recordStore.setRecord(4, data, 0, data.length);
				this.toolCloseOutputStream();
				
				this.toolStartOutputStream();
				if(this.task==null){
					this.dos.writeByte(0);
				}else{
					this.dos.writeByte(1);
					this.dos.writeByte(this.task.MissID);
					this.dos.writeByte(this.task.MissOk);
					this.dos.writeByte(this.task.value1);
					this.dos.writeByte(this.task.value2);
					this.dos.writeByte(this.task.value3);
					this.dos.writeByte(this.task.value4);
				}
				for(i=0;i<this.taskOkBits.length;i++){
					this.dos.writeInt(this.taskOkBits[i]);
				}
				this.dos.writeInt(this.poOkBits);
				data = this.bos.toByteArray();
				recordStore.setRecord(5, data, 0, data.length);
				this.toolCloseOutputStream();

				this.toolStartOutputStream();
				this.dos.writeByte(this.propList.size());
				for(i=0;i<this.propList.size();i++){
					prop t = (prop)this.propList.elementAt(i);
					this.dos.writeByte(t.id);
					this.dos.writeByte(t.type);
					this.dos.writeByte(t.num);
				}
				data = this.bos.toByteArray();
				recordStore.setRecord(6, data, 0, data.length);
				this.toolCloseOutputStream();

				this.toolStartOutputStream();
				this.dos.writeShort(this.scrVars[2]);
				this.dos.writeShort(this.scrVars[3]);
				this.dos.writeInt(this.oneal.style);
				this.dos.writeShort(this.oneal.WuQi);
				this.dos.writeInt(this.oneal.x);
				this.dos.writeInt(this.oneal.y);
				this.dos.writeInt(this.oneal.HP);
				this.dos.writeInt(this.oneal.SP);
				data = this.bos.toByteArray();
				recordStore.setRecord(7, data, 0, data.length);
				this.toolCloseOutputStream();


			}
			recordStore.closeRecordStore();
			if(this.rmsOnealEvent[eveCurSection]!=0||this.rmsOnealEvent[eveOneSection]!=0){
				this.tipsAddNew(20);
			}
		}catch(Exception e){
			e.printStackTrace();
			try{ recordStore.closeRecordStore(); }catch(Exception ex){}
		}
	}


    public void rsLoadGame() {
        try {
           recordStore  = RecordStore.openRecordStore("Master_1", true);
            if (recordStore.getNumRecords() <= 0) {
            	recordStore.closeRecordStore();
            	return;
            }            
            //oneal values
            toolStartInputStream(recordStore.getRecord(1));
            for(int idx = 0; idx < rmsOnealValue.length; ++idx) {
            	rmsOnealValue[idx] = dis.readInt();
            }
            toolCloseInputStream();
         
	         //weapon
	         toolStartInputStream(recordStore.getRecord(2));
	         for(int idx = 0; idx < rmsWeaponValue.length; ++idx) {rmsWeaponValue[idx] = dis.readShort();}
	         toolCloseInputStream();
	         
	         //skill
	         toolStartInputStream(recordStore.getRecord(3));
	         for(int idx = 0; idx < rmsSkill.length; ++idx) {
	            rmsSkill[idx] = dis.readByte();
	         }

	         toolCloseInputStream();
	         //event 
	         toolStartInputStream(recordStore.getRecord(4));
	         for(int idx = 0; idx < rmsOnealEvent.length; ++idx) {rmsOnealEvent[idx] = dis.readShort();}
	         toolCloseInputStream();
	        
	         //mission
	         toolStartInputStream(recordStore.getRecord(5));
	         byte count;
	         if((count = dis.readByte()) == 1) {
	        	 task = new Mission();
	        	 task.InitMiss(dis.readByte());
	        	 task.MissOk = dis.readByte();
	        	 task.value1 = (short)dis.readByte();
	        	 task.value2 = (short)dis.readByte();
	        	 task.value3 = (short)dis.readByte();
	        	 task.value4 = (short)dis.readByte();
	         }
	         // Two ints give 64 task-done bits, then poOkBits holds the bitmask read by isCheckPoOk.
	         taskOkBits = new int[2];
	         
	         for(int idx = 0; idx < taskOkBits.length; ++idx) {
	            taskOkBits[idx] = dis.readInt();
	         }
	         poOkBits = dis.readInt();
	         toolCloseInputStream();
	         
	         //props
	         toolStartInputStream(recordStore.getRecord(6));
	         propList.removeAllElements();
	         count = dis.readByte();
	        
	         for(int idx = 0; idx < count; ++idx) {
	        	prop pres;
	             (pres = new prop()).id = dis.readByte();
	             pres.type = dis.readByte();
	             pres.num = dis.readByte();
	             propList.addElement(pres);
	         }
	         toolCloseInputStream();
	         
	         //position and state
	         toolStartInputStream(recordStore.getRecord(7));
	         // scrVars[5] starts equal to scrVars[2] after a load.
	         scrVars[2] = (int)dis.readShort();
	         scrVars[5] = scrVars[2];
	         scrVars[3] = (int)dis.readShort();
	         oneal.ChangeStyle(dis.readInt());
	         oneal.WuQi = dis.readShort();
	         
	         mainCanvas.ChangeDome(oneal.WuQi);
	         
	         oneal.act_change(0);
	         oneal.x = dis.readInt();
	         oneal.y = dis.readInt();
	         oneal.HP = dis.readInt();
	         oneal.SP = dis.readInt();
	         toolCloseInputStream();

	         // changeWeapon() runs in both branches. For style 7, the style and action are set again
	         // afterwards so the loaded form is what remains.
	         if(oneal.style == 7){//变身
	            changeWeapon(oneal.WuQi, true);
	            oneal.ChangeStyle(7);
	            oneal.act_change(0);
	         }else{
	        	 changeWeapon(oneal.WuQi, true);
	         }
	         
	         mainCanvas.ChangeDome(oneal.WuQi);
	         oneal.UpdataValue(rmsOnealValue, rmsWeaponValue);
	         recordStore.closeRecordStore();
      
         } catch (Exception ex) {
              ex.printStackTrace();
              try { recordStore.closeRecordStore(); } catch (Exception e2) {}
         }
    }


    public void toolStartInputStream(byte[] data) {
        try {
            bis = new ByteArrayInputStream(data);
           dis = new DataInputStream(bis);
        } catch (Exception ex) {
              ex.printStackTrace();
        }

   }


    public void toolStartOutputStream() {
        try {
              bos = new ByteArrayOutputStream();
              dos = new DataOutputStream(bos);
       } catch (Exception ex) {
             ex.printStackTrace();
         }

    }


    public void toolCloseInputStream() {
        try {
             bis.close();
         dis.close();
            bis = null;
           dis = null;
            System.gc();
       } catch (Exception ex) {
             ex.printStackTrace();
        }

    }


    public void toolCloseOutputStream() {
        try {
              bos.close();
              dos.close();
        } catch (Exception ex) {
              ex.printStackTrace();
         }

    }


    private void rsSaveNewGameFlag() {
        try {
            recordStore  = RecordStore.openRecordStore("Master_1_Mod", true);

            toolStartOutputStream();
            dos.writeBoolean(isNewGame);
            byte[] data = bos.toByteArray();
            if(recordStore.getNumRecords() <= 0) {
            	recordStore.addRecord(data, 0, data.length);
            } else {
            	recordStore.setRecord(1, data, 0, data.length);
            }

            toolCloseOutputStream();
             recordStore.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
         }

    }


    public void AutoHuifu() {
        int idx;
        if(oneal.blood_HP_state < 30) {
            for(idx = this.hpItemSlots.length - 1; idx >= 0; --idx) {
                if(this.hpItemSlots[idx] >= 0) {
                    this.UseParcel(this.hpItemSlots[idx]);
                    return;
                }
            }
        } else if(oneal.blood_SP_state < 30) {
            for(idx = this.spItemSlots.length - 1; idx >= 0; --idx) {
                if(this.spItemSlots[idx] >= 0) {
                    this.UseParcel(this.spItemSlots[idx]);
                    return;
                }
            }
        }

    }


    public int isCheckTaskStage(int missId) {
        int stage = 0;
        if(task != null && task.MissID == missId) {
            if(task.MissOk == 2) {
                stage = 2;
            } else {
                stage = 1;
            }
        }

        return stage;
    }


    public void modEditPoOk(int bit) {
        poOkBits |= 1 << bit;
    }


    public boolean isCheckPoOk(int bit) {
        return (poOkBits & 1 << bit) == 1 << bit;
    }


    public void modEditTaskOk(int id) {
        byte index = 0;
        if(id >= 32) {
            
        } else {
        	id -= 32;
        	index = 1;
        }
        taskOkBits[index] |= 1 << id;
     
    }


    public void modEditBoxing(int box, int bit) {
    	rmsOnealEvent[box + 20] |= 1 << bit;
    }


    public boolean isCheckBoxing(int box, int bit) {
        boolean result = false;
        if(bit == -1) {
            if(rmsOnealEvent[box + 20] == 31) {
                result = true;
            }
        } else if((rmsOnealEvent[box + 20] & 1 << bit) == 1 << bit) {
            result = true;
        }

        return result;
    }


    public boolean isCheckTaskOk(int id) {
        byte index = 0;
        if(id >= 32) {
            
        } else {
           
        	id -= 32;
        	index = 1;
        }

        return (this.taskOkBits[index] & 1 << id) == 1 << id;
    }


    /**
     * True on every 16th value of scrVars[16], for example 0, 16 and 32.
     */
    public boolean isTime() {
        return this.scrVars[16] % 16 == 0;
    }


    public void createMusic(int musicId) {
        if(musicId < 0) {
       
        } else {
            try {
                this.in = null;
                this.in = this.getClass().getResourceAsStream("/mid/" + musicId + ".mid");
                if(this.bgmPlayer != null) {
                    this.bgmPlayer.close();
                    this.bgmPlayer = null;
                    mainCanvas.freeMemory();
                }

                this.bgmPlayer = Manager.createPlayer(this.in, "audio/midi");
                this.bgmPlayer.realize();
                this.volumeControl = (VolumeControl)this.bgmPlayer.getControl("VolumeControl");
                volumeControl.setLevel(this.soundLevel*20);
                this.loadedBgmId = musicId;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }


    public void soundPlay() {
        try {
            if(this.soundPlay && this.bgmPlayer != null) {
                this.bgmPlayer.setLoopCount(-1);
                this.bgmPlayer.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    public void soundClose() {
        if(this.bgmPlayer != null) {
            this.bgmPlayer.close();
            this.bgmPlayer = null;
            mainCanvas.freeMemory();
        }

    }


    public void soundStop() {
        try {
            // Only a running player is stopped.
            if(this.bgmPlayer != null && this.bgmPlayer.getState() == Player.STARTED) {
                this.bgmPlayer.stop();
            }
        } catch (Exception ex) {
           ex.printStackTrace();
        }

    }


    public void soundResume() {
        try {
            // PREFETCHED is the state after stop(), so only a stopped player restarts.
            if(this.bgmPlayer != null && this.soundPlay && this.bgmPlayer.getState() == Player.PREFETCHED) {
                this.bgmPlayer.setLoopCount(-1);
                this.bgmPlayer.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

   }


    public void Init_SMS() {
        try {
            this.sdr = new WMASender(this);
            this.sdr.setConnection("sms://");
        } catch (ClassNotFoundException ex) {
            return;
        }

        this.buyPoints = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0};
        this.buyPoints = this.initPoint(this.buyPoints);
    }


    public byte[] initPoint(byte[] points) {
        byte[] fallback = points;

        try {
        	recordStore = RecordStore.openRecordStore("Master_1_Sms", true);
           if(recordStore.getNextRecordID() == 1) {
            	recordStore.addRecord(points, 0, points.length);
            }

           byte[] record = recordStore.getRecord(1);
          recordStore.closeRecordStore();
          return record;
        } catch (Exception ex) {
           ex.printStackTrace();
           return fallback;
        }
    }


    public void setPoint(byte[] points) {
        try {
            recordStore = RecordStore.openRecordStore("Master_1_Sms", true);
            recordStore.setRecord(1,points, 0, points.length);
            recordStore.closeRecordStore();
        
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


  public void NotifyWMAResult(String s, String s1, String s2, boolean success) {

		if(success) {
			buyPoints[5 + buyState]++;
			sendSms = 3;
		}

		if(success && buyPoints[5 + buyState] != SmsInfo[buyState]) {
			SmsState = 5;
		} else if(success && buyPoints[5 + buyState] == SmsInfo[buyState]) {
			switch(buyState) {
			case 0:
				buyPoints[0] = 1;
				break;
			case 1:
				buyPoints[1] = 1;
				oneal.ChangeStyle(7);
				oneal.act =3;
				oneal.action(0);
				setPoint(buyPoints);
				if(curNpcID == -1) {
					return;
				}
				break;
			case 2:
				rmsOnealValue[vleMoney] += 20000;
				rsSaveValue();
				break;
			case 3:
				rmsOnealValue[vleXP] += 10000;
				rsSaveValue();
				break;
			case 4: 
			  for(int idx=0;idx<enemy.size();idx++){
		      	   curEnemy = (Enemy)enemy.elementAt(idx);
		      	   curEnemy.act=6;
		      	   curEnemy.act_change(6);
		         }
			
				oneal.Reset();
				oneal.isDead = false;
				oneal.act=0;
				oneal.act_change(0);
				invincibleCount=30*16;
				break;
			}
			buyPoints[5 + buyState] = 0;
			buyPoints[16] += SmsMoney[buyState];
		} else {
			sendSms = 2;
		}
		setPoint(buyPoints);

	}

    public GameLogic(MainCanvas canvas) {
        mainCanvas = canvas;
        loader = new Resource();
        WIDTH = canvas.getWidth();
        HEIGHT = canvas.getHeight();
        WIDTH_H = WIDTH / 2;
        HEIGHT_H = HEIGHT / 2;
        GAME_PUSH = 38;
        GAME_EXIT = 39;
        KEY_NO = -1;
        KEY_UP = 0;
        KEY_DOWN = 1;
        KEY_LEFT = 2;
        KEY_RIGHT = 3;
        KEY_OK = 4;
        KEY_SOFT1 = 5;
        KEY_SOFT2 = 6;
        KEY_SOFT3 = 7;
        KEY_NUM1 = 8;
        KEY_NUM3 = 9;
        KEY_NUM7 = 10;
        KEY_NUM9 = 11;
        KEY_NUM0 = 12;
        KEY_STAR = 13;
        KEY_SHARP = 14;
        KEY_NUM2 = 15;
        KEY_NUM4 = 16;
        KEY_NUM6 = 17;
        KEY_NUM8 = 18;
        NEW_BUTTON = 0;
        LOAD_BUTTON = 1;
        MORE_BUTTON = 2;
        OPTION_BUTTON = 3;
        HELP_BUTTON = 4;
        ABOUT_BUTTON = 5;
        EXIT_BUTTON = 6;
        LEN_BUTTON = 7;
        PAUSE_SHOP_BUTTON = 0;
        PAUSE_CONTINUE_BUTTON = 1;
        PAUSE_OPTION_BUTTON = 2;
        PAUSE_HELP_BUTTON = 3;
        PAUSE_MENU_BUTTON = 4;
        PAUSE_LEN_BUTTON = 5;
        SYS_ITEM_BUTTON = 0;
        SYS_DIST_BUTTON = 1;
        SYS_PO_BUTTON = 2;
        SYS_SKILL_BUTTON = 3;
        SYS_MISS_BUTTON = 4;
        eveDoor = 0;
        eveSkillLen = 1;
        eveCurSection = 2;
        eveXuSection = 3;
        eveOneSection = 4;
        eveTwoSection = 5;
        eveThreeSection = 6;
        eveFourSection = 7;
        eveFiveSection = 8;
        eveCurMission = 9;
        eveCurTech = 10;
        eveMainTash = 11;
        evePushMod = 12;
        eveStyleBak = 13;
        eveKneeTotal = 14;
        eveTaskTotal = 15;
        eveMotuoToll = 16;
        eveMotuoRoom = 17;
        eveMotuoX = 18;
        eveMotuoY = 19;
        eveBoxing1 = 20;
        eveBoxing2 = 21;
        eveBoxing3 = 22;
        eveBoxing4 = 23;
        eveLen = 24;
        NSMS_ZHENGBAN = 0;
        NSMS_AUTOBIKE = 1;
        NSMS_MONEY = 2;
        NSMS_EXP = 3;
        NSMS_FUHUO = 4;
        NSMS_LEN = 5;
        SMS_ZIFEI = 1;
        SMS_SEND = 2;
        SMS_MAIN = 3;
        RUN_BATTLE = 0;
        RUN_MOVIE = 1;
        RUN_TAXI = 2;
        RUN_DIALOG = 3;
        ai_null = 0;
        ai_find = 1;
        ai_stand = 2;
        ai_move_lr = 3;
        ai_move_ud = 4;
        ai_ran_lr = 5;
        ai_ran_ud = 6;
        ai_moive_move = 7;
        ai_beatt1 = 10;
        ai_beatt2 = 11;
        ai_beatt3 = 12;
        ai_beatt4 = 13;
        ai_fly = 14;
        ai_beknee1 = 15;
        ai_beknee2 = 16;
        ai_yun = 17;
        ai_defense = 18;
        ai_attact1 = 19;
        ai_dead = 29;
        ai_len = 30;

        orgGameState = new int[40];
        scrVars = new int[32];
        mainCanvas.getCountTotal(scrVars);
        eventSlots = new int[10][2];
        rmsOnealValue = new int[vleLEN];
        rmsOnealEvent = new short[eveLen];
        rmsSkill = new byte[62];
        rmsWeaponValue = new short[112];
        taskOkBits = new int[2];
        tipQueue = new byte[5];
        itemTipIds = new byte[5];
        itemTipTimers = new byte[5];
        itemTipValues = new short[5];
        itemTipLife = 20;
        tipDuration = 30;
        hpItemSlots = new byte[3];
        spItemSlots = new byte[2];
        boxingChoice = new byte[6];
        skillRowLen = 15;
        weaponGroup = 1;
        effTable = new byte[][] {{10, 11, 12}, {13, 14, 12}};
        enemy = new Vector();
        fxList = new Vector();
        effectList = new Vector();
        itemList = new Vector();
        propList = new Vector();
        visibleList = new Vector();
        npc = new Npc[6];
        for (int i = 0; i < npc.length; i++) {
            npc[i] = new Npc();
        }
        oneal = new Oneal();
        camera = new Camera(this);
        b_8 = new String[] {"10660001", "10660002", "10660003", "10660004", "10660005"};
        c_5 = new String[] {"FULL", "BIKE", "MONEY", "EXP", "REVIVE"};
        SmsInfo = new byte[] {1, 1, 1, 1, 1};
        SmsMoney = new byte[] {4, 2, 2, 2, 1};
        weaponId = new int[] {4, 8, 12, 16, 20, 24};
        weaponPrice = new int[] {3000, 3000, 3000, 3000, 3000, 3000};
        itemClearList();
        tipsClearList();
        poShowId = -1;
        loadedBgmId = -1;
        curNpcID = -1;
        enemy_id = -1;
        boss_id = -1;
        isReady = true;
        Init_SMS();
    }

    /** The canvas's key entry: a key id as the KEY_ constants give it, pressed or released. */
    public void keyPressed(int key) {
        if (key >= 0) {
            actKEY |= 1 << key;
            lastKey = key;
            isKeyPending = true;
        }
    }

    public void keyReleased(int key) {
        if (key >= 0) {
            actKEY &= ~(1 << key);
            if (actKEY == 0) {
                lastKey = KEY_NO;
            }
        }
    }

    /** Whether the key with this id is held. */
    public boolean getIsKey(int key) {
        return (actKEY & 1 << key) != 0;
    }

    /** A new game: a fresh save state, as runEvents() rebuilds it, in room 0 of area 0. */
    private void initNewGame() {
        rmsOnealValue = new int[vleLEN];
        rmsOnealValue[vleATT] = 30;
        rmsOnealValue[vleSP] = 50;
        rmsOnealValue[vleBANDODDS] = 10;
        rmsOnealValue[vleHP] = 200;
        rmsOnealValue[vleDEF] = 20;
        rmsOnealValue[vleXP] = 160;
        scrVars = new int[32];
        mainCanvas.getCountTotal(scrVars);
        rmsOnealEvent = new short[eveLen];
        taskOkBits = new int[2];
        rmsSkill = new byte[62];
        rmsWeaponValue = new short[112];
        propList.removeAllElements();
        propList.addElement(new prop(10, 0, 0));
        propList.addElement(new prop(10, 0, 3));
        poOkBits = 0;
        task = null;
        oneal.x = 60;
        oneal.y = 250;
        oneal.UpdataValue(rmsOnealValue, rmsWeaponValue);
        oneal.Reset();
        tipsClearList();
    }

    /**
     * Builds room scrVars[3]: its bounds and music from RoomInfo, empty lists and NPC slots, and its
     * entry event 8000, whose commands add the room's NPCs and enemies. Called after every load,
     * door and script move.
     */
    private void buildRoom() {
        short[] room = Info.RoomInfo[scrVars[3]];
        sectl = room[0];
        sectt = room[1];
        sectr = room[2];
        sectb = room[3];
        movel = room[4];
        mover = room[5];
        movet = room[6];
        moveb = room[7];
        bgmId = room[8];
        enemy.removeAllElements();
        fxList.removeAllElements();
        effectList.removeAllElements();
        itemList.removeAllElements();
        for (int i = 0; i < npc.length; i++) {
            npc[i] = new Npc();
        }
        for (int i = 0; i < eventSlots.length; i++) {
            eventSlots[i][0] = -1;
        }
        triggerEvent(8000, 0);
        scrVars[18] = 1;
        enemy_id = -1;
        boss_id = -1;
        isKnee = false;
        // A weapon switch still loading no longer finds its item in the cleared list.
        pickedWeapon = 0;
        camera.setFocus(oneal);
        camera.initCamera();
        itemClearList();
        // A room or area reached in play is saved.
        if (gameState == GAME_LOAD_TOLL || gameState == GAME_RUN) {
            rsSaveGame();
        }
    }
}
