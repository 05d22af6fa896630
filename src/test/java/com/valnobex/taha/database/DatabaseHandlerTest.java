/*
 * Exercises DatabaseHandler's card store, keyed by user id. Two cards are added and counted, then
 * read back. One card is updated while the other stays unchanged, then one is deleted. The card
 * helper gives every card CVV "123" and year "2030", and the text helper joins the fields with "|"
 * so one assertion compares a whole row.
 */
package com.valnobex.taha.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valnobex.taha.AppTestSupport;

import org.junit.Test;

public class DatabaseHandlerTest extends AppTestSupport {

	@Test
	public void addsReadsUpdatesCountsAndDeletesCardDetails() {
		DatabaseHandler db = new DatabaseHandler(app);
		assertTrue(db.addCardDetails(card("101", "Jane Doe", "4012888888881881", "07")));
		assertTrue(db.addCardDetails(card("102", "Sam Inactive", "5555555555554444", "11")));
		// Each successful add returns true, and both rows are counted.
		assertEquals(2, db.getCardDetailssCount());
		assertEquals("101|Jane Doe|4012888888881881|123|07|2030", text(db.getCardDetails("101")));

		// updateCardDetails returns the number of rows changed, which is 1 for user 101.
		assertEquals(1, db.updateCardDetails(card("101", "Jane D", "378282246310005", "09")));
		assertEquals("101|Jane D|378282246310005|123|09|2030", text(db.getCardDetails("101")));
		// Updating user 101 leaves user 102's row unchanged.
		assertEquals("102|Sam Inactive|5555555555554444|123|11|2030", text(db.getCardDetails("102")));

		// Deletion only needs the user id, so the other fields are left blank.
		db.deleteCardDetails(card("101", "", "", ""));
		assertNull(db.getCardDetails("101"));
		// Only user 102's card remains.
		assertEquals(1, db.getCardDetailssCount());
	}

	/**
	 * Only the holder, number and month vary; CVV and year are fixed.
	 */
	private static CardDetails card(String user, String holder, String number, String month) {
		CardDetails c = new CardDetails();
		c.setUser_id(user);
		c.setCc_holder_name(holder);
		c.setCc_number(number);
		c.setCc_cvv("123");
		c.setCc_exp_month(month);
		c.setCc_exp_year("2030");
		return c;
	}

	/**
	 * The fields are joined in column order, for example "101|Jane D|378282246310005|123|09|2030".
	 */
	private static String text(CardDetails c) {
		return String.join("|", c.getUser_id(), c.getCc_holder_name(), c.getCc_number(), c.getCc_cvv(),
				c.getCc_exp_month(), c.getCc_exp_year());
	}
}
