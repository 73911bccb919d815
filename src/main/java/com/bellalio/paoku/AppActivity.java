/*
 * Hosts the Cocos2d-x game and connects its purchase requests to the GameInterface billing SDK.
 * onCreate stores the activity and context in static fields, initializes the SDK and parses
 * PayInfoString into payInfoTable, keyed by item key. TryToBuyGoods looks up the item and records
 * its pay ID in IdToKeyTable. It then either reports success at once or passes the item to the
 * static handler, which starts billing. payCallback maps the billed pay ID back to an item key and
 * reports the outcome through the native OnBuySucceed or OnBuyFailed. Every static lookup needs
 * onCreate to have run first, because both tables stay null until InitPayInfo.
 */
package com.bellalio.paoku;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity{

    public static final int PAY_REQUEST_TYPE = 2015;
	

	private static final String ChannelID_Key = "UMENG_CHANNEL";
	/**
	 * Set in onCreate; GetChannelID and CloseActivity dereference it, so they need onCreate to
	 * have run.
	 */
	public static AppActivity _activity = null;
	private static final String TAG = "AppActivity";

	/**
	 * Filled by InitPayInfo, keyed by item key such as "Pay_Pkg_1001".
	 */
	private static Hashtable<String, PayInfo> payInfoTable = null;
    /**
     * Maps a billing pay ID to the item key most recently requested for it; payCallback reads it
     * through getPayItemKeyFrom.
     */
    private static Hashtable<String, String> IdToKeyTable = null;

    public static Context mContext = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        _activity = this;
        mContext = getContext();
        //初始化sdk
        GameInterface.initializeApp(this);
        // Builds both lookup tables; a buy request before this line would find them null.
        InitPayInfo();
    }
    
    /**
     * Ends the whole process at once; TryToBuyGoods calls it when it is given an empty key.
     */
    private static void exitGame()
    {
    	System.exit(0);
    }

    public static void InitPaySDK()
    {
        Log.i(TAG, "init pay sdk.");
    }

    public static String GetChannelID()
    {
    	return _activity.getChannel();
    }

    public static String GetDeviceID(){
    	return "debug";
    }
    public String getChannel()
	{
		String ret = "";
		try
		{
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			ret = appInfo.metaData.getString(ChannelID_Key);
                        ret = "debug";
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// Stays empty only when the package lookup throws NameNotFoundException.
		return ret;
	}

	private static void CloseActivity()
    {
        _activity.finish();
    } 

	private static void SetTalkingDataAccount()
	{
	}

	/**
	 * One billing point built from a PayInfoString entry; payType is filled in later with the
	 * requested key, and repeat selects the billing branch in handler.
	 */
	public class PayInfo
	{
		public String Key ;     //keyid
		public String PayID ;   //计费点ID
		public String Name;   //计费点描述
		public int    price;//价格
		public int    repeat;
        public  String payType;
	}
	
		//移动付费
		public void InitPayInfo(){
            payInfoTable = new Hashtable<String, PayInfo>();
            IdToKeyTable = new Hashtable<String, String>();
			// Entries are split on ";" and then on ASCII ","; the descriptions use full-width
			// commas, so they stay in one field. For example, "Pay_Gold_1, 013, ..., 800, 1" gives
			// Key "Pay_Gold_1", PayID "013", price 800 and repeat 1. split drops the empty piece
			// after the last ";". An entry with fewer than five fields, or with a non-integer
			// price or repeat, throws.
			String []ls = PayInfoString.trim().split(";");
			for(int i=0;i<ls.length;i++)
			{
				String[] kvs = ls[i].trim().split(",");
				PayInfo info = new PayInfo();
				info.Key = kvs[0].trim();
				info.PayID =  kvs[1].trim();
				info.Name = kvs[2].trim();
				info.price = Integer.parseInt(kvs[3].trim());
				info.repeat = Integer.parseInt(kvs[4].trim());
                // A later entry with the same key would replace the earlier one.
                payInfoTable.put(info.Key,info);
			}
		}
        
	
		/**
		 * Returns null for an unknown key.
		 */
		public static PayInfo getPayInfo(String gType){
			return payInfoTable.get(gType);
		}
	
	public static String getPayItemKeyFrom(String payId){
		return 	IdToKeyTable.get(payId);
	}


    //弹出购买提示框

    public static void TryToBuyGoods(final String gType)
    {
        Log.e("----",gType);
        // An empty key is the signal to quit; a null key would throw here.
        if(gType.equalsIgnoreCase(""))
        {//退出游戏
            exitGame();
            return;
        }
        //从内存中获取到对应消费点的结构信息
        final PayInfo payInfo = getPayInfo(gType);
        if(payInfo == null)
        {
            Log.e(TAG,"Error：Can't get the PayInfo!");
            return;
        }else{
        	payInfo.payType = gType;
        	//获取ID对应的类型
        	IdToKeyTable.put(payInfo.PayID, gType);
        }
        // Pay ID "011" skips billing and reports success straight away.
        if(payInfo.PayID.equalsIgnoreCase("011")){
        	OnBuySucceed(gType);
        }else{
            // Sends the item to the static handler as message what=1, so billing starts on the
            // handler's thread rather than on this new one.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    Message message = new Message();
                    message.what = 1;
                    message.obj = payInfo;
                    handler.sendMessage(message);
                    Looper.loop();
                }
            }).start();
        }


    }

    /**
     * Acts only on what==1 with a non-null PayInfo; it ignores every other message.
     */
    private static Handler handler = new Handler(){

        public void handleMessage(Message msg){
            switch (msg.what){
                case 1:{
                    if(msg.obj==null) break;
                    PayInfo payInfo = (PayInfo)msg.obj;
                    // repeat == 2: one-time item, billed only if not yet activated
                    if(payInfo.repeat==2){
                        // An already activated item is not billed, so no callback runs and neither
                        // native method is called.
                        if(!GameInterface.getActivateFlag(payInfo.PayID))
                            GameInterface.doBilling(mContext,true,false,payInfo.PayID, null, payCallback);
                    }else{
                        GameInterface.doBilling(mContext,true,true,payInfo.PayID, null, payCallback);
                    }
                    break;
                }
                default:{}
            }
        }

    };

    /**
     * Result code 1 means success, unless obj's text is "10", which is reported as a timeout. Code
     * 2 means failure, and any other code counts as a cancel. Each path calls one native method
     * and then shows its message in a Toast.
     */
    static final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {

        @Override
        public void onResult(int resultCode, String billingIndex, Object obj) {
            String result = "";
            switch (resultCode) {
                case 1: // billing succeeded
                    if("10".equals(obj.toString())){
                        result ="短信计费超时";
                        OnBuyFailed("购买超时");
                    }else{
                        result ="购买道具：[" + billingIndex + "] 成功！";
                        // Null if this pay ID was never recorded by TryToBuyGoods.
                        String gType = getPayItemKeyFrom(billingIndex);
                        OnBuySucceed(gType);
                    }
                    break;
                case 2: // billing failed
                    result ="购买道具：[" + billingIndex + "] 失败！";
                    OnBuyFailed("购买失败");
                    break;
                default:
                    result ="购买道具：[" + billingIndex + "] 取消！";
                    OnBuyFailed("取消购买");
                    break;
            }
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();

        }
    };

	protected void onPause() {
		super.onPause();
		// Pairs with onResume so that Umeng can track the session.
		MobclickAgent.onPause(this);
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Implemented in native code; it receives the purchased item key.
	 */
	public  native static void OnBuySucceed(String payItemKey);

	public  native static void OnBuyFailed(String reason);

	
	/**
	 * Each entry holds an item key, a pay ID, a description, a price and a repeat flag.
	 */
	private static String PayInfoString = "Pay_Pkg_1001, 011,  购买后获得物品可领取十倍奖励,   2000,   2; " +
			"Pay_Pkg_1002, 005,  内含400个元宝，每个道具送两个,   1500,   1;" +
			"Pay_Pkg_1003, 006,  点击抽奖全部拾取按钮,   2000,   1;" +
			"Pay_Pkg_1004, 001,  貂蝉解锁，并赠送金币10000,  800,   2;" +
			"Pay_Pkg_1005, 002,  张飞解锁，并赠送金币30000,  1000,   2;" +
			"Pay_Pkg_1006, 003,  关羽解锁，并赠送金币50000,  1500,   2;" +
			"Pay_Pkg_1007, 004,  解锁角色貂蝉，张飞和关羽，并赠送金币90000,  2000,   2;"+
			"Pay_Pkg_1010, 007,  每个道具赠送8个，金币68888个，更有机会抽取100话费。,   2000,   1;"+
			"Pay_Pkg_1011, 008,  原地满血复活，每个道具赠送3个。,   800,   1;"+
			"Pay_Pkg_1012, 010,  每个道具赠送3个。,   1000,   1;"+
			"Pay_Pkg_1013, 009,  退出购买该礼包，每个道具赠送3个,   800,   1;"+
			"Pay_Pkg_1014, 017,  获得三次抽奖资格,   1000,   1;"+
			"Pay_Pkg_1015, 018,  满血补给,   600,   1;" +
			//玩家角色一键升级
			"Pay_UpgradeMax_101, 012,  玩家角色一键升级,   2000,   2;" +
			"Pay_UpgradeMax_102, 012,  玩家角色一键升级,   2000,   2;" +
			"Pay_UpgradeMax_103, 012,  玩家角色一键升级,   2000,   2;" +
			"Pay_UpgradeMax_104, 012,  玩家角色一键升级,   2000,   2;" +
			//购买金币和元宝
			"Pay_Gold_1,    013,  内含金币50000,    800,   1;" +
			"Pay_Gold_2,    014,  内含金币100000,   1500,   1;" +
			"Pay_Jewel_1,   015,  内含元宝200,    800,   1;" +
			"Pay_Jewel_2,   016,  内含元宝400,    1500,   1;" ;

}
