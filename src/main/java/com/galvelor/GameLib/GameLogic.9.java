package com.galvelor.GameLib;

import com.galvelor.GameCore.Enemy;
import com.galvelor.GameCore.Item;
import com.galvelor.GameCore.Mission;
import com.galvelor.GameCore.Oneal;
import com.galvelor.GameCore.Unit;
import com.galvelor.GameCore.prop;
import com.galvelor.GameTool.Resource;
import com.sina.utils.wma.WMANotify;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;
import javax.microedition.rms.RecordStore;

//游戏内容类
public class GameLogic implements WMANotify 
{
	private int a = 0;
	
	private int b;
	
	private int i;
	
	private Item a_9;
	
	public ByteArrayOutputStream bos; 
	
	public DataOutputStream dos; 


	public byte[] buyPoints;
	
	
	
	private RecordStore a_21;
	
	
	private byte[][] b_10;
	
	private byte[][] c_8;
	
	public short[] rmsWeaponValue;
		
	public int[] rmsOnealValue;

	//技能级别信息
	public byte[] rmsSkill;
	
	//关卡事件信息
	public short[] rmsOnealEvent;
	
	public short movet;
	
	public short movel;

	public short mover;
	
	public short moveb;
	
	private Vector c_2;

	//道具列表;
	private Vector d_2;	

	//主角类
	public Oneal oneal;
	
	//无敌时间
	public int invincibleCount;
	
	public boolean isTest;
	
	public boolean isNewGame;

	public Vector enemy;

	private int[] a_10;

	private int e;

	public Resource loader;

	//副本任务
	public Mission task;
	
	private int p;
	private int[] b_5;
	private int k;



	public void EnemyCalcDamage(Enemy e,Oneal o) {
		if (this.a_10[0] == 1){
			return;
		}
		// nextRandom is used as (base, span) here, as for positions in PushEnemy, so damage is
		// scaled by a random percentage starting at 85.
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
		AutoHuifu();
	}
	public void OnealCalcDamage(Oneal o, Enemy e) {
		if (this.a_10[0] == 1 || this.a_10[0] == 3){
			return;
		}
		// dmg is reduced by DEF before any bonus. The order below matters: the act 24/25 and test
		// overrides come first, then the style-6 bonus, then the floor of 1, then the style-2
		// bonus. This means a tenth-strength hit still deals at least 1.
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
		// The knee threshold is three times the raw AP-DEF gap, before randomness. beKnee lets
		// each enemy enter ai_model 15 only once.
		int odds = (o.AP - e.DEF) * 3;
		if (e.curr_act != 8 && e.curr_act != 9
				&& e.HP < odds && !e.beKnee && this.rmsOnealValue[6] > 0 && o.style != 7){
			e.ai_model = 15;
			e.beKnee = true;
		}
		if(e.xml_id>22&&o.style==6){
			dmg += (dmg*this.rmsOnealValue[19]/100);
		}
		if (dmg <= 0){
			dmg = 1;
		}
		if (o.style == 2){
			if (o.blood_HP_state<=20){
				dmg += dmg*this.rmsOnealValue[24]/100;
			}
		}
		// HP loss is ten times dmg, so dmg 7 removes 70 HP.
		e.HP -= (dmg * 10);
		this.oneal.SP += this.rmsOnealValue[12];
		if (oneal.SP > oneal.MAXSP){
			oneal.SP = oneal.MAXSP;
		}
	}

	public void PushEnemy(int mode, int Number) {
		// Returns early on an empty enemy list, so no random pick with span 0 is made. b_10 rows
		// run parallel to EnemyList rows, and the same r selects the _id.
		if (Info.EnemyList[this.a_10[2]].length == 0){
			return;
		}
		for(int n=0; n<Number; n++){
			if (mode == 0){
				int x = this.loader.nextRandom(this.movel, this.mover - this.movel);
				int y = this.loader.nextRandom(this.movet, this.moveb - this.movet);
				int r = this.loader.nextRandom(0, Info.EnemyList[this.a_10[2]].length);
				buildEnemy(Info.EnemyList[this.a_10[2]][r], x, y, 1,this.b_10[this.a_10[2]][r]);
			}
		}
		this.a_10[18] = 0;
	}
	
