package com.galvelor.GameLib;

import com.galvelor.GameCore.Camera;
import com.galvelor.GameCore.Effect;
import com.galvelor.GameCore.Enemy;
import com.galvelor.GameCore.Item;
import com.galvelor.GameCore.Npc;
import com.galvelor.GameCore.Oneal;
import com.galvelor.GameCore.Person;
import com.galvelor.GameCore.Unit;
import com.galvelor.GameTool.Resource;
import com.sina.utils.wma.WMANotify;
import game.MainCanvas;
import java.util.Vector;

public class GameLogic implements WMANotify {
	//-----------------------------------------
	private int a = 0;
	private int b;
	private int d;
	public Resource loader;
	private int f;
	public int WIDTH;
	public int HEIGHT;
	public int WIDTH_H;
	public int HEIGHT_H;
	public Oneal oneal;
	private int g;
	private int h;
	private int i;
	public Vector enemy;
	private Vector b_3;
	private Effect a_7;
	public Npc[] npc;
	private int j;
	private Enemy a_8;
	private Vector c_2;
	private Item a_9;
	private int[] a_10;
	private Camera a_11;
	public short movet;
	public short movel;
	public short mover;
	public short moveb;
	public int[] rmsOnealValue;
	public short[] rmsOnealEvent;
	public short[] rmsWeaponValue;
	private MainCanvas a_15;
	public byte[] buyPoints;
	public int SmsState;
	public boolean isBuy;
	public int actKEY;
	private byte s;
	private byte x;
	private byte y;
	private int u_2;
	private boolean d_5;
	private int z_2;
	public int notice_mod;
	//------------------------------------------

