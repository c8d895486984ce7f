package com.galvelor.GameLib;

import com.galvelor.GameCore.Camera;
import com.galvelor.GameCore.Effect;
import com.galvelor.GameCore.Enemy;
import com.galvelor.GameCore.Item;
import com.galvelor.GameCore.Mission;
import com.galvelor.GameCore.Npc;
import com.galvelor.GameCore.Oneal;
import com.galvelor.GameCore.Unit;
import com.galvelor.GameCore.prop;
import com.galvelor.GameTool.Resource;
import com.sina.utils.wma.WMANotify;
import game.MainCanvas;
import java.util.Vector;

/**
 * Per-tick game logic for map events, enemy AI, deaths, pickups and the weapon style change.
 */
public class GameLogic implements WMANotify{
	//---------------变量-------------------------//
	private int a = 0;
	private int b;
	public Resource  loader;
	private int e;
	public Oneal oneal;
	// > 0: drop the old weapon as an item when the style change ends
	private int g;
	// id of the weapon item to drop
	private int h;
	// index in c_2 of the picked-up weapon item
	private int i;
	public Vector enemy;
	private Vector a_5, b_3;
	private Effect a_7;
	public Npc[] npc;
	private int j;
	public int curNpcID;
	private Enemy a_8;
	private Vector c_2,d_2;
	private Item a_9;
	public Mission task;
	private int[] a_10;
	private Camera a_11;
	public int[] rmsOnealValue;
	public byte[] rmsSkill;
	private int[] b_5;
	private int k;
	public short[] rmsOnealEvent;
	public short[] rmsWeaponValue;
	private byte b_7;
	public int enemy_id,boss_id;
	private MainCanvas a_15;
	public int SmsState;
	public boolean isBuy;

	public  int boxingLv;
	public  int boxingGroup;
	public  int boxingCount;
	private int l;
	private int m;
	private int n;
	private byte x,y;
	private boolean d_5;
	// event id [0] and countdown [1] per slot
	private int[][] a_17;
	private byte[] f_3;
	private byte[] g_3;
	private short[][] a_18;

	public int isBoxingStage;
	public int isBoxingLv;
	public boolean isBuyFuhuo;
	
	// style change: current step, step count and data ([0] is the new style)
	private byte C;
	private byte D;
	private byte[] i_3;
	private boolean g_4;

	private void g() {
		d_5 = false;

		// A slot is live while its event id is >= 0. Its countdown drops by one per call, and the
		// event runs on the call where it is 0.
		for (int i = 0; i < a_17.length; i++) {
			if (a_17[i][0] >= 0) {
				if (a_17[i][1] == 0) {
					// 该事件的执行时间到了
					// 先在事件表里找出该事件
					for (int j = 0; j < Info.event[a_10[3]].length; j++) {
						// 找到该事件,开始循环执行每一个分段(group)
						if (a_17[i][0] == Info.event[a_10[3]][j][0]) {
							// An event row holds its id at [0], and segment k sits at k*6..k*6+5:
							// five arguments for a(), then a jump target. Segment 0 is the header,
							// so the run starts at 1. A target at or past length/6 ends the chain.
							int seg = 1;
							while (seg < Info.event[a_10[3]][j].length / 6) {
								d_5 = false;
								a(
										Info.event[a_10[3]][j][seg * 6],
										Info.event[a_10[3]][j][seg * 6 + 1],
										Info.event[a_10[3]][j][seg * 6 + 2],
										Info.event[a_10[3]][j][seg * 6 + 3],
										Info.event[a_10[3]][j][seg * 6 + 4]);
								// d_5 is cleared before each call. When it comes back true, the
								// chain steps to the next segment in order.
								if (d_5) {
									seg++;
									continue;
								}
								// 没有发生碰撞则跳到该分段指定的分段
								seg = Info.event[a_10[3]][j][seg * 6 + 5];
							}
							e(i);
						}
					}
					e(i);
				} else if (a_17[i][1] > 0) {
					a_17[i][1]--;
				}
			}
		}

		// load next map
		if (rmsOnealEvent[0] >= 0) {
			// A map change places oneal at a_10[8], a_10[9] and returns, so the rest of this
			// tick's event handling is skipped.
			a_10[3] = rmsOnealEvent[0];
			oneal.x = a_10[8];
			oneal.y = a_10[9];
			b();
			return;
		}

		if (rmsOnealEvent[0] == -2) {

			// Rebuilds the whole save state with fresh arrays and a two-item starting inventory
			// before going to state 3.
			if (rmsOnealEvent[2] == 5 && rmsOnealEvent[8] == 2) {
				// 重置oneal 的各种属性，使增加的属性消失
				rmsOnealValue = new int[37];
				rmsOnealValue[1] = 30;
				rmsOnealValue[3] = 50;
				rmsOnealValue[5] = 10;
				rmsOnealValue[0] = 200;
				rmsOnealValue[2] = 20;
				rmsOnealValue[4] = 160;
				a_10 = new int[32];
				a_15.getCountTotal(a_10);
				rmsOnealEvent = new short[24];
				b_5 = new int[2];
				rmsSkill = new byte[62];
				rmsWeaponValue = new short[112];
				a_17 = new int[10][2];
				loader.toolReadPersonXml(0);
				// 道具
				c_2 = new Vector();
				d_2 = new Vector();
				oneal.UpdataValue(rmsOnealValue, rmsWeaponValue);
				oneal.Reset();
				prop item1 = new prop(10, 0, 0);
				prop item2 = new prop(10, 0, 3);
				d_2.addElement(item1);
				d_2.addElement(item2);
				k = 0;
			}

			a_10[25] = 0;
			gameStateChangeTo(3, 0);
		}
		if (rmsOnealEvent[12] == 1 && a_10[18] == 1) {
			PushEnemy(0, 6);
		}
	}

