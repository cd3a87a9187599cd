package selmelix.birthdayassistant;

import java.util.ArrayList;
import java.util.Calendar;

public class SortedBD {
	
	public ArrayList<BirthDays> alu;
	public ArrayList<BirthDays> als;
	
	public SortedBD(){
		alu = new ArrayList<BirthDays>();
		als = new ArrayList<BirthDays>();
	}
	
	public void add(BirthDays obj){
		alu.add(obj);
	}
	
	// Puts birthdays from today onwards first, followed by those already past this year.
	public ArrayList<BirthDays> sort(){
	   Calendar obj = Calendar.getInstance();
	   // Calendar.MONTH is zero-based; the increment makes it 1..12 to match BirthDays.month.
	   int month = obj.get(Calendar.MONTH);
	   month++;
	   int day = obj.get(Calendar.DATE);
	   int left = -1;
	   for(int i=0;i<alu.size();i++){
		   BirthDays objBD = alu.get(i);
		   if(objBD.month < month){
			   left = i;
		   }
		   else if(objBD.month==month && objBD.day<day){
			   left = i;
		   }
		   else
			 als.add(objBD);
	   }
	   // Relies on alu being in ascending month/day order, so past birthdays form the prefix up to
	   // left.
	   for(int i=0;i<=left;i++){
		   BirthDays objBD = alu.get(i);
		   als.add(objBD);
	   }
	   return als;
	  }

}
