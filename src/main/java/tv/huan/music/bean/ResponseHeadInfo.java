/*
 * Head of a list reply: error flag, error code and paging values, all strings.
 * MusicMp3BoardActivity passes one instance to each request, checks isError against "false"
 * ignoring case, and checks errorCode against "005009" to choose the auth-failure dialog.
 */
package tv.huan.music.bean;

public class ResponseHeadInfo {
	private String isError;
	private String errorCode;
	private String recordTotal;
	private String pageIndex;
	private String pageCount;

	public String getIsError() {
		return isError;
	}

	public void setIsError(String isError) {
		this.isError = isError;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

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
