package com.galvelor.GameLib;

import com.galvelor.GameCore.Camera;
import com.galvelor.GameCore.Effect;
import com.galvelor.GameCore.Enemy;
import com.galvelor.GameCore.Npc;
import com.galvelor.GameCore.Oneal;
import com.galvelor.GameCore.Person;
import com.galvelor.GameCore.Unit;
import com.galvelor.GameTool.Resource;
import com.sina.utils.wma.WMANotify;
import game.MainCanvas;
import java.io.DataInputStream;
import java.util.Vector;
import javax.microedition.rms.RecordStore;

public class GameLogic implements WMANotify {
	public Resource loader;
	private Vector e_5;
	private int v_2;

	private MainCanvas a_15;
	public short moveb;
	public short movet;
	private int a = 0;
	private int e;
	public boolean isNewGame;
	private Camera a_11;
	public Oneal oneal;
	public Vector enemy;
	public Npc npc[];
	private Vector b_3;
	private Effect a_7;
	public int actKEY;
	public int WIDTH;
	public DataInputStream dis;
	private int c;
	private int d;

	private int f;
	private int g;
	private int h;
	private int i;
	public boolean isKnee;
 
	public int boxingGroup;
	public int boxingCount;
	public int boxing;
	private int o;
	public int add_arm;
	public int isAddSms;

	private Vector a_5;
	private int b;

	private int[] a_10;
	private int[][] a_17;
	private byte[] f_3;
	private byte[] g_3;
	private short[][] a_18;
  
	private byte[] h_3;
	public int isBoxingStage;
	
	public boolean isBuyWeapon;
	public int[] weaponPrice;
	public int[] weaponId;
	public int weaponCurrentPrice;
	private boolean g_4;
	public boolean isBAND6;
	private byte B;
	public int[] rmsOnealValue;
	public short[] rmsOnealEvent;
	private byte C;
	private byte D;
	private short[] c_7;
	private byte[] i_3;
	private byte[][] b_10;
	private byte[][] c_8;
	private int y_2;

	private RecordStore a_21;

	/**
	 * The previous value of slot 0 is kept in y_2 before being replaced.
	 */
	private void f(int value) {
		y_2 = a_10[0];
		a_10[0] = value;
	}

	/**
	 * Switches the player's weapon. The old weapon's row must be read and its images released
	 * before WuQi is overwritten, since the row is found through WuQi.
	 */
	private void a(int weapon, boolean loadNow) {
		a_5.removeAllElements();
		Effect fxin;
		for (int i = 0; i < b_3.size(); i++) {
			fxin = (Effect) this.b_3.elementAt(i);
			if (fxin.be_type == 0) {
				this.b_3.removeElementAt(i);
				// removeElementAt shifts later effects down; without the step back the next one
				// would be skipped.
				i--;
			}
		}
		this.i_3 = new byte[7];
		// Seven bytes per weapon: weapon 3 uses bytes 21 to 27.
		System.arraycopy(Info.WqInfo, this.oneal.WuQi * 7, this.i_3, 0,
				7);
		if (this.i_3[1] > 0)
			this.a_15.ToolImageClearOf(this.i_3[1], 0);
		if (this.i_3[3] > 0)
			this.a_15.ToolImageClearOf(this.i_3[3], 0);
		if (this.i_3[5] > 0)
			this.a_15.ToolImageClearOf(this.i_3[5], 0);
		this.oneal.WuQi = weapon;
		this.a_15.ChangeDome(this.oneal.WuQi);

		this.i_3 = new byte[7];
		System.arraycopy(Info.WqInfo, weapon * 7, this.i_3, 0, 7);
		if (loadNow) {
			if (this.i_3[1] > 0)
				this.a_15.ToolImageCreateOf(this.i_3[2],
						this.i_3[1]);
			if (this.i_3[3] > 0)
				this.a_15.ToolImageChangeOf(this.i_3[3],
						this.i_3[4]);
			if (this.i_3[5] > 0)
				this.a_15.ToolImageCreateOf(this.i_3[5],
						this.i_3[5]);
			this.oneal.ChangeStyle(this.i_3[0]);
			this.oneal.act_change(0);
			this.oneal.action(0);

		} else {
			// resources of the new weapon are loaded step by step later
			this.g_4 = true;
			C = 0;
			D = 4;
		}
	}


