/*
 * Result of the per-month file list request, fixed to getFileListForMonth.
 */
package com.zaldefen.lan.result;

import com.zaldefen.lan.entity.FileMonth;

import java.util.List;

public class GetFileListForMonthResult extends BaseResult {
	private List<FileMonth> listForMonth;

	public GetFileListForMonthResult(int code,List<FileMonth> list) {
		super(PlatCmd.getFileListForMonth, code);
		this.listForMonth = list;
	}

	public List<FileMonth> getListForMonth() {
		return listForMonth;
	}

	@Override
	public String toString() {
		// Prints only the list and leaves out platCmd and responseCode.
		return "GetFileListForMonthResult [listForMonth=" + listForMonth + "]";
	}

}
