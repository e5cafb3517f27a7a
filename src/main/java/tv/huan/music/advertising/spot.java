/*
 * Plain holder for two strings, pvm and pvtpm, with unchecked getters and setters.
 */
package tv.huan.music.advertising;

public class spot {

	private String pvm;

	private String pvtpm;

	public String getPvm() {
		return pvm;
	}

	public void setPvm(String pvm) {
		this.pvm = pvm;
	}

	public String getPvtpm() {
		return pvtpm;
	}

	public void setPvtpm(String pvtpm) {
		this.pvtpm = pvtpm;
	}

}
