/*
 * Describes one picture or video file with a selection flag, and sorts newer files first.
 */
package com.zaldefen.bikewificam.domain;

public class MediaInfo implements Comparable<MediaInfo> {
    /**
     * These are the values stored in type.
     */
    public static final int TYPE_PIC = 100;
    public static final int TYPE_VIDEO = 101;

    public boolean isSelected;//是否选中

    public String fileName; //文件名

    public int type; //文件类型

    public long lastModifyTime; //最后修改时间

    @Override
    public int compareTo(MediaInfo another) {//排序用的重载方法
        // For example, times 200 and 100 give a diff of 100 and a result of -1, so the newer file
        // sorts first.
        long diff = lastModifyTime - another.lastModifyTime;
        if (diff > 0) {
            return -1;//负数：表明该对象小于另一个对象
        } else if (diff < 0) {
            return 1;//正数：表明该对象大于另一个对象
        } else {
            return 0;//零：表明这个对象等于另一个对象
        }
    }
}
