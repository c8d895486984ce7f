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

/**
 * Holds the game's state as fields. It implements WMANotify so a WMASender can report back to it.
 */
public class GameLogic implements WMANotify {
    public boolean isReturn = false; // 返回错误
    private int stepIndex = 0;
    public int count1 = 0, more_id = 0, more_x;

    public QQSMS mQQSms;

    /**
     * These arrays start filled with empty strings, not nulls, so reading an entry before it is
     * set gives "" rather than throwing.
     */
    public String[] qq = {"", "", "", "", "", ""};
    public String[] qqcode1 = {"", ""};
    public String[] qqcode2 = {"", ""};
    public String[] freecode = {"", ""}; //手机代码


    /**
     * Blank finals, unlike the static state ids below. Each constructor must assign them exactly
     * once. They are not compile-time constants, so they cannot be used as switch case labels.
     */
    public final byte GAME_PUSH;
    public final byte GAME_EXIT;

        public String GAMEid;
    
    public WMASender sdr;

            private Player bgmPlayer;

    private int frameCount,//记录帧数用来计数
            lastKey;
    public boolean soundPlay;
    public int soundLevel;
    private VolumeControl volumeControl;

    /**
     * Key codes are blank finals, assigned once per instance. They are not compile-time constants,
     * so input code must compare them with if/else, not with switch case labels.
     */
    public final int KEY_NO, KEY_UP, KEY_DOWN, KEY_LEFT,
            KEY_RIGHT, KEY_OK, KEY_SOFT1, KEY_SOFT2,
            KEY_SOFT3, KEY_NUM1, KEY_NUM3, KEY_NUM7,
            KEY_NUM9, KEY_NUM0, KEY_STAR, KEY_SHARP,
            KEY_NUM2, KEY_NUM4, KEY_NUM6, KEY_NUM8;
    private int retryCount = 0;

    public Resource loader;//资源加载


    /**
     * State ids held in the static gameState. gameState is shared by every instance and keeps its
     * value until it is set again. Together with the two groups below, the ids run from 0 to 37
     * without gaps. A new id must not reuse an existing one, or two states become
     * indistinguishable.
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
     * Menu and system screens carry on the numbering from GAME_START (7).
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
     * Carries on from GAME_AFFIRM_NEW (24). A new state should take 38.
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
     * Blank finals like the key codes, so each constructor must assign every one, LEN_BUTTON
     * included.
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
     * An array, unlike the single static gameState.
     */
    public int[] orgGameState; // 游戏原状态项
    public int WIDTH, HEIGHT, WIDTH_H, HEIGHT_H; // 手机屏幕宽度,高度.

    private boolean isPaused;//是否暂停状态
    private boolean isLoaded;//是否加载完毕


    //游戏流程控制
    public Oneal oneal;
    public int add_arm; //新武器
    public int isAddSms;//手机是否支持短信收费
    private int subState;//子状态控制.
    private int hitCount; //游戏操作
    private int stageIndex;//游戏章节
    public boolean isKnee;//boss跪地效果,
    public Vector enemy;//敌人集合
    private Vector projectiles,//攻击特效
            items;//场景物品

    private Effect currentEffect;//攻击效果

    public Npc[] npc;//NPC
    private int npcIndex;//NPC抽出独立
    public int curNpcID;//当前NPCID

    private Enemy currentEnemy;//临时敌人

    private Vector pendingEnemies;//加入敌人到游戏里

    private Vector pendingItems;//加入物品到游戏里

    private Item currentItem;

    private Item pickedItem;//捡起物品

    public Mission task;//任务
    private int[] taskProgress;//任务进度


    //人物相关
    public final byte RUN_BATTLE,//游戏状态
            RUN_MOVIE,//游戏状态
            RUN_DIALOG,//游戏状态
            RUN_TAXI;//游戏状态

    private Camera camera;//默认摄像机
    public short sectt, sectl, sectr, sectb, movet, movel, mover, moveb;//活动区域和移动区域


    //游戏状态
    public int rmsOnealValue[];

