/*
 * Checks that Record_2.parse splits a comma line into id, date and text, and marks a line as not
 * valid when its id is not a number or the line is empty.
 */
package Record;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class Record_2Test {

	@Test
	void parseReadsIdDateAndText(){
		Record_2 rec = new Record_2();
		rec.parse("7,20,hello");
		assertTrue(rec.isValid());
		assertEquals("(7,20,hello)", rec.toString());
		// The same record is parsed again, and only the first two commas split fields, so "a, b,c"
		// stays whole with its space.
		rec.parse("8,30,a, b,c");
		assertTrue(rec.isValid());
		assertEquals("a, b,c", rec.getText());
	}

	@Test
	void parseRejectsBadLines(){
		Record_2 rec = new Record_2();
		rec.parse("x,20,text");
		assertFalse(rec.isValid());
		rec.parse("");
		assertFalse(rec.isValid());
	}
}
