package com.zaldefen.lan.contact;

/***
 * PTZ 命令
 */
public enum PtzCmd {
	/**
	 * 控制向左
	 */
	PTZ_LEFT(0x111),

	/**
	 * 控制向右
	 */
	PTZ_RIGHT(0x112),

	/**
	 * 控制向上
	 */
	PTZ_UP(0x113),

	/**
	 * 控制向下
	 */
	PTZ_DOWN(0x114),

	/**
	 * 拉近镜头
	 */
	PTZ_ZOON_IN(0x115),

	/**
	 * 拉远镜头
	 */
	PTZ_ZOON_OUT(0x116),

	/**
	 * 水平扫描
	 */
	PTZ_H_SCAN(0x117),

	/**
	 * 垂直扫描
	 */
	PTZ_V_SCAN(0x118),

	/**
	 * 自动巡航
	 */
	AUTO_SCAN(0x119),

	/**
	 * 停止巡航
	 */
	STOP_SCAN(0x11A),

	/**
	 * 镜像
	 */
	PTZ_MIRROR(0x11B),

	/**
	 * 翻转
	 */
	PTZ_FLIP(0x11C),

	/**
	 * 持续往左
	 */
	PTZ_KEEP_LEFT(0x11D),

	/**
	 * 持续往右
	 */
	PTZ_KEEP_RIGHT(0x11E),

	/**
	 * 持续往上
	 */
	PTZ_KEEP_UP(0x11F),

	/**
	 * 持续往下
	 */
	PTZ_KEEP_DOWN(0x120);
	
	/**
	 * Command codes run from 0x111 to 0x120 in steps of one, in declaration order.
	 */
	private int val;
	
	private PtzCmd(int val) {
		this.val = val;
	}

	/**
	 * Pass this code, not the ordinal, to NativeSetPTZ; for example, PTZ_LEFT sends 0x111, which
	 * is 273.
	 */
	public int value() {
		return val;
	}
}
