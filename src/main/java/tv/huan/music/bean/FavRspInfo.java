/*
 * Holds the outcome of a favourite operation, an error value and an over-limit value, both strings
 * kept unparsed and null until set.
 */
package tv.huan.music.bean;

public class FavRspInfo {
	private String optError;
	private String numOverLimit;

	public String getOptError() {
		return optError;
	}

	public void setOptError(String optError) {
		this.optError = optError;
	}

	public String getNumOverLimit() {
		return numOverLimit;
	}

	public void setNumOverLimit(String numOverLimit) {
		this.numOverLimit = numOverLimit;
	}
}