	/**
	 * Counts down to zero and never below.
	 */
	public void count_scr_clr() {
		if (this.a_10[13] > 0)
			this.a_10[13]--;
	}

	public void scr_clr_init(int i) {
		a_10[13] = i;
	}

	public void scr_slw_init(int i) {
		this.a_10[12] = i;
	}

	public void scr_free_init(int i) {
		this.a_10[11] = i;
	}

	public void scr_shk_init(int i) {
		this.a_10[10] = i;
	}

	public void runAction(Person p) {
		switch (p.xml_id) {
		case 0:
			if (p.curr_act == 24) {
				scr_slw_init(2);
			} else if (p.curr_act == 23) {
				scr_clr_init(2);
			} else if (p.curr_act == 2 && p.t_count == 0) {
				// With isAddSms 1 the weapon is only priced and flagged for purchase; otherwise
				// old and new ids go to h and g and the switch loads resources later.
				if (this.isAddSms == 1) {
					for (int i = 0; i < this.weaponId.length; i++) {
						if (weaponId[i] == this.add_arm) {
							weaponCurrentPrice = weaponPrice[i];
						}
					}
					p.act = 0;
					isBuyWeapon = true;

				} else {
					this.h = this.oneal.WuQi;
					this.g = this.add_arm;
					this.a(this.add_arm, false);
					p.act = 0;
				}
			} else if (p.curr_act != 2) {
				if (p.curr_act == 0) {
					// SP gain is capped at MAXSP.
					if (isTime()) {
						this.oneal.SP += this.rmsOnealValue[12];
						if (this.oneal.SP > this.oneal.MAXSP) {
							this.oneal.SP = this.oneal.MAXSP;
						}
					}
				} else if (p.curr_act == 1) {
					this.isKnee = false;
				}
			}

			// This cast assumes every xml_id 0 person is an Oneal; any other type throws
			// ClassCastException.
			switch (((Oneal) p).style) {
			case 1:
				if (p.curr_act == 21 && p.t_count == 2) {
					byte ei = SearchToEnemy(false);
					// A negative index means no target, so the jump is skipped.
					if (ei < 0)
						break;
					// Places p 30 pixels on the side the enemy faces and turns it back: face 0
					// becomes 1 and 1 becomes 0.
					p.x = ((Enemy) this.enemy.elementAt(ei)).x
							+ Unit.DIR[((Enemy) this.enemy.elementAt(ei)).face]
							* 30;
					p.face = (byte) ((((Enemy) this.enemy.elementAt(ei)).face + 1) % 2);
					p.y = ((Enemy) this.enemy.elementAt(ei)).y;
				}
				break;
			case 2:
				if (p.curr_act == 19 && p.t_count == 1) {
					this.a_7 = new Effect();
					this.a_7.NewEff(3, p.x + Unit.DIR[p.face] * 25,
							p.y - 3, p.face, p.AP, (byte) 0);
					this.b_3.addElement(this.a_7);
				} else if ((p.curr_act == 20) && (p.t_count == 1)) {
					if (p.WuQi == 8) {
						this.a_7 = new Effect();
						this.a_7.NewEff(3, p.x
								+ Unit.DIR[p.face] * 25, p.y - 3, p.face, p.AP,
								(byte) 0);
						this.a_7.be_act = 7;
						this.b_3.addElement(this.a_7);
						this.a_7 = new Effect();
						this.a_7.NewEff(6, p.x
								+ Unit.DIR[p.face] * 25, p.y - 3, p.face, p.AP,
								(byte) 0);
						this.a_7.be_act = 7;
						this.b_3.addElement(this.a_7);
						this.a_7 = new Effect();
						this.a_7.NewEff(7, p.x
								+ Unit.DIR[p.face] * 25, p.y - 3, p.face, p.AP,
								(byte) 0);
						this.a_7.be_act = 7;
						this.b_3.addElement(this.a_7);
						this.a_7 = new Effect();
						this.a_7.NewEff(8, p.x
								+ Unit.DIR[p.face] * 25, p.y - 3, p.face, p.AP,
								(byte) 0);
						this.a_7.be_act = 7;
						this.b_3.addElement(this.a_7);
						this.a_7 = new Effect();
						this.a_7.NewEff(9, p.x
								+ Unit.DIR[p.face] * 25, p.y - 3, p.face, p.AP,
								(byte) 0);
						this.a_7.be_act = 7;
						this.b_3.addElement(this.a_7);
						break;
					} else {
						this.a_7 = new Effect();
						this.a_7.NewEff(3, p.x
								+ Unit.DIR[p.face] * 25, p.y - 3, p.face, p.AP,
								(byte) 0);
						this.b_3.addElement(this.a_7);
						this.a_7 = new Effect();
						this.a_7.NewEff(6, p.x
								+ Unit.DIR[p.face] * 25, p.y - 3, p.face, p.AP,
								(byte) 0);
						this.b_3.addElement(this.a_7);
						this.a_7 = new Effect();
						this.a_7.NewEff(7, p.x
								+ Unit.DIR[p.face] * 25, p.y - 3, p.face, p.AP,
								(byte) 0);
						this.b_3.addElement(this.a_7);
						this.a_7 = new Effect();
						this.a_7.NewEff(8, p.x
								+ Unit.DIR[p.face] * 25, p.y - 3, p.face, p.AP,
								(byte) 0);
						this.b_3.addElement(this.a_7);
						this.a_7 = new Effect();
						this.a_7.NewEff(9, p.x
								+ Unit.DIR[p.face] * 25, p.y - 3, p.face, p.AP,
								(byte) 0);
						this.b_3.addElement(this.a_7);
						break;
					}
				}
				break;
			case 4:
				if (p.curr_act != 19) {
					// Leaving act 19 re-arms tip 65, so it shows once per uninterrupted use.
					isBAND6 = false;
				}
				if (p.curr_act == 15 && p.t_count == 1) {
					this.a_7 = new Effect();
					this.a_7.NewEff(2,
							p.x + Unit.DIR[p.face] * 50, p.y, p.face, p.AP,
							(byte) 0);
					this.b_3.addElement(this.a_7);
				} else if (p.curr_act == 19 && (p.t_count % 3) == 0) {
					addHp(1);
					if (!isBAND6) {
						tipsAddNew(65);
						isBAND6 = true;
					}
				} else if ((p.curr_act == 17) || (p.curr_act == 18) || p.curr_act == 20) {
					if (getIsKey(0)) {
						p.setPosition(0, -4);
					} else if (getIsKey(1)) {
						p.setPosition(0, 4);
					}
					if (getIsKey(2)) {
						p.setPosition(-6, 0);
					} else if (getIsKey(3)) {
						p.setPosition(6, 0);
					}
				}
				// Regeneration runs on every 16th value of a_10[16] and is capped at MAXHP.
				if ((this.a_10[16] % 16 == 0)) {

					this.oneal.HP += this.rmsOnealValue[22];
					if (this.oneal.HP > this.oneal.MAXHP) {
						this.oneal.HP = this.oneal.MAXHP;
					}
				}
				break;
			case 5:
				if ((p.curr_act == 14) && (p.t_count == 2)) {
					this.a_7 = new Effect();
					this.a_7.NewEff(0, p.x, p.y, p.face, p.AP,
							(byte) 0);
					this.b_3.addElement(this.a_7);
				} else if ((p.curr_act == 17) && (p.t_count == 24)) {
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
				this.a_7 = new Effect();
				this.a_7.NewEff(4, p.x + Unit.DIR[p.face] * 50,
						p.y - 3, p.face, p.AP, (byte) 1);
				this.b_3.addElement(this.a_7);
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
				p.x = this.oneal.x;
				p.y = this.oneal.y;
			}
			break;
		case 26:
			// B counts pending spawns: set to 20, one effect every third value of a_10[16], so
			// about 60 ticks in all.
			if (this.B > 0 && this.a_10[16] % 3 == 0) {
				this.a_7 = new Effect();
				this.a_7.NewEff(5, this.loader.nextRandom(
						-this.a_11.getX(), this.WIDTH), this.loader
						.nextRandom(this.movet, this.moveb - this.movet),
						p.face, p.AP, (byte) 1);
				this.b_3.addElement(this.a_7);
				this.B--;
			}
			if (p.curr_act == 13 && p.t_count == 14) {
				this.B = 20;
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
		this.v_2 = this.e_5.size();

		if (this.v_2 == 0) {
			this.e_5.addElement(u);

			return;
		}

		if (((Unit) this.e_5.elementAt(this.v_2 - 1)).y <= u.y) {
			this.e_5.addElement(u);

			return;
		}

		for (int i = 0; i < this.v_2; i++) {
			if (((Unit) this.e_5.elementAt(i)).y >= u.y) {
				this.e_5.insertElementAt(u, i);

				break;
			}
		}
	}

	/**
	 * Releases by code range: below 100 image type 0, 100–199 person data (code minus 100),
	 * 300–399 type 1, 400–499 type 2, 205 all room pairs. Other codes do nothing.
	 */
	private void c(int res) {
		int type = 0;

		if (res < 100) {
			this.a_15.ToolImageClearOf(res, type);
		} else if (res >= 100 && res < 200) {
			this.a_15.ToolXmlClearOf(res - 100);
		} else if (res >= 300 && res < 400) {
			this.a_15.ToolImageClearOf(res - 300, 1);
		} else if (res >= 400 && res < 500) {
			this.a_15.ToolImageClearOf(res - 400, 2);
		} else if(res == 205){
			// RoomRes holds pairs of id and type, so its length must be even.
			for (int f = 0; f < Info.RoomRes.length; f+=2) {
				if (Info.RoomRes[f + 1] == 0) {
					this.a_15.ToolImageClearOf(Info.RoomRes[f], 0);
				} else if (Info.RoomRes[f + 1] == 1) {
					this.a_15.ToolImageClearOf(Info.RoomRes[f], 1);
				}
			}
		}
	}

	/**
	 * Loads by the same code ranges as c. Codes 200 to 205 load fixed table sets, the save flag,
	 * the level map and room images.
	 */
	private void d(int res) {
		int type = 0;
		if (res < 100) {
			this.a_15.ToolImageCreateOf(res, type, 0);
		} else if (res >= 100 && res < 200) {
			this.loader.toolReadPersonXml(res - 100);
		} else if (res >= 300 && res < 400) {
			this.a_15.ToolImageCreateOf(res - 300);
		} else if (res >= 400 && res < 500) {
			this.a_15.FaceImageCreateOf(res - 400);
		} else if (res == 200) {
			Info.oneal_idx = this.loader.readXLSshort("/data/oneal_act.data");
			Info.enemy_idx = this.loader.readXLSbyte("/data/enemy_act.data");
			Info.enemy_ned = this.loader.readXLSbyte("/data/enemy_ned.data");
			Info.Effect_act = this.loader.readXLSbyte("/data/eff_act.data");
			Info.LoadRes = this.loader.readXLSshort2("/data/res.data");
			Info.PersonStyle = this.loader.readXLSbyte2("/data/enemy_syl.data");

			this.f_3 = this.loader.readXLSbyte("/data/ai_actor.data");
			this.g_3 = this.loader.readXLSbyte("/data/ai_count.data");
			this.a_18 = this.loader.readXLSshort2("/data/act_range.data");

			this.h_3 = this.loader.readXLSbyte("/data/be_act.data");
			Info.WqStr = this.loader.getTextByUTF("/data/WeaponStr.utf");

		} else if (res == 201) {
			Info.WqValue = this.loader.readXLSshort("/data/we_value.data");
			Info.tips = this.loader.getTextByUTF("/data/tips.utf");
			Info.EnemyList = this.loader.readXLSbyte2("/data/EnemyList.data");
			this.c_8 = this.loader.readXLSbyte2("/data/eValue.data");

			Info.npc_idx = this.loader.readXLSbyte("/data/npc_act.data");
			Info.MissStr = this.loader.getTextByUTF("/data/MissStr.utf");
			Info.MissName = this.loader.getTextByUTF("/data/MissName.utf");
			Info.TollInfo = this.loader.readXLSshort("/data/TollInfo.data");
			Info.TaskStr = this.loader.getTextByUTF("/data/EventStr.utf");
		} else if (res == 202) {
			// WqInfo must be loaded before any weapon switch reads it.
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
				// An empty store means a new game with e 0. Otherwise record 1 starts with the
				// new-game flag, and e becomes 1 only for a saved game in progress. On an
				// exception both stay unchanged.
				a_21 = RecordStore.openRecordStore("Master_1_Mod", true);
				if (a_21.getNumRecords() <= 0) {
					e = 0;
					isNewGame=true;
				} else {
					toolStartInputStream(a_21.getRecord(1));
					isNewGame=dis.readBoolean();
					if (!isNewGame) {
						e = 1;
					}
					toolCloseInputStream();
				}
				a_21.closeRecordStore();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} else if (res == 204) {
			// A value of 3 in rmsOnealEvent[2] reads "/data/lv3.data".
			this.b_10 = loader.readXLSbyte2("/data/lv"
					+ this.rmsOnealEvent[2] + ".data");
			
			this.loader.toolLoadMap(this.a_10[5]);
			this.loader.toolLoadSmallMap(this.a_10[5]);
		} else if(res == 205){
			for (int f = 0; f < Info.RoomRes.length; f+=2) {
				if (Info.RoomRes[f + 1] == 0) {
					this.a_15.ToolImageCreateOf(Info.RoomRes[f], 0, 0);
				} else if (Info.RoomRes[f + 1] == 1) {
					this.a_15.ToolImageCreateOf(Info.RoomRes[f]);
				}
				// b ends as the last positive id in RoomRes.
				if (Info.RoomRes[f]>0) {
					b=Info.RoomRes[f];
				}
			}
		 
		}
	}

	/**
	 * Takes the first slot whose id is -1 and resets its counter; with no free slot the id is
	 * dropped.
	 */
	private void a(int id, int param) {
		for (int i = 0; i < this.a_17.length; i++) {
			if (this.a_17[i][0] == -1) {
				this.a_17[i][0] = id;
				this.a_17[i][1] = 0;
				return;
			}

		}

	}

	/**
	 * Marks the slot free for reuse.
	 */
	private void e(int i) {
		this.a_17[i][0] = -1;
	}

	/**
	 * Loads or releases one resource per call so a stage change is spread over many frames. Codes
	 * 0 to c_7.length-1 release the previous set and the rest load the new one; when C reaches D
	 * the stage is built.
	 */
	private void o() {
		a_10[17]++;
		// Five entries per group: group 2, count 3 reads row 13.
		short[] res = Info.boxingRes[boxingGroup * 5 + boxingCount];
		int index = c_7.length;
		D = (byte) index;
		// D is a byte, so the combined count of old and new codes must stay under 128 or D wraps
		// negative.
		D += res.length;
		if (C < D) {
			if (C < index) {
				this.c(c_7[C]);
			} else {
				this.d(res[C - index]);
			}
			C++;
		} else {
			b();
			a_10[0] = 0;
			c_7 = null;
			// The codes just loaded become the set released on the next change.
			c_7 = res;
			C = 0;
			a_10[27] = 1;
			for (int j = 0; j < this.npc.length; j++) {
				this.npc[j] = new Npc();
			}
			// Each enemy takes four values in the row, so the row length must be a multiple of 4.
			for (int i = 0; i < Info.boxingBing[boxingGroup * 5 + boxingCount].length; i += 4) {
				this.buildEnemy(
						Info.boxingBing[boxingGroup * 5 + boxingCount][i],
						Info.boxingBing[boxingGroup * 5 + boxingCount][i + 1],
						Info.boxingBing[boxingGroup * 5 + boxingCount][i + 2],
						1,
						Info.boxingBing[boxingGroup * 5 + boxingCount][i + 3]);
			}
			boxing = 24;
			this.oneal.x = 230;
			this.oneal.y = 270;
			this.oneal.face = 0;
			this.oneal.faceTo = 0;
			this.a_11.initCamera();
			this.oneal.act = 0;
			this.actKEY = 0;
			this.isBoxingStage = 0;
			this.gameStateChangeTo(34, 0);
		}
	}

}
