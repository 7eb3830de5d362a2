package com.zaldefen.lan.result;

/**
 * Pairs the command a reply belongs to with its numeric response code; subclasses add the payload
 * and fix the command.
 */
public class BaseResult {

	public static enum PlatCmd {
		connect, //连接
		setVideoQuality, //设置视频清晰度
		startVideo, //开始视屏
		stopVideo, //停止视频
		startAudio, //开始语音
		stopAudio, //停止语音
		searchLanDevice, //搜索局域网设备
		ptz, //云台控制
		getDeviceWifiInfo,  //获取设备Wifi列表
		setDeviceWifi,  //设置Wifi
		setDeviceAp,  //设置Ap
		getTemp,  //获取温湿度
		setMotionSwitch,  //设置移动侦测
		resetFactory,  //恢复出厂设置
		transmit, //透传
		startDownload,  //开始下载文件
		stopDownload, //停止下类文件
		getFileListForDay,  //获取天的文件列表
		getFileListForMonth, //获取月的文件列表
		setAudioSwitch, //设置Audio alarm开关
		setTempSwitch, //设置 Temp alarm开关
		setElectricitySwitch, //设置 Electricity alarm开关
		getDevAttr, //获取设备属性
		setDefaultAlarmRing, //设置默认报警铃声
		ctrlCurAlarmRing, //控制当前报警铃声
        startSpeak,  //开始语音命令词控制
        stopSpeak,  //停止语音命令词控制
        sendSpeakData,  //发送语音数据流
        devTakePhoto, //发送设备拍照
        calibrationTime, //命令摄像机校准时间
        setWifiNew, //设置WIFI新接口
        deleteFile, //删除文件
		setVideoBrightness,
		getVideoBrightness,
		sysReqLed,
		sysReqRecord,
		sysReqShutdown,
		releaseAmChannel,
		releasePmChannel,
		release,
	}

	protected PlatCmd platCmd;
	protected int responseCode;

	public BaseResult(PlatCmd cmd,int code) {
		this.platCmd = cmd;
		this.responseCode = code;
	}

	/**
	 * Codes compared against responseCode; these fields are public static and not final, so any
	 * caller can reassign them.
	 */
	public static class ResultCode {
		public static int SUCCESS = 0;
		/**
		 * Negative values report failures; zero is the only success value defined here.
		 */
		public static int INVALID_CHANNEL = -100;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public PlatCmd getPlatCmd() {
		return platCmd;
	}

	@Override
	public String toString() {
		return "BaseResult [platCmd=" + platCmd + ", responseCode=" + responseCode + "]";
	}

}
