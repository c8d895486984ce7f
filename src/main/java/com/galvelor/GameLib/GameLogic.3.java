package com.galvelor.GameLib;

import com.galvelor.GameCore.Camera;
import com.galvelor.GameCore.Item;
import com.galvelor.GameCore.Mission;
import com.galvelor.GameCore.Npc;
import com.galvelor.GameCore.Oneal;
import com.galvelor.GameCore.Unit;
import com.galvelor.GameTool.Resource;
import com.sina.utils.wma.WMANotify;
import game.MainCanvas;
import java.util.Vector;
import javax.microedition.media.Player;

public class GameLogic
	implements WMANotify
{

	private int a = 0;
	public int count1 = 0;
	public int more_id = 0;
	public int more_x = 0;
	public String[] qq = { "", "", "", "", "", "" };
	private Player a_2;
	private int b;
	private int c;
	public boolean soundPlay;
	public int soundLevel;
	private int d;
	public Resource loader;
	private int e;
	private int f;
	public static int gameState = 0;
	public int[] orgGameState;
	public int WIDTH;
	public int HEIGHT;
	public Oneal oneal;
	private int g;
	private int h;
	private int i;
	public Npc[] npc;
	private int j;
	public int curNpcID;
	private Vector d_2;
	private Item b_4;
	public Mission task;
	private int[] a_10;
	private Camera a_11;
	public short movet;
	public short movel;
	public short mover;
	public short moveb;
	public int[] rmsOnealValue;
	public byte[] rmsSkill;
	private int k;
	public short[] rmsOnealEvent;
	public short[] rmsWeaponValue;
	private byte[] a_13;
	private byte[] b_6;
	private short[] a_14;
	private byte b_7;
	private byte c_3;
	private byte d_3;
	private byte e_2;
	private MainCanvas a_15;
	public byte[] buyPoints;
	public int SmsState;
	public int buyState;
	private byte f_2;
	private byte g_2;
	private byte[] d_4;
	public int boxingLv;
	public int boxingGroup;
	public int boxing;
	private int l;
	private int m;
	private int n;
	private int o;
	private int p;
	private int q;
	private byte h_2;
	private byte i_2;
	private byte j_2;
	private byte k_2;
	private byte l_2;
	private byte m_2;
	private byte n_2;
	private byte o_2;
	private byte p_2;
	public byte buy_p;
	public byte buy_l;
	public byte buy_len;
	public byte buy_mod;
	public byte buy_num;
	private byte[] e_3;
	private int r;
	private byte q_2;
	private byte r_2;
	private byte s;
	private byte u;
	private byte v;
	private byte w;
	private short[] b_9;
	public byte skillMod;
	public byte subCount;
	public boolean isBuyMotoAsk;
	private byte x;
	private byte y;
	private int s_2;
	private int t_2;
	public boolean isTest;
	public int isBoxingStage;
	public int isBoxingLv;
	private Vector e_5;
	public boolean isBuyWeapon;
	public int invincibleCount;
	private byte C;
	private byte D;
	private short[] c_7;
	private byte E;
	public short _LogoTime;
	private Unit a_20;
	private int z_2;
	public int notice_mod;

	/* Runs one frame of game logic for the current state, then updates the music. */
	private void c() {
		System.out.println("gameState=" + GameLogic.gameState);
		// No logic runs while c_3 is positive or y is non-negative. buildGraphics resets both in
		// states 2, 23, 25 and 37, where they are not painted, so those states cannot stall here.
		if ((this.c_3 <= 0) && (this.y < 0)) {
			// While invincibleCount is nonzero, HP and SP are refilled every frame, using one
			// count per frame.
			if (this.invincibleCount != 0) {
				this.invincibleCount--;
				this.oneal.HP = this.oneal.MAXHP;
				this.oneal.SP = this.oneal.MAXSP;
			}
			this.count1++;
			// count1 wraps past 99999, and state 38 also resets it.
			if (this.count1 > 99999) {
				this.count1 = 0;
			}
			switch (GameLogic.gameState) {
				case 0:
					this._LogoTime++;
					if (this._LogoTime > 60) {
						// Drops the logo references so the images can be collected before state 6.
						this.a_15.qq = null;
						this.a_15.logo = null;
						this.gameStateChangeTo(6, 1);
					}
					break;
				case 1: {
					this.a_10[17]++;
					// Loads one resource per frame, 27 here. After that D is set to 100 and state
					// 7 follows.
					short[] ss = { 300, 0, 1, 13, 19, 20, 22, 21, 23, 24, 25, 71, 73, 74, 75, 76, 400, 402, 128, 130,
							131, 132, 133, 200, 201, 202, 203 };
					this.D = (byte) ss.length;
					if (this.C < this.D) {
						this.d(ss[this.C]);
						this.C++;
					} else {
						this.a_10[17] = 0;
						this.C = 0;
						this.D = 100;
						this.gameStateChangeTo(7, 1);
					}
					break;
				}
				case 2:
					this.a_10[17]++;
					if (this.C < this.D) {
						if (this.C == 0) {
							this.a_15.ToolImageClearOf(0, 1);
						}
						this.d(this.c_7[this.C]);
						this.C++;
					} else {
						this.b();
						this.C = 0;
						this.D = 100;
						this.gameStateChangeTo(5, 1);
					}
					break;
				case 3: {
					this.a_10[17]++;
					short[] ss = Info.LoadRes[this.a_10[5]];
					// This is the same substitution as in gameStateChangeTo state 2: area 0 uses
					// list 16 or 17 when rmsOnealEvent[2] is 2 or 0.
					if (this.rmsOnealEvent[2] == 2) {
						if (this.a_10[5] == 0) {
							ss = Info.LoadRes[16];
						}
					} else if ((this.rmsOnealEvent[2] == 0) && (this.a_10[5] == 0)) {
						ss = Info.LoadRes[17];
					}
					// first release the old resources, then load the new ones
					int length = this.c_7.length;
					this.D = (byte) length;
					// D counts release steps plus load steps, one per frame. With 10 old entries
					// and 15 new, C 0 to 9 releases c_7[C] and C 10 to 24 loads ss[C - 10]. D is a
					// byte, so the sum must stay below 128.
					this.D += ss.length;
					if (this.C < this.D) {
						if (this.C < length) {
							this.c(this.c_7[this.C]);
						} else {
							this.d(ss[this.C - length]);
						}
						this.C++;
						break;
					}
					this.a_10[2] = this.a_10[5];
					this.a_10[3] = this.a_10[6];
					this.a_10[4] = this.a_10[7];
					if (this.a_10[25] == 1) {
						this.a_10[2] = 1;
						this.a_10[3] = 0;
						this.a_10[4] = 0;
					}
					// Each door takes 8 entries in its RoomDoor row. The entry at a_10[4] << 3
					// picks the side (0 uses movet, 1 moveb, 2 movel, 3 mover) and the next entry
					// gives the position along it, so door 2 reads entries 16 and 17. Any other
					// side value leaves the position unchanged.
					switch (Info.RoomDoor[this.a_10[3]][this.a_10[4] << 3]) {
						case 0:
							this.oneal.x = Info.RoomDoor[this.a_10[3]][(this.a_10[4] << 3) + 1];
							this.oneal.y = this.movet;
							break;
						case 1:
							this.oneal.x = Info.RoomDoor[this.a_10[3]][(this.a_10[4] << 3) + 1];
							this.oneal.y = this.moveb;
							break;
						case 2:
							this.oneal.x = this.movel;
							this.oneal.y = Info.RoomDoor[this.a_10[3]][(this.a_10[4] << 3) + 1];
							break;
						case 3:
							this.oneal.x = this.mover;
							this.oneal.y = Info.RoomDoor[this.a_10[3]][(this.a_10[4] << 3) + 1];
							break;
						default:
							break;
					}
					// Motuo holds three entries per area, so area 4 reads entries 12, 13 and 14. A
					// negative first entry records nothing.
					if ((this.rmsOnealEvent[4] >= 9) && (this.oneal.style != 7) && (Info.Motuo[this.a_10[2] * 3] >= 0)) {
						this.rmsOnealEvent[16] = (short) this.a_10[2];
						this.rmsOnealEvent[17] = Info.Motuo[this.a_10[2] * 3];
						this.rmsOnealEvent[18] = Info.Motuo[this.a_10[2] * 3 + 1];
						this.rmsOnealEvent[19] = Info.Motuo[this.a_10[2] * 3 + 2];
					}
					// Runs after the door placement, so a_10[25] == 1 overrides it with a fixed
					// position and facing, as set after a boxing match.
					if (this.a_10[25] == 1) {
						this.oneal.x = 205;
						this.oneal.y = 266;
						this.oneal.face = 1;
					}
					this.b();
					this.a_10[0] = 0;
					this.c_7 = null;
					// c_7 now holds the list just loaded, so the next area change releases exactly
					// these resources.
					this.c_7 = ss;
					this.C = 0;
					this.a_10[27] = 1;
					this.gameStateChangeTo(5, 0);
					break;
				}
				case 4:
					this.a_10[17]++;
					// One extra step after releasing c_7 recreates tool image 0.
					this.D = (byte) (this.c_7.length + 1);
					if (this.C < this.c_7.length) {
						this.c(this.c_7[this.C]);
						this.C++;
						break;
					}
					if (this.C < this.D) {
						this.a_15.ToolImageCreateOf(0);
						this.C++;
						break;
					}
					this.C = 0;
					this.gameStateChangeTo(8, 0);
					break;
				case 5:
					if (this.oneal.curr_act == 2) {
						this.d = -1;
					}
					if (this.a_10[0] == 0) {
						if (!this.isBuyMotoAsk && !this.isBuyWeapon) {
							this.e();
							this.h();
						}
					} else if (this.a_10[0] == 1) {
						this.f();
					} else if (this.a_10[0] == 3) {
						this.oneal.act = 0;
					}
					this.m();
					this.i();
					this.l();
					this.k();
					this.runPosition();
					this.g();
					this.runScrCount();
					this.n();
					break;
				case 7:
					// f_2 advances only on frames where a_10[16] is even, and it is cleared on
					// entering state 7.
					if (this.a_10[16] % 2 == 0) {
						this.f_2++;
					}
					if (this.f_2 > 40) {
						this.gameStateChangeTo(8, 0);
					}
					break;
				case 14:
					if (this.subCount > 0) {
						this.subCount--;
					}
					// The skill is applied only when subCount reaches 1 after the decrement, so
					// once per countdown. Row v starts at v * w: entry 0 is the skill, entries 6
					// and 7 are the value index and amount, and entry 8 is the cost taken from
					// rmsOnealValue[4].
					if (this.subCount == 1) {
						this.rmsSkill[this.b_9[this.v * this.w]] = 1;
						this.rmsOnealValue[this.b_9[this.v * this.w + 6]] += this.b_9[this.v * this.w + 7];
						this.rmsOnealValue[4] -= this.b_9[this.v * this.w + 8];
						this.oneal.UpdataValue(this.rmsOnealValue, this.rmsWeaponValue);
					}
					break;
				case 17:
					switch (this.d) {
						case 2:
							// Up and down wrap buy_num within 1 to r. The byte cast can turn large
							// values negative, and the checks below catch that.
							if (this.buy_mod == 1) {
								if (this.buy_num == 1) {
									this.buy_num = (byte) this.r;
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
								if (this.buy_num == this.r) {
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
				case 25:
					if (this.a_20 != null) {
						((Npc) this.a_20).action(0);
					}
					break;
				case 32:
					this.o();
					break;
				case 34:
					if (this.isBoxingStage < 3) {
						if (this.boxing == 0) {
							this.e();
							this.h();
						} else {
							this.boxing--;
						}
						this.m();
						this.i();
						this.l();
					} else if (this.isBoxingStage == 3) {
						if (this.d == 12) {
							// Each award takes two entries and each level five groups, so level 1,
							// group 2 reads entries 14 and 15. A first entry from 100 to 199
							// grants b(entry - 100, 0); any other value adds the second entry to
							// rmsOnealValue[13].
							int award = (this.boxingLv * 5 + this.boxingGroup) << 1;
							if (Info.boxingAward[award] / 100 == 1) {
								this.b(Info.boxingAward[award] - 100, 0);
							} else {
								this.rmsOnealValue[13] += Info.boxingAward[award + 1];
							}
							if (this.isCheckBoxing(this.boxingLv, -1) && (this.isBoxingLv == 1)) {
								this.isBoxingStage = 4;
							} else {
								this.a(this.l, true);
								this.oneal.UpdataValue(this.rmsOnealValue, this.rmsWeaponValue);
								this.a_10[25] = 1;
								this.rsSaveGame();
								this.gameStateChangeTo(3, 0);
							}
							// Clearing d stops the award from being granted again next frame.
							this.d = -1;
						}
					} else if ((this.isBoxingStage == 4) && (this.d == 12)) {
						this.b(Info.boxingLvAward[this.boxingLv], 0);
						this.a(this.l, true);
						this.oneal.UpdataValue(this.rmsOnealValue, this.rmsWeaponValue);
						this.a_10[25] = 1;
						this.rsSaveGame();
						this.gameStateChangeTo(3, 0);
						this.d = -1;
					}
					this.j();
					this.runScrCount();
					this.n();
					break;
				case 36:
					this.a_10[21] = 0;
					switch (this.d) {
						case 0:
							if (this.a_10[20] < 0) {
								this.a_10[20] += 20;
							}
							break;
						case 1:
							// Offsets stay between -(map size - screen size) and 0, checked before
							// each step. Vertical steps are 20 and horizontal steps 30.
							if (this.a_10[20] > -(Info.mapHeight - this.HEIGHT)) {
								this.a_10[20] -= 20;
							}
							break;
						case 2:
							if (this.a_10[19] < 0) {
								this.a_10[19] += 30;
							}
							break;
						case 3:
							if (this.a_10[19] > -(Info.mapWidth - this.WIDTH)) {
								this.a_10[19] -= 30;
							}
							break;
						case 4:
							this.a_10[21] = 1;
							break;
						case 6:
						case 7:
						case 12:
							this.a_10[0] = 0;
							this.gameStateChangeTo(this.orgGameState[GameLogic.gameState], 0);
							if (this.t_2 != 0) {
								this.s_2 = 1;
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
					this.more_x -= 2;
					// The banner scrolls 2 per frame and restarts at WIDTH once past -528. more_id
					// cycles 0 to 2 every 56 frames through count1.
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
			this.itemProcess();
			this.tipsProcess();
			this.techProcess();
			this.poProcess();
			if ((GameLogic.gameState == 37) || (GameLogic.gameState == 38) || (GameLogic.gameState == 39)) {
				this.c = -1;
			}
			// In the MIDP Player, 200 is REALIZED and 400 STARTED. A player in any other state is
			// passed to soundPlay again.
			if ((this.a_2 != null) && (this.a_2.getState() != 200) && (this.a_2.getState() != 400)) {
				this.soundPlay();
			} else if (this.soundPlay) {
				if (this.c != this.b) {
					this.createMusic(this.b);
					this.soundPlay();
				} else if (this.c < 0) {
					this.soundClose();
				}
			} else if (!this.soundPlay) {
				this.soundClose();
			}
			this.a_15.getCountTotal(this.a_10);
		}
	}

	public void buildGraphics() {
		switch (GameLogic.gameState) {
			case 0:
				this.a_15.runLogoToPaint((byte) 0);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 32:
				this.a_15.runLoadToPaint(this.E, this.C, this.D);
				break;
			case 5:
				this.a_15.runBattleToPaint(this.e_5, this.a_11, this.b_4);
				this.a_15.runItemTipsDataToPaint(this.a_11, this.a_13, this.b_6, this.a_14);
				break;
			case 6:
				this.a_15.runVoiceToPaint();
				break;
			case 7:
				this.a_15.runStartDatoToPaint(this.f_2);
				break;
			case 8:
				this.a_15.runMenuToPaint(this.e);
				break;
			case 9:
				this.a_15.runOptionToPaint(this.soundLevel);
				break;
			case 10:
				this.a_15.runHelpToPaint(this.a);
				break;
			case 11:
				this.a_15.runAboutToPaint();
				break;
			case 12:
				this.a_15.runSysMainToPaint(this.f, this.oneal);
				break;
			case 13:
				this.a_15.runSkillMainToPaint(this.u, this.rmsOnealEvent[1]);
				break;
			case 14:
				this.a_15.runSubSkillToPaint(this.v, this.u, this.rmsSkill, this.b_9,
						this.skillMod);
				break;
			case 15:
				this.a_15.runSysWeaponToPaint(this.q_2, this.r_2, this.s);
				break;
			case 16:
				this.a_15.runMapDataToPaint();
				break;
			case 17:
				this.a_15.runShopDataToPaint(this.buy_p, this.buy_l, this.ShopCalcItem(this.buy_p), this.buy_mod,
						this.buy_num, this.e_3);
				break;
			case 18:
				this.a_15.runItemDataToPaint(this.m_2, this.n_2, this.o_2, this.p_2, this.d_2);
				break;
			case 19:
				this.a_15.runPresDataToPaint(this.l_2);
				break;
			case 20:
				this.a_15.runEffortMainDataToPaint(this.i_2, this.k_2, this.j_2);
				break;
			case 21:
				this.a_15.runTaskDataToPaint(this.npc[this.curNpcID].taskGroup[this.p]);
				break;
			case 22:
				this.a_15.runTrackingDataToPaint(this.task);
				break;
			case 23:
				this.a_15.runPauseDataToPaint(this.h_2);
				break;
			case 24:
				this.a_15.runAffirmNewDataToPaint();
				break;
			case 25:
				this.b_7 = -1;
				this.a_15.runNoticeDataToPaint(this.a_20, this.z_2);
				break;
			case 26:
				this.a_15.runTskMainDataToPaint(this.npc[this.curNpcID], this.p, this.q);
				break;
			case 27:
				this.a_15.runPeseMainDataToPaint(this.o);
				break;
			case 31:
				this.a_15.runSportsBoxingDataToPaint(this.g_2, this.d_4[this.g_2]);
				break;
			case 33: {
				this.a_15.runBoxingResult(this.isBoxingStage);
				break; }
			case 34: {
				this.a_15.runBoxingToPaint(this.e_5, this.a_11);
				break; }
			case 35: {
				this.a_15.runSmsMainToPaint(this.buyState, this.SmsState);
				break; }
			case 36: {
				this.a_15.littleMapPaint(this.e_5, this.a_11, this.b_4);
				break; }
			case 37: {
				this.a_15.runSpaceToPaint();
				break; }
			case 38: {
				this.a_15.moreGame(this.more_id);
				break; }
			case 39: {
				this.a_15.exitDataToPaint(this.more_id);
				break;
			}
			default:
				break;
		}
		// In states 2, 23, 25 and 37 a pending tip is dropped and d_3 restored from e_2, or else a
		// popup is closed, one per frame.
		if ((GameLogic.gameState != 25) && (GameLogic.gameState != 37)
				&& (GameLogic.gameState != 2) && (GameLogic.gameState != 23)) {
			this.a_15.runTipsDataToPaint(this.b_7, this.d_3);
			this.a_15.runPoShowDataToPaint(this.y);
		} else
		{
			if (this.c_3 > 0) {
				this.c_3 = 0;
				this.d_3 = this.e_2;
			}
			else
			if (this.y >= 0)
			{
				this.y = -1;
			}
		}
	}

	public void gameStateChangeTo(int state, int avg) {
		// A negative avg keeps the earlier return target. Otherwise the state being left is stored
		// as the one to return to from state, as state 36 does on close.
		if ((avg >= 0) && (this.orgGameState[state] != GameLogic.gameState)) {
			this.orgGameState[state] = GameLogic.gameState;
		}

		switch (state) {
			case 1:
				this.a_15.ToolImageCreateOf(70, 0, 0);
				this.a_15.ToolImageCreateOf(72, 0, 0);
				Info.clew = this.loader.getTextByUTF("/data/clew.utf");
				// Info.clew is loaded here, and states 2, 3, 4 and 32 take the same modulo and
				// rely on it. An empty clew would divide by zero.
				this.E = ((byte) (this.loader.nextRandom() % Info.clew.length));
				this.C = 0;
				break;
			case 2:
				this.E = ((byte) (this.loader.nextRandom() % Info.clew.length));
				this.oneal.UpdataValue(this.rmsOnealValue, this.rmsWeaponValue);
				// rmsOnealEvent[2] of 5 forces list 15 in any area. D is a byte, so lists must
				// stay below 128 entries.
				if (this.rmsOnealEvent[2] == 5) {
					this.c_7 = Info.LoadRes[15];
				} else
				if ((this.rmsOnealEvent[2] == 2) && (this.a_10[5] == 0 || this.a_10[2] == 0))
				{
					this.c_7 = Info.LoadRes[16];
				} else
				if ((this.rmsOnealEvent[2] == 0)
						&& (this.a_10[5] == 0 || this.a_10[2] == 0))
				{
					this.c_7 = Info.LoadRes[17];
				}
				else
				{
					this.c_7 = Info.LoadRes[this.a_10[2]];
				}
				this.D = ((byte) this.c_7.length);
				this.C = 0;
				break;
			case 3:
			case 4:
			case 32:
				this.C = 0;
				this.E = ((byte) (this.loader.nextRandom() % Info.clew.length));
				break;
			case 7:
				this.f_2 = 0;
				break;
			case 13: {
				// skills that must be learned in each group to reach the next skill level
				byte stMaxSkill[] = { 0, 5, 5, 6, 6, 8, 9, 0 };
				// Groups come from files skill0 to skill5, and the last group meeting its count
				// sets the level to i + 1, so stMaxSkill[0] and [7] are never read. b_9 is left
				// holding the skill5 data.
				for (int i = 1; i < 7; i++) {
					this.b_9 = this.loader.readXLSshort("/data/skill" + (i - 1) + ".data");
					byte count = 0;
					for (int j = 0; j < this.b_9.length; j += this.w) {
						if (this.rmsSkill[this.b_9[j]] != 1) {
							continue;
						}
						count++;
					}

					if (count >= stMaxSkill[i])
					{
						this.rmsOnealEvent[1] = ((short) (i + 1));
					}
				}

				break;
			}
			case 14:
				this.v = 0;
				this.b_9 = this.loader.readXLSshort("/data/skill" + this.u + ".data");
				break;
			case 15: {
				int weaponIndex;
				if ((weaponIndex = this.oneal.WuQi) != 0) {
					// WqOffset[1] holds ascending group starts. With starts 0, 10 and 25, weapon
					// 12 gives group 1, offset 2, and anything from 25 up falls in the last group.
					// WuQi 0 leaves q_2 and r_2 as they were.
					for (int i = 0; i < Info.WqOffset[1].length; i++) {
						if (weaponIndex < Info.WqOffset[1][i]) {
							this.q_2 = ((byte) (i - 1));
							this.r_2 = ((byte) (weaponIndex - Info.WqOffset[1][this.q_2]));
							break;
						}
						if (i != Info.WqOffset[1].length - 1)
						{
							continue;
						}
						this.q_2 = ((byte) i);
						this.r_2 = ((byte) (weaponIndex - Info.WqOffset[1][i]));
					}

				}

				break;
			}
			case 17: {
				Info.BuyInfo = this.loader.readXLSshort("/data/BuyInfo" + this.a_10[2] + ".data");
				int buynum = 0;
				int ss = 0;
				// Counts rows of BuyInfoLen entries, a trailing partial row included, so 30
				// entries of 6 give 5. The first entry of each row goes into e_3.
				for (int i = 0; i < Info.BuyInfo.length; i += Info.BuyInfoLen) {
					buynum++;
				}

				this.e_3 = new byte[buynum];
				for (int i = 0; i < Info.BuyInfo.length; i += Info.BuyInfoLen) {
					this.e_3[(ss++)] = ((byte) Info.BuyInfo[i]);
				}

				this.buy_len = ((byte) buynum);
				this.buy_p = 0;
				this.buy_l = 0;
				break;
			}
			case 18:
				// Below 9 items p_2 is 4. Otherwise 10 items give 3 + 1 - 1 = 3 and 9 give 2.
				if (this.d_2.size() < 9) {
					this.p_2 = 4;
				} else
				{
					this.p_2 = ((byte) (this.d_2.size() / 3 + this.d_2.size() % 3 - 1));
				}

				break;
			case 23:
				if (this.buyPoints[0] == 1) {
					this.h_2 = 0;
				} else
				{
					this.h_2 = 1;
				}

				break;
			case 25:
				this.d = -1;
				this.notice_mod = 0;
				this.a_10[16] = 0;
				// A new notice Npc is built only when z_2 is 0; otherwise the existing a_20 is
				// shown.
				if (this.z_2 == 0) {
					this.a_20 = new Npc();
					((Npc) this.a_20).addNpc(13, 0, 0, 0);
				}

				break;
			case 27:
				// Areas other than 3, 6, 9 and 11 leave o unchanged.
				if (this.a_10[2] == 3) {
					this.o = 0;
				} else
				if (this.a_10[2] == 6) {
					this.o = 1;
				} else
				if (this.a_10[2] == 9) {
					this.o = 2;
				} else
				if (this.a_10[2] == 11) {
					this.o = 3;
				}
				break;
			default:
				break;
		}

		// Assigned last so that orgGameState above records the state being left.
		GameLogic.gameState = state;
	}
}