	private int a(int cmd,int p1,int p2,int p3,int p4){
		// Only commands 1 and 2 produce a result. Every other command returns -1.
		int result=-1;
		switch(cmd){
		case 1://CONDITIONS
			// Runs p1 as a nested command with p2..p4 as its arguments. d_5 is true only when that
			// returns above zero, which in practice means an IFDATA test held.
			result=a(p1, p2, p3, p4, 0);
			if (result > 0) { d_5=true; }
			else { d_5=false; }
			break;
		case 2://IFDATA
			result = 0;
			// p2 selects the comparison: 0 is ==, then >=, <=, > and <. Any other value leaves
			// result at 0.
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
		case 3:
			j(p1);
			break;
		case 4:
			i(p1);
			break;
		case 5://MOVE
			if(p1==0){
				oneal.act=1;
			}else{
				// Turns the direction number into a bit mask, e.g. p1 = 2 gives 4.
				int dir = 0 | (1 << p1);
				if (dir != 0) { oneal.setMove(dir, 1); }
			}
			break;
		case 6:{//AI_AUTO
			Enemy target = (Enemy)enemy.elementAt(p1);
			int temp = 0 | (1 << p2);
			if (temp != 0) { 
				target.setMove(temp, 1);
				target.act_change(1);
			}
			target.faceTo = (byte)p3; target.face = (byte)p3;
			target.ai_model = 7;
			break;
		}
		case 7://hero position
			oneal.x = p1; oneal.y = p2;
			oneal.face=(byte)p3;oneal.faceTo=(byte)p3;
			a_11.initCamera();
			break;
		case 8:{//CORD
			Enemy target = (Enemy)enemy.elementAt(p1);
			target.x = p2;target.y = p3;
			target.face = (byte)p4;
			break;
		}
		case 9://NPC position
			npc[p1].x = p2; npc[p1].y = p3;
			npc[p1].face = (byte)p4;
			break;
		case 10://MOVETO_X
			a_11.CameraMod=1;
			// Stores the left edge of the view so that p1 is centred. For example, p1 = 300 with
			// WIDTH_H = 120 gives 180.
			a_11.record_map_x = p1 - WIDTH_H;
			break;
		case 12://CAMERA
			if(p1==0){a_11.setFocus(oneal);}
			else if(p1==1){
				Enemy target=((Enemy)enemy.elementAt(p2));
				a_11.setFocus(target);
			}else if(p1==2){
				a_11.setFocus(npc[p2]); 
			} 
			break;
		case 13://CAMERA
			a_11.CameraMod = 0;
			break;
		case 15://CHR_ADDTO
			buildEnemy(p1,p3,p4,1,0);
			break;
		case 16:{//CREATE_CHR
			Enemy target = (Enemy)(enemy.elementAt(p1));
			target.nameID = p2;
			target._id = p3;
			target.face = (byte)p4;
			initEnemyInfo(target);
			break;
		}
		case 17://CHR_STATUS
			((Enemy)enemy.elementAt(p1)).changeXml(p2,p3);
			break;
		case 18://CHR_STAND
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
		case 19://RECORD
			if(p2==5) { rmsOnealEvent[p1] = (short)p3; }
			else if(p2==6) { rmsOnealEvent[p1] += p3; }
			break;
		case 20://TOOLTIPS
			tipsAddNew(p1);
			// Tips 43..48 also clear key input and make the hero stand.
			if(p1 >= 43 && p1 <= 48){
				actKEY=0;
				d = 0;
				oneal.act_change(0);
			}
			break;
		case 21://NEWITEM
			a_9 = new Item();
			a_9.NewItem(32, p1, p2, p3);
			c_2.addElement(a_9);
			break;
		case 22://ITEM
			if(p4==0){buildWeapon(p1, p2, p3, 0);}
			else{buildWeapon(p1, oneal.x, oneal.y, 0);}
			break;
		case 23://ARM_UP
			b(p1, p2);
			break;
		case 24://switch weapon
			h(p1);
			break;
		case 25://NCPSHOW
			if(p2==0){ npc[p1].enable=false; }else{ npc[p1].enable=true; }
			break;
		case 26://ACT_CHANGE
			if(p1==0) { oneal.act=(byte)p3; }
			else if(p1==1) { ((Enemy)enemy.elementAt(p2)).act_change(p3); }
			else if(p1==2) { npc[p2].act_change(p3); }
			break;
		case 27://SHOW
			z_2 = p1;
			notice_mod = 0;
			gameStateChangeTo(25,0);
			break;
		case 28://screen shake
			scr_shk_init(p1);
			break;
		case 29://DIR_CHANGE
			if(p1==0){ 
				oneal.faceTo=(byte)p3; oneal.face=(byte)p3;
				oneal.dir = 0 | (1 << p3);
				a_11.initCamera();
			}else if(p1==1){
				Enemy target=((Enemy)enemy.elementAt(p2));
				target.face=(byte)p3; target.faceTo=(byte)p3; 
				target.dir = 0 | (1 << p3);
			}else if(p1==2){
				npc[p2].face=(byte)p3; npc[p2].faceTo=(byte)p3; 
				npc[p2].dir = 0 | (1 << p3);
			}
			break;
		case 31://clear enemies
			// Any enemy indices that later commands pass in must refer to enemies added after this
			// clear.
			enemy.removeAllElements();
			break;
		case 32://ADDNPC
			npc[p1].addNpc(p2,p3,p4,0);
			break;
		case 33://PROPNPC
			npc[p1].function = (byte)p2;
			npc[p1].face = (byte)p3;
			if(p2==2){
				rmsOnealEvent[16] = (short)a_10[2];
				rmsOnealEvent[17] = (short)a_10[3];
				rmsOnealEvent[18] = (short)npc[p1].x;
				rmsOnealEvent[19] = (short)npc[p1].y;
			}
			break;
		case 34://BOSS
			((Enemy)enemy.elementAt(p1)).isBoss=true;
			break;
		case 35:{//place the hero at door p2 of room p1
			int srcId = p1;
			a_10[3] = p1;
			// Each door uses 8 consecutive entries per room, so door 2 of a room starts at entry
			// 16. Entry 0 is the door type, +3 the destination room and +4 the destination door. A
			// type outside 0..3 leaves a_10[8] and a_10[9] as they were, and the hero is placed at
			// those old values.
			int doorOffset = p2 << 3;
			// Types 0 and 1 take x from entry 1 of the destination door and y from room info 6 or
			// 7. Types 2 and 3 take x from room info 4 or 5 and y from the destination door.
			switch (Info.RoomDoor[srcId][doorOffset]) {
			case 0: {
				short dstRoom = Info.RoomDoor[srcId][doorOffset + 3];
				short dstDoor = Info.RoomDoor[srcId][doorOffset + 4];
				a_10[8] = Info.RoomDoor[dstRoom][(dstDoor << 3) + 1];
				a_10[9] = Info.RoomInfo[srcId][6];
				break;
			}
			case 1: {
				short dstRoom = Info.RoomDoor[srcId][doorOffset + 3];
				short dstDoor = Info.RoomDoor[srcId][doorOffset + 4];
				a_10[8] = Info.RoomDoor[dstRoom][(dstDoor << 3) + 1];
				a_10[9] = Info.RoomInfo[srcId][7];
				break;
			}
			case 2: {
				short dstRoom = Info.RoomDoor[srcId][doorOffset + 3];
				short dstDoor = Info.RoomDoor[srcId][doorOffset + 4];
				a_10[8] = Info.RoomInfo[srcId][4];
				a_10[9] = Info.RoomDoor[dstRoom][(dstDoor << 3) + 1];
				break;
			}
			case 3: {
				short dstRoom = Info.RoomDoor[srcId][doorOffset + 3];
				short dstDoor = Info.RoomDoor[srcId][doorOffset + 4];
				a_10[8] = Info.RoomInfo[srcId][5];
				a_10[9] = Info.RoomDoor[dstRoom][(dstDoor << 3) + 1];
				break;
			}
			}
			oneal.x = a_10[8]; oneal.y = a_10[9];
			b();
			break;
		}
		case 36:
			a_10[5] = p1; a_10[6] = p2; a_10[7] = p3;
			a_10[25] = 0; gameStateChangeTo(3,0);
			break;
		case 37://ACT_CHANGE
			if(p1==0) { oneal.act=(byte)p3; }
			else if(p1==1) { ((Enemy)enemy.elementAt(p2)).act=(byte)p3; }
			else if(p1==2) { npc[p2].act=(byte)p3; }
			break;
		case 38://Knee
			if(p1==0){ oneal.inBand = true; }
			else{ oneal.inKnee = true; }
			break;
		case 39://hide all NPCs
			for(int i=0;i<npc.length;i++){npc[i].enable=false;}
			break;
		case 40:
			g(p1);
			break;
		case 41://SMS
			// With buyPoints[0] == 1, command 0 runs i(10) directly instead of opening state 35.
			if(buyPoints[0]==1&&p1==0){
				i(10);
			}else{
				gameStateChangeTo(35,0);
				SmsState = p1;
				isBuy = true;
			}
			break;
		case 42:{//SMSNEWITEM
			a_9 = new Item();
			a_9.NewItem(31, p1, p2, p3);
			int[] data = new int[3];
			data[1] = Info.WqValue[p1*Info.WqValueLen+1];
			data[2] = Info.WqValue[p1*Info.WqValueLen+2];
			data[0] = Info.WqValue[p1*Info.WqValueLen+5];
			a_9.SetItem(data[0], data[1], data[2]);
			a_9.isSmsBuy=1;
			// The item is offered only while the stored value is still below the cap in table
			// entry 5.
			if(rmsWeaponValue[(p1<<2)+1]<data[0]){
				c_2.addElement(a_9);
			}
			break;
		}
		}
		return result;
	}		
	