	private void h() {
		// Enemy AI is frozen while a_10[1] is positive.
		if (a_10[1] > 0) {
			return;
		}

		Enemy e;

		for (int i = 0; i < enemy.size(); i++) {
			a_8 = (Enemy) enemy.elementAt(i);
			if (!a_8.isDead) {
				e = a_8;
				// An enemy whose body span covers oneal.x keeps its facing, so it does not flip
				// every frame.
				if(e.curr_act<=1){
					if (e._l > oneal.x) {
						e.face = 1;
					} else if (e._r < oneal.x) {
						e.face = 0;
					}					
				}	

				if (isTime() && e.debuff > 0) {

					if (e.debuffCount > 0) {
						e.HP -= e.debuff;
						e.debuffCount--;
						a(8, e.x, e.y, e.face);
					}
				}
				loader.math_abs(e.x - oneal.x);
				e.y_dis = loader.math_abs(e.y - oneal.y);

				// advances the random sequence
				loader.nextRandom(0, 100);

				// f_3 holds 11 entries per style, and columns 1..10 are picked at random. g_3
				// holds 5 counts per style indexed by model, so the picked model sets how long it
				// lasts.
				if (e.ai_model == 0) {
					e.ai_model = f_3[e.style * 11
							+ (loader.nextRandom() % 10) + 1];
					e.ai_count = g_3[e.style * 5 + e.ai_model];
					e.setAIPoint(oneal.x, oneal.y);
				}
				switch (e.ai_model) {
				case 1: {
					int id = 0;

					// The bits combine into a direction: 4 left, 2 right, 8 up, 16 down. For
					// example, 4 + 8 = 12 moves up-left. These match the dir values used in cases
					// 3 and 4.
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

						e.ai_model = f_3[e.style * 11
								+ (loader.nextRandom() % 10) + 1];
						e.ai_count = g_3[e.style * 5 + e.ai_model];
					}

					a(
							a_8,
							loader.math_abs(e.x - oneal.x),
							loader.math_abs(e.y - oneal.y),
							a_18[a_8.style]);

					if (e.ai_count <= 0) {
						e.ai_model = 0;
					}
				}
					break;
				case 2:
					a_8.act = 0;

					if (a_8.ai_count <= 0) {
						a_8.ai_model = 0;
					}
					break;
				case 3:
					e.act = 1;

					// Cases 3 and 4 alternate: x is closed to within 8 px, then y to within 3 px,
					// until the counter runs out or the bodies overlap.
					if (e.x - e.ai_px > 8) {
						e.dir = 4;
					} else if (e.x - e.ai_px < -8) {
						e.dir = 2;
					} else {
						e.ai_model = 4;
					}
					if (rect2(e._getBeaAera(), oneal._getBeaAera())) {

						e.ai_model = f_3[e.style * 11
								+ (loader.nextRandom() % 10) + 1];
						e.ai_count = g_3[e.style * 5 + e.ai_model];
					}

					a(
							a_8,
							loader.math_abs(e.x - oneal.x),
							loader.math_abs(e.y - oneal.y),
							a_18[a_8.style]);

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

						e.ai_model = f_3[e.style * 11
								+ (loader.nextRandom() % 10) + 1];
						e.ai_count = g_3[e.style * 5 + e.ai_model];
					}

					if (e.ai_count <= 0) {
						e.ai_model = 0;
					}

					a(
							a_8,
							loader.math_abs(e.x - oneal.x),
							loader.math_abs(e.y - oneal.y),
							a_18[a_8.style]);
					break;
				default:
					break;
				}

				// The counter drops every tick whatever the model is. Kneeling by oneal forces
				// every enemy into idle model 2.
				this.a_8.ai_count--;

				if (oneal.inKnee) {
					this.a_8.ai_model = 2;
				}
			}
		}
	}

	private void i() {
		for (int i = 0; i < enemy.size(); i++) {
			a_8 = (Enemy) enemy.elementAt(i);

			if (a_8.isDead) {
				continue;
			}

			switch (a_8.ai_model) {
			case 0:
				a_8.act = 0;
				break;
			case 7:
				if (a_10[0] == 0) {
					a_8.ai_model = 0;
				}
				break;
			case 10:
				a_8.act = 2;

				// An attack that lands while the enemy is in action 9 turns into model 16, which
				// holds action 9 until ai_count expires.
				if (a_8.curr_act == 9) {
					a_8.act = 4;
					a_8.ai_model = 16;
					break;
				}

				a_8.ai_model = 0;
				break;
			case 11:
				a_8.act = 3;

				if (a_8.xml_id > 22 && a_10[16] % 2 == 0) {
					a_8.ai_model = 0;
					break;
				}

				if (a_8.curr_act == 9) {
					a_8.act = 4;
					a_8.ai_model = 16;
					break;
				}

				a_8.ai_model = 0;
				break;
			case 12:
				a_8.act = 4;
				a_8.ai_model = 0;
				break;
			case 13:
				a_8.act = 6;
				scr_shk_init(4);
				a_8.ai_model = 0;
				break;
			case 14:
				a_8.act = 5;

				if (a_8.curr_act == 9) {
					a_8.act = 4;
					a_8.ai_model = 16;
					break;
				}

				a_8.ai_model = 0;
				break;
			case 15:
				a_8.act = 8;
				a_8.ai_model = 16;
				a_8.ai_count = 60;
				break;
			case 16:
				a_8.act = 9;

				if (a_8.ai_count <= 0) {
					a_8.ai_model = 0;
				}
				break;
			case 17:
				a_8.act = 7;

				if (a_8.ai_count <= 0) {
					a_8.yun = false;
					a_8.ai_model = 0;
				}
				break;
			case 18:
				a_8.act = 10;
				a_8.ai_model = 0;
				break;
			case 29:
				a_8.act = 11;
				break;
			default:
				break;
			}

			// Stun overrides any model on every tick, until model 17's counter clears yun.
			if (a_8.yun == true) {
				a_8.ai_model = 17;
			}
		}
	}

	private Enemy a(Enemy e, int dx, int dy, short[] attackRange) {
			if (e.isAttacter) {			
			return e;
		}
		
		int j=0;

			// attackRange is read in groups of 4: dx limit, dy limit, percent chance, attack
			// style. Only the first group whose box holds the distance counts, and a failed roll
			// does not try later groups. Attacks are only tried when a_10[16] is a multiple of 3.
			for (j = 0; j < attackRange.length; j += 4) {
				if (dx < attackRange[j] && dy < attackRange[j + 1] && !e.inAtt) {
					if (a_10[16]%3!=0) {
						continue;
					}
					if (loader.nextRandom(0, 100) < attackRange[j + 2]) {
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

	private void j() {
		if (!oneal.isDead) {
			if (oneal.HP <= 0 ) {
				oneal.isDead = true;
				oneal.act_change(4);
			}
		} else if (oneal.Over) {
			// Boxing mode: stage 1 means oneal lost and is restored with the saved HP and SP.
			// Stage 2 means the last enemy was removed.
			isBoxingStage=1;
		}

		for (int i = 0; i < enemy.size(); i++) {
			a_8 = (Enemy) enemy.elementAt(i);

			if (a_8.isDead && a_8.Over) {
				enemy.removeElementAt(i);
				if(enemy.isEmpty()){
					isBoxingStage=2;
				}
			} else if (a_8.HP < 0 && !a_8.isDead && a_8.curr_act != 4) {
				a_8.isDead = true;
				a_8.act_change(11);
				a_8.Over = false;
			}
		}
		if( isBoxingStage==1){
			oneal.Reset();
			a(l, true);		
			oneal.UpdataValue(rmsOnealValue, rmsWeaponValue);
			oneal.HP=m;
			oneal.SP=n;
			a_10[25]=1;
			gameStateChangeTo(3, 0);
			
			return ;
		}
		if(isBoxingStage == 2){
			// The fifth win (count 4) ends the run instead of loading another round.
			if(boxingCount==4){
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
			gameStateChangeTo(32, 0);
		}
		

	}

	private void k() {
		if (!oneal.isDead) {
			if (oneal.HP <= 0) {

				for (int i = 0; i < d_2.size(); i++) {
					prop ii = (prop) d_2.elementAt(i);
					// Item 15 revives oneal and is used up one at a time. The return skips enemy
					// handling for this tick.
					if (ii.id == 15) {
                         tipsAddNew(55);
						oneal.Reset();
						ii.num--;
						if(ii.num==0)
							{
							d_2.removeElementAt(i);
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
				gameStateChangeTo(35, 0);
				SmsState=4;
				return;
			}
			else{
				gameStateChangeTo(4, 0);	
				isBuyFuhuo=true;
			}
		}

		for (int i = 0; i < enemy.size(); i++) {
			a_8 = (Enemy) enemy.elementAt(i);

			if (a_8.isDead && a_8.Over) {
				// add item
				buildDrop(a_8._id, a_8.x, a_8.y);

				// add experience
				AddXp(a_8);
				// These ids are list indices, so they are cleared when that index is removed.
				// boss_id is found again in l() while it is -1.
				if (i == enemy_id) {
					enemy_id = -1;
				}

				if (i == boss_id) {
					boss_id = -1;
				}

				// life when kill enemy
				if (oneal.style == 3) {
					oneal.HP += rmsOnealValue[23];

					if (oneal.HP > oneal.MAXHP) {
						oneal.HP = oneal.MAXHP;
					}
				}
				a(5000+a_8.nameID, 0);
				// A type 1 task counts a kill when para1 matches the enemy name and para4 is -1 or
				// the current style.
				if (task != null && task.MissStart && task.TYPE == 1
						&& (task.para4 == -1 || task.para4 == oneal.style)
						&& task.para1 == a_8.nameID) {
					task.value2++;
				}

				enemy.removeElementAt(i);
				
				if (enemy.isEmpty()) {
					boss_id = -1;
					b_7 = -1;
					
					a(3000, 0);
				}
			} else if (a_8.HP < 0 && !a_8.isDead && a_8.curr_act != 4) {
				a_8.isDead = true;
				a_8.act_change(11);
				a_8.Over = false;
			}
		}
	}

	private void l() {
		oneal.setSpeed(Info.WqSpeedOffset[oneal.style],
				Info.WqSpeedOffset[oneal.style]);

		if (oneal.style == 5) {
			if (rmsOnealValue[21] > 0) {
				// Style 5 cannot move while rmsOnealValue[21] is positive.
				oneal.setSpeed(0, 0);
			}
		}

		oneal.action(a_10[11]);
		a(oneal);
		a((Unit) oneal);
		runAction(oneal);

		for (int i = 0; i < enemy.size(); i++) {
			a_8 = (Enemy) enemy.elementAt(i);
			a_8.action(a_10[11]);
			a((Unit) a_8);
			b(a_8);
			a(a_8);
			runAction(a_8);

			if (a_8.isBoss && (boss_id == -1)) {
				boss_id = i;
			}
		}
		

		for (int i = 0; i < b_3.size(); i++) {
			a_7 = (Effect) b_3.elementAt(i);
			a_7.action(a_10[11]);

			if (!a_7.enable) {
				b_3.removeElementAt(i);
				continue;
			}

			a(a_7);
		}

		for (int i = 0; i < a_5.size(); i++) {
			a_7 = (Effect) a_5.elementAt(i);

			// a_5 effects are ticked with 0 instead of a_10[11].
			a_7.action(0);
			if (!a_7.enable) {
				a_5.removeElementAt(i);
				continue;
			}
		}

		curNpcID = -1;

		for (int i = 0; i < npc.length; i++) {
			if (npc[i].enable) {
				b(i);

				if(npc[i].function !=1 && npc[i].function != 2 && a_10[0] == 0){
					if(npc[i].x>oneal.x){
						npc[i].face=1;
					}else{
						npc[i].face=0;
					}
				}
				npc[i].action(a_10[11]);
				a((Unit) npc[i]);

				if (rect2(npc[i]._getAttAera(), oneal._getBeaAera())) {
					// When several NPCs overlap oneal, the last one in the array wins.
					curNpcID = i;
				}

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

		for (int i = 0; i < c_2.size(); i++) {
			a_9 = (Item) c_2.elementAt(i);
			a_9.action(a_10[11]);
			a(a_9);

			if (a_9.enable == false) {
				c_2.removeElementAt(i);
				continue;
			}
		}
		

		if (g_4) {
			// Image work is split over ticks, one step per tick, until C reaches D. Only then is
			// the change applied.
			if (C < D) {
				if (C == 1) {
					if (i_3[1] > 0)
						a_15.ToolImageCreateOf(i_3[2], i_3[1]);
				} else if (C == 2) {
					if (i_3[3] > 0) {
						a_15.ToolImageChangeOf(i_3[3], i_3[4]);
					}
				} else if (C == 3) {
					if (i_3[5] > 0) {
						a_15.ToolImageCreateOf(i_3[5], i_3[5]);
					}
				}
				C++;
			}

			else {
					if (h > 0) {
						a_9 = new Item();
						a_9.NewItem(31, h, oneal.x, oneal.y);
						
						// Weapon records take 4 shorts per id: owned flag, star, and two values.
						// For example, h = 3 uses 12..15.
						a_9.SetItem(rmsWeaponValue[(h << 2) + 1],
								rmsWeaponValue[(h << 2) + 2],
								rmsWeaponValue[(h << 2) + 3]);
						// The dropped weapon is appended at the end, so index this.i still points
						// at the picked-up item below.
						c_2.addElement(a_9);
					}
					
				

				if (g > 0) {
					a_9 = (Item) c_2.elementAt(this.i);

					if (rmsWeaponValue[(a_9.curr_Item << 2)] == 0) {
						// 刚拾取到的武器
						rmsWeaponValue[(a_9.curr_Item << 2)] = 1;
						rmsWeaponValue[(a_9.curr_Item << 2) + 1] = (short) a_9.armValue[0];
						rmsWeaponValue[(a_9.curr_Item << 2) + 2] = (short) a_9.armValue[1];
						rmsWeaponValue[(a_9.curr_Item << 2) + 3] = (short) a_9.armValue[2];

						tipsAddNew(21);
					} else {
						if (a_9.armValue[0] > rmsWeaponValue[(a_9.curr_Item << 2) + 1]) {
							//星级比以前高
							rmsWeaponValue[(a_9.curr_Item << 2) + 1] = (short) a_9.armValue[0];

							tipsAddNew(22);
						}
					}
					c_2.removeElementAt(this.i);
				}

				g_4 = false;
				// The style must change before UpdataValue so the values are taken for the new
				// weapon.
				oneal.ChangeStyle(i_3[0]);
				oneal.UpdataValue(rmsOnealValue, rmsWeaponValue);
				a_15.ChangeDome(oneal.WuQi);
				a(1000 + oneal.WuQi, 0);
			}
		}
		b(oneal);
		a_11.cameraProcess();
	}

	
	
	
}