	public void buildEnemy(int id, int x, int y, int face, int _id) {
		Enemy e = new Enemy(id, 0, x, y);
		e._id = _id;
		e.face = (byte) face;
		this.initEnemyInfo(e);
		this.enemy.addElement(e);		
		if(this.task!=null&&this.task.TYPE==1&&e.nameID==this.task.para1&&this.a_10[0]==0){
			this.task.MissStart = true;
		}
	}
	
	public void initEnemyInfo(Enemy e) {
		// AP,DEF,HP
		int AP = c_8[e._id][0];
		int DEF = c_8[e._id][1];
		int HP = c_8[e._id][2];

		// The term (1 + stat/10) uses integer division, so the multiplier rises every 10 points.
		// For example, HP 12 gives (120+200)*2=640, DEF 5 gives 15*1=15 and AP 20 gives 50*3=150.
		e.MAXHP = (HP * 10 + 200) * (1 + HP / 10);
		e.DEF = (DEF * 2 + 5) * (1 + DEF / 10);
		e.AP = (AP + 30) * (1 + AP / 10);
		e.HP = e.MAXHP;

		this.a((Unit) e);
	}

	public void buildDrop(int e_id, int pos_x, int pos_y) {
		int[] weapon_pos = raWeiZhi(pos_x, pos_y);
		int drop_num = 0;
		// From index 3 on, a c_8 row holds pairs of drop odds (percent) and prop id. A negative
		// prop id skips the pair. Since drop_num is shared across pairs, a row may carry at most
		// nine pairs.
		for (int n = 3; n < c_8[e_id].length; n += 2) {
			int props = c_8[e_id][n + 1];
			if (props < 0) {
				continue;
			}
			int num = loader.nextRandom(0, 100);
			// Odds are raised by rmsOnealValue[26] percent. For example, odds 20 with a bonus of
			// 50 give 20+10=30.
			int Odds = c_8[e_id][n]+c_8[e_id][n]*this.rmsOnealValue[26]/100;
			if (Odds > num) {
				drop_num = popProp(weapon_pos, props, 0, drop_num);
			}
		}
	}
	
	/**
	 * Pulls the drop centre 30 px in from the x edges and 15 px in from the y edges, so the
	 * ±25/±15 grid used by popProp stays inside the move bounds.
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
	 * drop is a bitmask over a 3x3 grid of cells around zuobiao, with cell 4 at the centre. Taken
	 * cells are rerolled at random, so at least one of the nine bits must be clear when this is
	 * called, or the loop never ends.
	 */
	public int popProp(int[] zuobiao, int props, int Wave, int drop) {
		byte num = 4;
		while ((drop & (0x01 << num)) > 0) {
			num = (byte) loader.nextRandom(0, 9);
		}
		// Cell offsets are ±25 in x and ±15 in y. For example, cell 0 lands at (-25,-15), cell 4
		// at (0,0) and cell 8 at (+25,+15).
		short x = (short) (zuobiao[0] + ((num % 3) - 1) * 25);
		short y = (short) (zuobiao[1] + ((num / 3) - 1) * 15);
		// Prop ids from 100 to 199 are weapons with id props-100, so 105 becomes weapon 5. All
		// other ids become type-32 items.
		if (props / 100 == 1) {
			buildWeapon(props - 100, x, y, 0);
		} else {
			this.a_9 = new Item();
			this.a_9.NewItem(32, props, x, y);
			this.c_2.addElement(a_9);
		}
		drop = drop | (0x01 << num);
		return drop;
	}
	

	public void buildWeapon(int id, int x, int y,int isAuto) {
		this.a_9 = new Item();
		this.a_9.NewItem(31, id, x, y);
		int att = 0, wai = 0, nei = 0;
		// rmsWeaponValue stores four shorts per weapon (id<<2). When slot 0 is zero, the base
		// table values are used. Otherwise attack is slot 1 plus a random roll from table entries
		// 3 and 4, capped at entry 5 when it is nonzero. isAuto 1 forces attack to that cap.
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
		this.a_9.SetItem(att, wai, nei);
		this.c_2.addElement(a_9);
	}
	
