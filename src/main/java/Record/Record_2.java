/*
 * Holds one CSV row of id, date and free text, parsed from a comma-separated line whose first two
 * fields must be integers.
 */
package Record;

import java.util.StringTokenizer;

public class Record_2 {

	private String text = null;
	private int id = -1;
	private int date = -1;
	private boolean valid = false;

	public Record_2(){
	}

	public Record_2(int id, int date, String text){
		this.id = id;
		this.date = date;
		this.text = text;
		valid = true;
	}

	public Record_2(Record_2 record){
		id = record.getId();
		date = record.getDate();
		text = record.getText();
		valid = record.isValid();
	}

	public void parse(String inString){

		// Fields are reset first so a reused record keeps nothing from an earlier parse.
		id = -1;
		date = -1;
		text = null;

		StringTokenizer st = new StringTokenizer(inString,",");

		valid = true;

		try{
			// nextToken throws when there is no token, as with an empty line, which marks the
			// record invalid.
			id = Integer.parseInt(st.nextToken());
		}
		catch(Exception e){
			id = -1;
			valid = false;
		}

		try{
			date = Integer.parseInt(st.nextToken());
		}
		catch(Exception e){
			date = -1;
			valid = false;
		}

		// Remaining tokens are joined again with commas so text may contain commas;
		// StringTokenizer skips empty fields, so 7,20,a,,b gives id 7, date 20 and text a,b, and
		// the record is valid.
		String tmp = new String();
		try{
			if (st.hasMoreTokens())
			{
				tmp = new StringBuffer().append(tmp).append(st.nextToken()).toString();
			}
			while (st.hasMoreTokens()) 
			{
				tmp = new StringBuffer().append(tmp).append(",").append(st.nextToken()).toString();
			} 
			text = tmp.trim();
		}
		catch(Exception e){
			text = null;
			valid = false;
		}
	}

	public boolean isValid(){ return valid; }
	public void setId(int id){ this.id = id; }
	public void setDate(int date){ this.date = date; }
	public void setText(String text){ this.text = text; }
	public int getId(){ return id; }
	public int getDate(){ return date; }
	public String getText(){ return text; }

	public String toString(){
		return new StringBuffer().append("(").append(id).append(",").append(date).append(",").append(text).append(")").toString();
	}
}
