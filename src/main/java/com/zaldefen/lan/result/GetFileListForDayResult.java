/*
 * Result of the per-day file list request, fixed to getFileListForDay.
 */
package com.zaldefen.lan.result;

import com.zaldefen.lan.entity.FileDay;

import java.util.List;

public class GetFileListForDayResult extends BaseResult {

	private List<FileDay> listForDays;

	public GetFileListForDayResult(int code,List<FileDay> list) {
		super(PlatCmd.getFileListForDay, code);
		this.listForDays = list;
	}

	public List<FileDay> getListForDay() {
		return listForDays;
	}

	@Override
	public String toString() {
		// Prints only the list and leaves out platCmd and responseCode.
		return "GetFileListForDayResult [listForDays=" + listForDays + "]";
	}

}
