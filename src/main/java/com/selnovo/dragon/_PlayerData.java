/*
 * Holds the player's saved progress and settings in one shared mutable instance whose public
 * fields other code reads and writes directly. load copies every field from the given activity's
 * private preferences, and save writes them all back; __Game calls load on resume and save on
 * pause, so changes between those points live only in memory. Each array is stored as one key per
 * index, e.g. "_haveCnt0", "_haveCnt1", up to KINDMAX or ENEMYMAX minus one.
 */
package com.selnovo.dragon;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import jp.belranex.BASE._DEFINE;

public class _PlayerData {
    private static _PlayerData _player = new _PlayerData();
    
    /**
     * These initial values only apply until the first load; after that, stored values or load's
     * own defaults replace them.
     */
    public int _boot_cnt = 0; 
    public boolean _wakeUpHelpFlg = false;
    public boolean _can_ask = true; 
    public int _dialogOpenCnt[] = new int[_DEFINE.KINDMAX]; 
    
    public int _totalCnt[] = new int[_DEFINE.KINDMAX];
    public int _haveCnt[] = new int[_DEFINE.KINDMAX];
    public int _totalPoint = 0;
    public int _point = 0;
    
    public int _master_vol = 0;
    public boolean _isComp = false;
    
    public int _missionMax = 0;
    public int _missionCurrent = 0;
    
    public int _enemyHp[] = new int[_DEFINE.ENEMYMAX];
    public int _enemyState[] = new int[_DEFINE.ENEMYMAX];

    public static _PlayerData instance() { 
        return _player; 
    }
    
    public void load(Activity activity) {
        // Activity.getPreferences returns preferences private to that activity, so load and save
        // must be given the same activity to see the same data.
        SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
        
        _boot_cnt = pref.getInt("boot_cnt", 0); 
        _can_ask = pref.getBoolean("can_ask", true);
        // A missing key yields volume 100 here, and _wakeUpHelpFlg defaults to true below even
        // though its field starts false.
        _master_vol = pref.getInt("_master_vol", 100);
        
        _point = pref.getInt("_point", 0);
        _totalPoint = pref.getInt("_totalPoint", 0);
        _wakeUpHelpFlg = pref.getBoolean("_wakeUpHelpFlg", true);
        
        // If KINDMAX or ENEMYMAX grows, the new indices have no stored key and read as 0; keys
        // past a shrunken size are simply not read.
        for(int loop = 0; loop < _dialogOpenCnt.length; loop++) {
            _dialogOpenCnt[loop] = pref.getInt("_dialogOpenCnt"+loop, 0); 
        }
        for(int loop = 0; loop < _haveCnt.length; loop++) {
            _haveCnt[loop] = pref.getInt("_haveCnt"+loop, 0); 
        }
        for(int loop = 0; loop < _totalCnt.length; loop++) {
            _totalCnt[loop] = pref.getInt("_totalCnt"+loop, 0); 
        }
        
        for(int loop = 0; loop < _enemyHp.length; loop++) {
            _enemyHp[loop] = pref.getInt("_enemyHp"+loop, 0); 
        }
        
        for(int loop = 0; loop < _enemyState.length; loop++) {
            _enemyState[loop] = pref.getInt("_enemyState"+loop, 0); 
        }

        _isComp = pref.getBoolean("isComp", false); 
        
        _missionMax = pref.getInt("_missionMax", 0);
        _missionCurrent = pref.getInt("_missionCurrent", 0);
    }
    
    public void save(Activity activity) {
        SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        
        // Key strings must match those in load exactly; several differ from the field names, such
        // as "boot_cnt" and "isComp".
        editor.putInt("boot_cnt" , _boot_cnt);
        editor.putInt("_master_vol" , _master_vol);
        editor.putBoolean("can_ask" , _can_ask);
        
        editor.putInt("_point" , _point);
        editor.putInt("_totalPoint" , _totalPoint);
        editor.putBoolean("_wakeUpHelpFlg" , _wakeUpHelpFlg);
        
        editor.putInt("_missionMax" , _missionMax);
        editor.putInt("_missionCurrent" , _missionCurrent);
        
        for(int loop = 0; loop < _dialogOpenCnt.length; loop++) {
            editor.putInt("_dialogOpenCnt" + loop, _dialogOpenCnt[loop]);
        }
        for(int loop = 0; loop < _haveCnt.length; loop++) {
            editor.putInt("_haveCnt" + loop, _haveCnt[loop]);
        }
        for(int loop = 0; loop < _totalCnt.length; loop++) {
            editor.putInt("_totalCnt" + loop, _totalCnt[loop]);
        }
        
        for(int loop = 0; loop < _enemyHp.length; loop++) {
            editor.putInt("_enemyHp"+loop, _enemyHp[loop]); 
        }
        
        for(int loop = 0; loop < _enemyState.length; loop++) {
            editor.putInt("_enemyState"+loop, _enemyState[loop]); 
        }
        
        editor.putBoolean("isComp", _isComp);
        
        // commit writes synchronously, so the data is stored by the time save returns.
        editor.commit();
    }
}