	//钱币
	public void addMoney(int v) {
		this.rmsOnealValue[13] += v;
	}
	
	//声望
	public void addPrestige(int which, int value) {
		// Bonus percent comes from rmsOnealValue[8]. For example, 50 with a bonus of 20 adds 60,
		// then the total is capped at PRESMAX.
		int add_v = value + value * this.rmsOnealValue[8] / 100;
		this.rmsOnealValue[which] += add_v;
		if (this.rmsOnealValue[which] > Info.PRESMAX)
			this.rmsOnealValue[which] = Info.PRESMAX;
	}
	
	public void addHp(int addper) { 
		// rmsOnealValue[9] adds to the percentage. For example, MAXHP 500 with addper 20 and a
		// bonus of 10 restores 150.
		addper += this.rmsOnealValue[9];
		this.oneal.HP += (this.oneal.MAXHP * addper / 100);
		if (this.oneal.HP > this.oneal.MAXHP)
			this.oneal.HP = this.oneal.MAXHP;
	}
	
	public void AddSp(int addper) { 
		addper += this.rmsOnealValue[9];
		this.oneal.SP += (this.oneal.MAXSP * addper / 100);
		if (this.oneal.SP > this.oneal.MAXSP)
			this.oneal.SP = this.oneal.MAXSP;
	}
	
