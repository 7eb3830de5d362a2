/*
 * Lists per-day counts for a month over the P2P signalling channel. NativeGetVideoListForMonth
 * fills a scratch list for monthTime. On a 0 result each entry's count and day string are copied
 * into new FileMonth objects in data, which both builders wrap in a GetFileListForMonthResult.
 * After a failure data keeps its earlier value, null on a new object.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.entity.FileMonth;
import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;
import com.zaldefen.lan.result.GetFileListForMonthResult;

import java.util.ArrayList;
import java.util.List;

public abstract class GetFileListForMonthResponse extends BaseResponse<GetFileListForMonthResult> {

    private String monthTime;

    private List<FileMonth> data;

    public GetFileListForMonthResponse(LanSession session, String monthTime) {
        super(session, BaseResult.PlatCmd.getFileListForMonth);
        this.monthTime = monthTime;
    }

    @Override
    protected GetFileListForMonthResult getSuccessData(int resultCode) {
        return new GetFileListForMonthResult(resultCode, data);
    }

    @Override
    protected GetFileListForMonthResult getFailedData(int resultCode) {
        return new GetFileListForMonthResult(resultCode, data);
    }

    @Override
    protected int doResquest(int channelNumber) {
        List<FileMonth> tempDataList = new ArrayList<FileMonth>();

        int result = session.NativeGetVideoListForMonth(channelNumber, monthTime, tempDataList);

        if (result == 0) {
            // A fresh list per success, so a list handed out earlier is left as it was.
            data = new ArrayList<>();
            for (FileMonth tempMonth : tempDataList) {
                FileMonth month = new FileMonth();
                month.count = tempMonth.count;
                month.day = new String(tempMonth.day);
                data.add(month);
            }
        }
        // The scratch list is cleared on every path; the copied entries are unaffected.
        tempDataList.clear();

        return result;
    }
}
