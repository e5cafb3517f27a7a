/*
 * Holds an error result: a boolean type flag plus a nested record of a note and a server time. The
 * wrapper accessors read and write that nested record directly, so callers never handle it
 * themselves.
 */
package tv.huan.music.advertising;

public class errors {

    private boolean type;

    /**
     * Created eagerly so the note and server-time accessors work without a prior setError. Passing
     * null to setError makes those accessors throw.
     */
    private error error = new error();

    public error getError() {
	return error;
    }

    public void setError(error error) {
	this.error = error;
    }

    public boolean getType() {
	return type;
    }

    public void setType(boolean type) {
	this.type = type;
    }

    public String getErrorNote() {
	return error.getNote();
    }

    public void setErrorNote(String note) {
	error.setNote(note);
    }

    public String getErrorserverTime() {
	return error.getServertime();
    }

    public void setErrorServerTime(String servertime) {
	error.setServertime(servertime);
    }

    /**
     * An inner, non-static class, so each instance belongs to an enclosing errors object.
     */
    class error {
	private String note;
	private String servertime;

	public String getNote() {
	    return note;
	}

	public void setNote(String note) {
	    this.note = note;
	}

	public String getServertime() {
	    return servertime;
	}

	public void setServertime(String servertime) {
	    this.servertime = servertime;
	}

    }
}