    /**
     * Slot indices run from 0 to 36 without gaps. vleLEN (37) is one past the last index, so it
     * equals the number of slots. A new slot takes 37, and vleLEN must then become 38, or anything
     * sized by it will be one short.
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
     * Per-instance copy. Only the vle, wle and E constants are static.
     */
    public byte rmsSkill[]; //技能初始状态
    private int[] skillLevels;//技能等级，

    private int dialogStep;//对话时，走动情况.
    public short rmsOnealEvent[]; //事件状态
    /**
     * Blank finals: each constructor must assign every one exactly once, eveLen included.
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
     * Same pattern as vleLEN: indices 0 to 3, and wleLEN (4) is their count. A new index takes 4
     * and moves wleLEN to 5.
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

    public boolean isNewGame;
    public InputStream in;//输入

    public ByteArrayInputStream bis;//字节数据输入流
    public DataInputStream dis;//数据输入流

    public ByteArrayOutputStream bos;//字节数据输出流
    public DataOutputStream dos;//数据输出流

    public int enemy_id;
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
     * Each entry is one purchase flag, 0 or 1.
     */
    public byte buyPoints[];//是否已经购买此道具 每位上是0或1，表示第i项是否购买过，q如[0,1,0,1]就表示2，4点已经购买
    /**
     * orgSmsState sits beside SmsState with the same int type, so a SmsState value can be copied
     * into it as is.
     */
    public int SmsState, orgSmsState;// 0表示第一次查询道具状态,1代表收费成功,2代表收费失败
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

    public int actKEY;// 用来判定是否能按下键

    private byte smsSendFlag;//短信发送掩码
    private byte smsLoadFlag;//短信载入掩码
    private byte smsBuffer[];//短信缓存

    //暗黑拳台
    public int boxingLv;//拳台难度
    public int boxingGroup;//拳台组
    public int boxingCount;
    public int boxing;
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
    public byte subCount;

    //对话相关
    public boolean isBuyMotoAsk;
    public int tipsCount2;
    public int ll;

    private byte tipMod;
    private byte tipSub;
    private int scrollPos;
    private int scrollMax;
    public boolean isTest, isInputTest;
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
    public int weaponPrice[];
    public int weaponId[];
    public int weaponCurrentPrice;
    public int invincibleCount;
    public boolean isBuyFuhuo;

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
     * Event codes start at 1, so 0 is not a defined event. They run to 42 without gaps. ELen (43)
     * is one past the last code, so a new event takes 43 and ELen must move to 44.
     */
    public final static byte
            ECompare = 1, ECompareNum = 2, EDialog = 3, EMovie = 4, EMoveOneal = 5, EMoveEnemy = 6, ESetOneal = 7, ESetEnemy =
            8, ESetNpc = 9, EMoveCamero = 10, EReturnCamero = 11, ELoeckCamero = 12, ENormalCamero = 13, EFixCamero = 14, ECreateEnemy = 15, ESetEnemyValue = 16, EChangeEnemyXml = 17, EStopPerson = 18, ESetEvent = 19, ESetTips = 20, ECreateItem = 21, EcreateWeapon = 22, EBuildWeapon = 23, EChangeWeapon = 24, EExitNpc = 25, ESetAction = 26, ENotice = 27, ESetShk = 28, ESetFaceTo = 29, ESetMiss = 30, EClearEnemy = 31, ECreateNpc = 32, ESetNpcValue = 33, ESetBoss = 34, ELinkRoom = 35, ELinkTool = 36, ERunAction = 37, EBandKnee = 38, EClearNpc = 39, ESetCurtain = 40, EShowSms = 41, EBuildWeaponSms = 42, ELen = 43;



    private Unit currentUnit;
    private int unitIndex;//事件集合
    public int notice_mod;//功能动画掩码
    private byte[][] noticeTable;//动画资源
    private byte[][] noticeData;//动画数据

    private RecordStore recordStore;//记录 存储商店数据，武器数据
    private byte[] recordBuffer;
    private byte recordTemp[];

    /**
     * Public, like SmsState, unlike the private smsPage below it.
     */
    public int Sms_P;
    private int smsPage;

}