	private void g(int mode){ //40
        a_10[29] = mode;
        // Modes other than 1 and 2 leave a_10[30] unchanged.
        if(mode==1){
            a_10[30] = 55;
        }else if(mode==2){
            a_10[30] = HEIGHT_H;
        }
    }
	
    private void h(int weaponId) {//24
        GameLogic GL = this;
        // Keep this order: ChangeDome reads oneal.WuQi after the a(weaponId, true) call, and the
        // stats are recomputed last.
        if(GL.oneal.style==7){ GL.x = 0; }
        GL.a(weaponId,true);
        GL.a_15.ChangeDome(oneal.WuQi);
        GL.oneal.UpdataValue(rmsOnealValue, rmsWeaponValue);
    }

	public boolean rect1(int[] rect, int x, int y) {
	    // Edges count as inside.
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
		// A zero-width second rectangle never collides.
		if(rect2[0]==rect2[2]) {return false;}
		// Comparisons are strict, so rectangles that only touch edges do not overlap. For example,
		// [0,0,10,10] and [10,0,20,10] gives false.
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
	private void a(Unit unit) {
	    // Units up to 32 pixels beyond the screen still count as visible. When setParams() returns
	    // false, isViewArea keeps its previous value.
	    if(unit.setParams()) {
	    	unit.isViewArea = pointerInRect(unit.x + a_11.getX(),
	    			unit.y + a_11.getY(), 0 - 32, 0 - 32, WIDTH + 32, HEIGHT + 32);
	    }
	}

	/**
	 * Keeps the person inside the movable area.
	 */
	private void b(Person person) {
	    // Clamping is skipped entirely while a_10[0] is nonzero.
	    if (a_10[0] != 0) {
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
	private boolean a(Unit attUnit,Unit beaUnit) {
   if(attUnit.isAttack&&beaUnit.isBeattack){
		if (rect2(attUnit._getAttAera(), beaUnit._getBeaAera())) {
   return true;
 }
	}	return false;
	}	

	private void i(int value) {//4
		GameLogic GL = this;
		GL.f(1);
		GL.d = -1;GL.actKEY=0;
		GL.oneal.inAtt=false;GL.oneal.inBand=false;
		GL.oneal.inKnee=false;GL.oneal.act=0;
		GL.oneal.act_change(0);
		// Style 7 is left by restoring the style saved in event slot 13.
		if(GL.oneal.style==7){
			GL.oneal.ChangeStyle(GL.rmsOnealEvent[13]); 
			GL.x = 0;
		}

		GL.a_10[14] = value;
		GL.u_2 = 0;
		GL.a_10[15] = 0;
		GL.rmsOnealEvent[12]=0;
		for (int i=0;i<GL.enemy.size();i++){
			Enemy target = (Enemy)(GL.enemy.elementAt(i));
			target.act = 0;
			target.act_change(0); 
		}
		GL.g(1);
	}
	
	private void j(int value){//3
		f(3);a_10[22]=value;
	}
	
	
  private void b(int index, int showTip) {//23
    Object curWeapon = null;
    // rmsWeaponValue holds 4 shorts per weapon: an owned flag followed by three values. A weapon
    // that was not owned yet gets table entries 0..2 as they are.
    if (this.rmsWeaponValue[index * 4] == 0) { //要捡的武器原来没有
      curWeapon = new int[] {
        Info.WqValue[index * Info.WqValueLen]
        , Info.WqValue[index * Info.WqValueLen + 1],
        Info.WqValue[index * Info.WqValueLen + 2]};
    } else { //要捡的武器原来有
      int tempInt2;
      // When table entry 4 is zero, the stored value does not grow. Otherwise a random amount
      // drawn with entries 3 and 4 as bounds is added, and entry 5 caps the result.
      if (Info.WqValue[index * Info.WqValueLen + 4] == 0) {
        tempInt2 = this.rmsWeaponValue[index * 4 + 1];
      } else {
        tempInt2 = (this.rmsWeaponValue[index * 4 + 1]
                          + this.loader.nextRandom(Info.WqValue[index * Info.WqValueLen + 3],
                    Info.WqValue[index * Info.WqValueLen + 4]));
      }
      // showTip == 1 always sets the value to the cap, whatever it was before.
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
    this.rmsWeaponValue[index * 4 + 1] = (short)((int[])curWeapon)[0];
    this.rmsWeaponValue[index * 4 + 2] = (short)((int[])curWeapon)[1];
    this.rmsWeaponValue[index * 4 + 3] = (short)((int[])curWeapon)[2];
  }
	
	public byte SearchToEnemy(boolean ai_random){		
		// Returns -1 when no enemy qualifies. Indices are stored as bytes, so this relies on the
		// list holding at most 127 enemies.
		byte maxId = -1;
		if(ai_random){
			if(enemy.size()>0){					
				maxId = (byte)loader.nextRandom(0,enemy.size()); 
			}
			return maxId;
		}
		// The first pass counts visible enemies so the index array is sized exactly. The second
		// pass fills it.
		byte enemyNum = 0;
		for (int i=0;i<enemy.size();i++){
			a_8 = (Enemy)(enemy.elementAt(i));
			if(a_8.isViewArea){
				enemyNum++;
			}									
		}
		if(enemyNum>0){
			byte[] index = new byte[enemyNum];
			byte n = 0;
			for (int i=0;i<enemy.size();i++){
				a_8 = (Enemy)(enemy.elementAt(i));
				if(a_8.isViewArea){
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
			a_8 = (Enemy)(enemy.elementAt(i));
			if(a_8.isViewArea){
				a_7 = new Effect();
				a_7.NewEff(effectId, a_8.x, a_8.y, a_8.face, value, (byte)0);
				b_3.addElement(a_7);	
			}					
		}	
	}
	
	/**
	 * Stuns the visible enemies (or all of them) and sets their AI mode.
	 */
	public void EnemyToAction(boolean isAll,int ai_model,int ai_count){
		for (int i=0;i<enemy.size();i++){
			a_8 = (Enemy)(enemy.elementAt(i));
			// isAll applies the change regardless of visibility.
			if(a_8.isViewArea||isAll){
				a_8.yun = true;
				a_8.ai_model = ai_model;
				a_8.ai_count = ai_count;
			}					
		}	
	}
}
