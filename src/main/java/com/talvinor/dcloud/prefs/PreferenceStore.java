/*
 * Holds one process-wide SharedPreferences file and its shared editor, both created on the first
 * getInstance call; reads go straight to the file, and putBoolean writes through the shared
 * editor.
 */
package com.talvinor.dcloud.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvinor.dcloud.DcloudApplication;
import com.talvinor.dcloud.util.AppUtil;

public class PreferenceStore {
  
  private static PreferenceStore instance;
  
  private static SharedPreferences preferences;
  
  private static SharedPreferences.Editor editor;
  
  /**
   * Set once, when the class loads, from the application's package name, so the application
   * instance must already exist by then; for example "com.example.app" becomes
   * "com_example_app_global".
   */
  private static final String prefsName=AppUtil.getPackageName().replace(".", "_")+"_global";
  
  private PreferenceStore(){
  }
  
  public static PreferenceStore getInstance(){
    if(instance==null){
      instance=new PreferenceStore();
      preferences=DcloudApplication.getInstance().getSharedPreferences(prefsName,
          Context.MODE_PRIVATE);
      editor=preferences.edit();
    }
    return instance;
  }
  
  public String getString(String key,String defValue){
    if(preferences==null){
      return null;
    }
    return preferences.getString(key, defValue);
  }
  
  public boolean getBoolean(String key,boolean defValue){
    if(preferences==null){
      return(Boolean) null;
    }
    return preferences.getBoolean(key,defValue);
  }
  
  public void putBoolean(String key,boolean value){
    if(editor!=null){
      editor.putBoolean(key, value);
      // commit writes to disk before it returns.
      editor.commit();
    }
  }
}
