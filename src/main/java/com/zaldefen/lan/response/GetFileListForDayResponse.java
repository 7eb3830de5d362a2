/*
 * Lists a day's files over the P2P signalling channel. NativeGetVideoListForDay fills a scratch
 * list for dayTime and fileType. On a 0 result each entry's file name and size are copied into new
 * FileDay objects in data, which both builders wrap in a GetFileListForDayResult. After a failure
 * data keeps its earlier value, null on a new object.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.entity.FileDay;
import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;
import com.zaldefen.lan.result.GetFileListForDayResult;

import java.util.ArrayList;
import java.util.List;

public abstract class GetFileListForDayResponse extends BaseResponse<GetFileListForDayResult> {
    private String dayTime;

    private int fileType;

    private List<FileDay> data;

    public GetFileListForDayResponse(LanSession session, String dayTime, int fileType) {
        super(session, BaseResult.PlatCmd.getFileListForDay);
        this.dayTime = dayTime;
        this.fileType = fileType;
    }

    @Override
    protected GetFileListForDayResult getSuccessData(int resultCode) {
        return new GetFileListForDayResult(resultCode, data);
    }

    @Override
    protected GetFileListForDayResult getFailedData(int resultCode) {
        return new GetFileListForDayResult(resultCode, data);
    }

    @Override
    protected int doResquest(int channelNumber) {

        List<FileDay> tempDataList = new ArrayList<>();

        // dayTime and fileType go to native code exactly as given to the constructor.
        int result = session.NativeGetVideoListForDay(channelNumber, dayTime, fileType, tempDataList);

        if (result == 0) {
            data = new ArrayList<>();
            for (FileDay tempDay : tempDataList) {
                FileDay day = new FileDay();
                day.file = new String(tempDay.file);
                day.size = tempDay.size;
                data.add(day);
            }
        }
        // The scratch list is emptied on both paths; data holds its own copies.
        tempDataList.clear();

        return result;
    }
}
