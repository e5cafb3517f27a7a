/*
 * Paging values of a list reply (record total, page index, page count), kept as strings, so any
 * arithmetic on them needs parsing and must allow for null.
 */
package tv.huan.music.bean;

public class ResponsePageInfo {
	private String recordTotal;
	private String pageIndex;
	private String pageCount;

	public String getRecordTotal() {
		return recordTotal;
	}

	public void setRecordTotal(String recordTotal) {
		this.recordTotal = recordTotal;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}
}
