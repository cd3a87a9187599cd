package selmelix.birthdayassistant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Puts the birthdays in calendar order, ascending by month and then by day, as SortedBD expects.
 */
public class UnsortedBD {

	public ArrayList<BirthDays> birthdays = new ArrayList<BirthDays>();

	public void insert(ArrayList<BirthDays> list) {
		birthdays.addAll(list);
	}

	public ArrayList<BirthDays> sort() {
		Collections.sort(birthdays, new Comparator<BirthDays>() {
			public int compare(BirthDays a, BirthDays b) {
				if (a.month != b.month)
					return a.month - b.month;
				return a.day - b.day;
			}
		});
		return birthdays;
	}
}
