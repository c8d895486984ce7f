package com.galvelor.GameLib;
import com.galvelor.GameCore.Enemy;
import com.galvelor.GameCore.Mission;
import com.galvelor.GameCore.Oneal;
import com.galvelor.GameCore.prop;
import com.sina.utils.wma.WMANotify;
import com.sina.utils.wma.WMASender;
import game.MainCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public class GameLogic implements WMANotify {

    private int a = 0;
  //sms
    public WMASender sdr;
    //Music
    private Player a_2;
    private int c;
    public	boolean soundPlay;
    public	int soundLevel;
    private VolumeControl a_3;
    private int e;
    public Oneal oneal;
    private int i;

    public Vector enemy;
    public int curNpcID;
    private Enemy a_8;
    private Vector d_2;
    public Mission task;
    private int[] a_10;
    public int[] rmsOnealValue;
    public byte[] rmsSkill;
    private int[] b_5;
    private int k;
    public short[] rmsOnealEvent;

    public short[] rmsWeaponValue;
    public boolean isNewGame;
    public InputStream in;
    public ByteArrayInputStream bis;
    public DataInputStream dis;
    public ByteArrayOutputStream bos;
    public DataOutputStream dos;
    private MainCanvas a_15;

    public byte sendSms;
    public byte[] buyPoints;
    public int SmsState;
    public int buyState;
    public byte[] SmsInfo;
    public byte[] SmsMoney;
    private int p;
    
    public int invincibleCount;//无敌计时
    
    private RecordStore a_21;

    private byte[] j_3;
    private byte[] k_3;

    public void rsLoadGame() {
        try {
           // Records 1 to 7 are read in this fixed order, and each record's field order must match
           // what was written. An empty store means no save, so the method returns with every
           // field unchanged.
           a_21  = RecordStore.openRecordStore("Master_1", true);
            if (a_21.getNumRecords() <= 0) {
            	a_21.closeRecordStore();
            	return;
            }            
            //oneal values
            toolStartInputStream(a_21.getRecord(1));
            // Any short record throws inside the try, which ends the whole load; the records
            // already read stay overwritten.
            for(int idx = 0; idx < rmsOnealValue.length; ++idx) {
            	rmsOnealValue[idx] = dis.readInt();
            }
            toolCloseInputStream();
         
	         //weapon
	         toolStartInputStream(a_21.getRecord(2));
	         for(int idx = 0; idx < rmsWeaponValue.length; ++idx) {rmsWeaponValue[idx] = dis.readShort();}
	         toolCloseInputStream();
	         
	         //skill
	         toolStartInputStream(a_21.getRecord(3));
	         for(int idx = 0; idx < rmsSkill.length; ++idx) {
	            rmsSkill[idx] = dis.readByte();
	         }

	         toolCloseInputStream();
	         //event 
	         toolStartInputStream(a_21.getRecord(4));
	         for(int idx = 0; idx < rmsOnealEvent.length; ++idx) {rmsOnealEvent[idx] = dis.readShort();}
	         toolCloseInputStream();
	        
	         //mission
	         toolStartInputStream(a_21.getRecord(5));
	         byte count;
	         // A flag of 1 means mission fields follow. Any other value skips them and leaves task
	         // as it was.
	         if((count = dis.readByte()) == 1) {
	        	 task = new Mission();
	        	 task.InitMiss(dis.readByte());
	        	 task.MissOk = dis.readByte();
	        	 task.value1 = (short)dis.readByte();
	        	 task.value2 = (short)dis.readByte();
	        	 task.value3 = (short)dis.readByte();
	        	 task.value4 = (short)dis.readByte();
	         }
	         // Two ints give 64 task-done bits, then k holds the bitmask read by isCheckPoOk.
	         b_5 = new int[2];
	         
	         for(int idx = 0; idx < b_5.length; ++idx) {
	            b_5[idx] = dis.readInt();
	         }
	         k = dis.readInt();
	         toolCloseInputStream();
	         
	         //props
	         toolStartInputStream(a_21.getRecord(6));
	         // The prop list is replaced, not merged. count is a signed byte, so a value above 127
	         // reads as negative and loads nothing.
	         d_2.removeAllElements();
	         count = dis.readByte();
	        
	         for(int idx = 0; idx < count; ++idx) {
	        	prop pres;
	             (pres = new prop()).id = dis.readByte();
	             pres.type = dis.readByte();
	             pres.num = dis.readByte();
	             d_2.addElement(pres);
	         }
	         toolCloseInputStream();
	         
	         //position and state
	         toolStartInputStream(a_21.getRecord(7));
	         // a_10[5] starts equal to a_10[2] after a load.
	         a_10[2] = (int)dis.readShort();
	         a_10[5] = a_10[2];
	         a_10[3] = (int)dis.readShort();
	         oneal.ChangeStyle(dis.readInt());
	         oneal.WuQi = dis.readShort();
	         
	         a_15.ChangeDome(oneal.WuQi);
	         
	         oneal.act_change(0);
	         oneal.x = dis.readInt();
	         oneal.y = dis.readInt();
	         oneal.HP = dis.readInt();
	         oneal.SP = dis.readInt();
	         toolCloseInputStream();

	         // a() runs in both branches. For style 7, the style and action are set again
	         // afterwards so the loaded form is what remains.
	         if(oneal.style == 7){//变身
	            a(oneal.WuQi, true);
	            oneal.ChangeStyle(7);
	            oneal.act_change(0);
	         }else{
	        	 a(oneal.WuQi, true);
	         }
	         
	         a_15.ChangeDome(oneal.WuQi);
	         // Derived stats are rebuilt last, from the loaded arrays.
	         oneal.UpdataValue(rmsOnealValue, rmsWeaponValue);
	         a_21.closeRecordStore();
      
         } catch (Exception ex) {
              ex.printStackTrace();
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

    /**
     * dis is null after this until toolStartInputStream runs again.
     */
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

    /**
     * This separate store holds only the isNewGame flag, in record 1. The first save adds it and
     * later saves overwrite it.
     */
    private void p() {
        try {
            a_21  = RecordStore.openRecordStore("Master_1_Mod", true);

            toolStartOutputStream();
            dos.writeBoolean(isNewGame);
            byte[] data = bos.toByteArray();
            if(a_21.getNumRecords() <= 0) {
            	a_21.addRecord(data, 0, data.length);
            } else {
            	a_21.setRecord(1, data, 0, data.length);
            }

            toolCloseOutputStream();
             a_21.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
         }

    }

    public void AutoHuifu() {
        int idx;
        // HP takes priority, so when both values are below 30 only an HP item is used. Slots are
        // scanned from the end, negative entries are skipped, and at most one parcel is used per
        // call.
        if(oneal.blood_HP_state < 30) {
            for(idx = this.j_3.length - 1; idx >= 0; --idx) {
                if(this.j_3[idx] >= 0) {
                    this.UseParcel(this.j_3[idx]);
                    return;
                }
            }
        } else if(oneal.blood_SP_state < 30) {
            for(idx = this.k_3.length - 1; idx >= 0; --idx) {
                if(this.k_3[idx] >= 0) {
                    this.UseParcel(this.k_3[idx]);
                    return;
                }
            }
        }

    }

    /**
     * Returns 0 with no task or another mission, 2 once MissOk is 2, and 1 otherwise.
     */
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
        k |= 1 << bit;
    }

    public boolean isCheckPoOk(int bit) {
        return (k & 1 << bit) == 1 << bit;
    }

    public void modEditTaskOk(int id) {
        byte index = 0;
        if(id >= 32) {
            
        } else {
        	id -= 32;
        	index = 1;
        }
        b_5[index] |= 1 << id;
     
    }

    public void modEditBoxing(int box, int bit) {
    	// Box flags live from index 20 of rmsOnealEvent onwards.
    	rmsOnealEvent[box + 20] |= 1 << bit;
    }

    /**
     * A bit of -1 asks whether the value is exactly 31, meaning bits 0 to 4 are all set and no
     * others.
     */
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

        return (this.b_5[index] & 1 << id) == 1 << id;
    }

    /**
     * True on every 16th value of a_10[16], for example 0, 16 and 32.
     */
    public boolean isTime() {
        return this.a_10[16] % 16 == 0;
    }

    public void createMusic(int musicId) {
        if(musicId < 0) {
       
        } else {
            try {
                this.in = null;
                // musicId 3 loads /mid/3.mid. A negative id keeps the current player.
                this.in = this.getClass().getResourceAsStream("/mid/" + musicId + ".mid");
                if(this.a_2 != null) {
                    this.a_2.close();
                    this.a_2 = null;
                    a_15.freeMemory();
                }

                this.a_2 = Manager.createPlayer(this.in, "audio/midi");
                this.a_2.realize();
                this.a_3 = (VolumeControl)this.a_2.getControl("VolumeControl");
                // Each soundLevel step is 20 volume points, so level 5 gives 100, the top of
                // VolumeControl's range.
                a_3.setLevel(this.soundLevel*20);
                this.c = musicId;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    public void soundPlay() {
        try {
            if(this.soundPlay && this.a_2 != null) {
                this.a_2.setLoopCount(-1);
                this.a_2.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void soundClose() {
        if(this.a_2 != null) {
            this.a_2.close();
            this.a_2 = null;
            a_15.freeMemory();
        }

    }

    public void soundStop() {
        try {
            // 400 is Player.STARTED, so only a running player is stopped.
            if(this.a_2 != null && this.a_2.getState() == 400) {
                this.a_2.stop();
            }
        } catch (Exception ex) {
           ex.printStackTrace();
        }

    }

    public void soundResume() {
        try {
            // 300 is Player.PREFETCHED, the state after stop(), so only a stopped player restarts.
            if(this.a_2 != null && this.soundPlay && this.a_2.getState() == 300) {
                this.a_2.setLoopCount(-1);
                this.a_2.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

   }

    public void Init_SMS() {
        try {
            this.sdr = new WMASender(this);
            // Without WMA support this returns early and buyPoints stays null.
            this.sdr.setConnection("sms://");
        } catch (ClassNotFoundException ex) {
            return;
        }

        // Layout: index 0 and 1 are purchase flags, 5 + buyState counts successful sends per item,
        // and 16 totals SmsMoney.
        this.buyPoints = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0};
        this.buyPoints = this.initPoint(this.buyPoints);
    }

    public byte[] initPoint(byte[] points) {
        byte[] fallback = points;

        try {
        	a_21 = RecordStore.openRecordStore("Master_1_Sms", true);
           // A next ID of 1 means the store never held a record, so the defaults are written once.
           // On failure the passed-in array is returned.
           if(a_21.getNextRecordID() == 1) {
            	a_21.addRecord(points, 0, points.length);
            }

           byte[] record = a_21.getRecord(1);
          a_21.closeRecordStore();
          return record;
        } catch (Exception ex) {
           ex.printStackTrace();
           return fallback;
        }
    }

    public void setPoint(byte[] points) {
        try {
            a_21 = RecordStore.openRecordStore("Master_1_Sms", true);
            a_21.setRecord(1,points, 0, points.length);
            a_21.closeRecordStore();
        
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

  public void NotifyWMAResult(String s, String s1, String s2, boolean success) {

		if(success) {
			// A purchase completes once this counter equals SmsInfo[buyState].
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
				// This return skips the counter reset and the money total, though the points were
				// already saved above.
				if(curNpcID == -1) {
					return;
				}
				break;
			case 2:
				rmsOnealValue[13] += 20000;
				rsSaveValue();
				break;
			case 3:
				rmsOnealValue[4] += 10000;
				rsSaveValue();
				break;
			case 4: 
			  for(int idx=0;idx<enemy.size();idx++){
		      	   a_8 = (Enemy)enemy.elementAt(idx);
		      	   a_8.act=6;
		      	   a_8.act_change(6);
		         }
			
				oneal.Reset();
				oneal.isDead = false;
				oneal.act=0;
				oneal.act_change(0);
				// 30 * 16 = 480 ticks of invincibility.
				invincibleCount=30*16;
				break;
			}
			buyPoints[5 + buyState] = 0;
			buyPoints[16] += SmsMoney[buyState];
		} else {
			sendSms = 2;
		}
		// Points are saved after every result, including failures.
		setPoint(buyPoints);

	}
}
