package selmelix.birthdayassistant;

import java.util.ArrayList;
import java.util.Calendar;

public class SortedBD {
	
	public ArrayList<BirthDays> calendarOrder;
	public ArrayList<BirthDays> fromToday;
	
	public SortedBD(){
		calendarOrder = new ArrayList<BirthDays>();
		fromToday = new ArrayList<BirthDays>();
	}
	
	public void add(BirthDays obj){
		calendarOrder.add(obj);
	}
	
	// Puts birthdays from today onwards first, followed by those already past this year.
	public ArrayList<BirthDays> sort(){
	   Calendar now = Calendar.getInstance();
	   // Calendar.MONTH is zero-based; the increment makes it 1..12 to match BirthDays.month.
	   int month = now.get(Calendar.MONTH);
	   month++;
	   int day = now.get(Calendar.DATE);
	   int left = -1;
	   for(int i=0;i<calendarOrder.size();i++){
		   BirthDays objBD = calendarOrder.get(i);
		   if(objBD.month < month){
			   left = i;
		   }
		   else if(objBD.month==month && objBD.day<day){
			   left = i;
		   }
		   else
			 fromToday.add(objBD);
	   }
	   // Relies on calendarOrder being in ascending month/day order, so past birthdays form the
	   // prefix up to left.
	   for(int i=0;i<=left;i++){
		   BirthDays objBD = calendarOrder.get(i);
		   fromToday.add(objBD);
	   }
	   return fromToday;
	  }

}
