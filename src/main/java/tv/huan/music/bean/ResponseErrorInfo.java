/*
 * Holds a reply's error flag and error code as strings; the flag is text, not a boolean, and is
 * null until set.
 */
package tv.huan.music.bean;

public class ResponseErrorInfo {
	private String isError;
	private String errorCode;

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
}