	/**
	 * rmsOnealEvent[1] of 0 gives no XP. Otherwise it picks entry x-1 in a 7-wide TollInfo row.
	 * For example, a base of 10 becomes 30 for xml_id>22, then 36 with odds 20, and is stored as
	 * 3600 because rmsOnealValue[4] holds XP times 100.
	 */
	public void AddXp(Enemy e) {
		int x = 0;
		int add_xp = 0;
		if ((x = this.rmsOnealEvent[1]) == 0) {
			add_xp = 0;
		} else {
			add_xp = Info.TollInfo[this.a_10[2] * 7 + (x - 1)];
		}
		if(e.xml_id>22){
			add_xp = add_xp*3;
		}
		int odds = this.rmsOnealValue[28];
		if(this.oneal.style==1){
			odds = this.rmsOnealValue[20]+odds;
		}
		add_xp += (add_xp * odds / 100);
		if (add_xp != 0) {
			this.itemAddNew(15, add_xp);
		}
		this.rmsOnealValue[4] += (add_xp * 100);
	}
	
	
	// 使用包裹
	public void UseParcel(int index){
		prop t=null;
		if(index<d_2.size()){
			t = (prop)d_2.elementAt(index);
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
				d_2.removeElementAt(index);
			}
			return;
		}
	}
	
	public void DelParcel(int num,int PrID){
		for(int i=0;i<d_2.size();i++){
			prop t = (prop)d_2.elementAt(i);
			if(t.id==PrID){
				t.num-=num;
				if(t.num<=0){
					d_2.removeElementAt(i);
				}
				return;
			}
		}
		
	}
	// 添加到道具包
	public void AddParcel(int num,int PrID){
		// Existing stacks are capped at 99. Counts are saved with writeByte, which keeps only the
		// low 8 bits.
		for(int i=0;i<d_2.size();i++){
			prop t = (prop)d_2.elementAt(i);
			if(t.id==PrID){
				t.num +=num;
				if(t.num>99)t.num=99;
				return;
			}
		}
		prop x1 = new prop(num, 0, PrID);
		d_2.addElement(x1);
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
				this.rmsOnealValue[3]+=10;
				this.tipsAddNew(15);
				break;
			case 7:
				this.rmsOnealValue[2]+=5;
				this.tipsAddNew(16);
				break;
			case 8:
				this.rmsOnealValue[1]+=5;
				this.tipsAddNew(17);
				break;
			case 9:
				this.rmsOnealValue[0]+=10;
				this.tipsAddNew(18);
				break;	
			default:
				break;
		}
		// Stats are recomputed from the stored arrays, then HP and SP are clamped again against
		// the new maxima.
		this.oneal.UpdataValue(this.rmsOnealValue,this.rmsWeaponValue);
		if(this.oneal.HP>this.oneal.MAXHP)this.oneal.HP=this.oneal.MAXHP;
		if(this.oneal.SP>this.oneal.MAXSP)this.oneal.SP=this.oneal.MAXSP;
	}
	
	/**
	 * Only rewrites record 1 when the store already has records. The first full save in rsSaveGame
	 * creates them.
	 */
	public void rsSaveValue(){
		int i;
		try{
			a_21 = RecordStore.openRecordStore("Master_1", true);
			if (a_21.getNumRecords()>0) {
				byte[] data = null;
				this.toolStartOutputStream();
				for(i=0;i<this.rmsOnealValue.length;i++){
					this.dos.writeInt(this.rmsOnealValue[i]);
				}
				data = this.bos.toByteArray();
				a_21.setRecord(1, data, 0, data.length);
				this.toolCloseOutputStream();
			}
			a_21.closeRecordStore();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void rsSaveWeapon(){
		int i;
		try{
			a_21 = RecordStore.openRecordStore("Master_1", true);
			if (a_21.getNumRecords()>0) {
				byte[] data = null;
				this.toolStartOutputStream();
				for(i=0;i<this.rmsWeaponValue.length;i++){
					this.dos.writeShort(this.rmsWeaponValue[i]);
				}
				data = this.bos.toByteArray();
				a_21.setRecord(2, data, 0, data.length);
				this.toolCloseOutputStream();
			}
			a_21.closeRecordStore();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Skips saving when there is no hero, MAXHP is 0, or rmsOnealEvent[2] is 5. Records 1 to 7
	 * hold, in order: values, weapons, skills, events, task data, parcels, and hero state. Both
	 * branches must write the same layouts so each record id means the same thing whether it was
	 * added or replaced.
	 */
	public void rsSaveGame(){
		if(this.oneal==null){
			return;
		}
		if(this.oneal.MAXHP==0){
			return;
		}
		if(this.rmsOnealEvent[2]==5){
			return;
		}
		isNewGame=false;
		this.e = 1;
		this.p();
		int i;
		try{
			byte[] data = null;
			a_21 = RecordStore.openRecordStore("Master_1", true);
			if (a_21.getNumRecords()<=0) {
				this.toolStartOutputStream();
				for(i=0;i<this.rmsOnealValue.length;i++){
					this.dos.writeInt(this.rmsOnealValue[i]);
				}
				data = this.bos.toByteArray();
				a_21.addRecord(data, 0, data.length);
				this.toolCloseOutputStream();
				
				this.toolStartOutputStream();
				for(i=0;i<this.rmsWeaponValue.length;i++){
					this.dos.writeShort(this.rmsWeaponValue[i]);
				}
				data = this.bos.toByteArray();
				a_21.addRecord(data, 0, data.length);
				this.toolCloseOutputStream();

				this.toolStartOutputStream();
				for(i=0;i<this.rmsSkill.length;i++){
					this.dos.writeByte(this.rmsSkill[i]);
				}
				data = this.bos.toByteArray();
				a_21.addRecord(data, 0, data.length);
				this.toolCloseOutputStream();
				
				this.toolStartOutputStream();
				for(i=0;i<this.rmsOnealEvent.length;i++){
					this.dos.writeShort(this.rmsOnealEvent[i]);
				}
				data = this.bos.toByteArray();
				a_21.addRecord(data, 0, data.length);
				this.toolCloseOutputStream();
				
				this.toolStartOutputStream();
				if(this.task==null){
					this.dos.writeByte(0);
				}else{
					// The task block is a flag byte, then six bytes. b_5 and k follow in both
					// cases.
					this.dos.writeByte(1);
					this.dos.writeByte(this.task.MissID);
					this.dos.writeByte(this.task.MissOk);
					this.dos.writeByte(this.task.value1);
					this.dos.writeByte(this.task.value2);
					this.dos.writeByte(this.task.value3);
					this.dos.writeByte(this.task.value4);
				}
				for(i=0;i<this.b_5.length;i++){
					this.dos.writeInt(this.b_5[i]);
				}
				this.dos.writeInt(this.k);
				data = this.bos.toByteArray();
				a_21.addRecord(data, 0, data.length);
				this.toolCloseOutputStream();

				this.toolStartOutputStream();
				this.dos.writeByte(this.d_2.size());
				for(i=0;i<this.d_2.size();i++){
					prop t = (prop)this.d_2.elementAt(i);
					this.dos.writeByte(t.id);
					this.dos.writeByte(t.type);
					this.dos.writeByte(t.num);
				}
				data = this.bos.toByteArray();
				a_21.addRecord(data, 0, data.length);
				this.toolCloseOutputStream();

				this.toolStartOutputStream();
				this.dos.writeShort(this.a_10[2]);
				this.dos.writeShort(this.a_10[3]);
				this.dos.writeInt(this.oneal.style);
				this.dos.writeShort(this.oneal.WuQi);
				this.dos.writeInt(this.oneal.x);
				this.dos.writeInt(this.oneal.y);
				this.dos.writeInt(this.oneal.HP);
				this.dos.writeInt(this.oneal.SP);
				data = this.bos.toByteArray();
				a_21.addRecord(data, 0, data.length);
				this.toolCloseOutputStream();
				
			}else{
				this.toolStartOutputStream();
				for(i=0;i<this.rmsOnealValue.length;i++){
					this.dos.writeInt(this.rmsOnealValue[i]);
				}
				data = this.bos.toByteArray();
				a_21.setRecord(1, data, 0, data.length);
				this.toolCloseOutputStream();
				
				this.toolStartOutputStream();
				for(i=0;i<this.rmsWeaponValue.length;i++){
					this.dos.writeShort(this.rmsWeaponValue[i]);
				}
				data = this.bos.toByteArray();
				a_21.setRecord(2, data, 0, data.length);
				this.toolCloseOutputStream();

				this.toolStartOutputStream();
				for(i=0;i<this.rmsSkill.length;i++){
					this.dos.writeByte(this.rmsSkill[i]);
				}
				data = this.bos.toByteArray();
				a_21.setRecord(3, data, 0, data.length);
				this.toolCloseOutputStream();
				
				this.toolStartOutputStream();
				for(i=0;i<this.rmsOnealEvent.length;i++){
					this.dos.writeShort(this.rmsOnealEvent[i]);
				}
				data = this.bos.toByteArray();
				a_21.setRecord(4, data, 0, data.length);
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
				for(i=0;i<this.b_5.length;i++){
					this.dos.writeInt(this.b_5[i]);
				}
				this.dos.writeInt(this.k);
				data = this.bos.toByteArray();
				a_21.setRecord(5, data, 0, data.length);
				this.toolCloseOutputStream();

				this.toolStartOutputStream();
				this.dos.writeByte(this.d_2.size());
				for(i=0;i<this.d_2.size();i++){
					prop t = (prop)this.d_2.elementAt(i);
					this.dos.writeByte(t.id);
					this.dos.writeByte(t.type);
					this.dos.writeByte(t.num);
				}
				data = this.bos.toByteArray();
				a_21.setRecord(6, data, 0, data.length);
				this.toolCloseOutputStream();

				this.toolStartOutputStream();
				this.dos.writeShort(this.a_10[2]);
				this.dos.writeShort(this.a_10[3]);
				this.dos.writeInt(this.oneal.style);
				this.dos.writeShort(this.oneal.WuQi);
				this.dos.writeInt(this.oneal.x);
				this.dos.writeInt(this.oneal.y);
				this.dos.writeInt(this.oneal.HP);
				this.dos.writeInt(this.oneal.SP);
				data = this.bos.toByteArray();
				a_21.setRecord(7, data, 0, data.length);
				this.toolCloseOutputStream();


			}
			a_21.closeRecordStore();
			if(this.rmsOnealEvent[2]!=0||this.rmsOnealEvent[4]!=0){
				this.tipsAddNew(20);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
