package selmelix.birthdayassistant;

/**
 * One friend in the birthday list. Made with new BirthDays() and left empty, it is the blank
 * entry under a section header.
 */
public class BirthDays {

	public int month;
	public int day;
	String uid;
	String uname;

	public void insert(String uid, String uname, int month, int day) {
		this.uid = uid;
		this.uname = uname;
		this.month = month;
		this.day = day;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	// The birth date as month/day, e.g. 3/15.
	public String getBirth() {
		return month + "/" + day;
	}
}
