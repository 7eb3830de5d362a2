package com.zaldefen.lan.entity;

/**
 * Native code fills these public fields in NativeGetDevAttr; renaming a field changes what native
 * code writes.
 */
public class DeviceAttr {

	/** 设备id**/
	public String devId;
	/** 设备名称**/
	public String devName;
	/** 设备类型**/
	public String devType;
	/** 硬件**/
	public String hw;
	/** 软件版本**/
	public String fw;
	/** 有线网MAC**/
	public String lineMac;
	/** AP模式下SSID**/
	public String apSsid;
	/** AP模式下密码**/
	public String apPsw;
	/** 无线网的MAC**/
	public String wifiMac;
	/**
	 * 0 means off, 1 means on, as listed in the NativeGetDevAttr notes.
	 */
	public int wdr;
	/**
	 * 0 means auto, 1 means day, 2 means night.
	 */
	public int night;
	/** 视频循环录制**/
	public int loopVideo;
	/** 移动检测开关**/
	public int motion;
	/**
	 * 0 means no, 1 means yes.
	 */
	public int noise;
	/** 紧急警报**/
	public int allSafety;
	/** 是否启用低电量报警**/
	public int lowbatery;
	/** 移动检测灵敏度**/
	public int MotionSensitivity;
	/** 音频声音强度**/
	public int AudioSensitivity;
	/** 报警铃声**/
	public int alarmtone;
	/** 是否播放摇篮曲**/
	public int PlayCradlesong;
	/** 本地录像时长**/
	public String recordDuration;
	/** 温度报警**/
	public int TemperatureAlarm;
	/** 温度类型 0:摄氏  1：华氏**/
	public int tempType;
	/** 设置上限阀值**/
	public float Upperlimit;
	/** 设置下限阀值**/
	public float Lowerlimit;

}
