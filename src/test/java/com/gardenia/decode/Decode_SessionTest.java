/*
 * Decodes two 32-byte session records, the second with month byte 13, and checks that only the
 * first survives, dated "15-06-14" from its day, month and year bytes.
 */
package com.gardenia.decode;

import static org.junit.Assert.assertEquals;

import com.gardenia.data.Data_Session;

import org.junit.Test;

import java.util.ArrayList;

public class Decode_SessionTest {

	@Test
	public void sessionWithMonth13IsDropped() throws Exception {
		byte[] raw = new byte[64];
		raw[0] = 14; raw[1] = 6; raw[2] = 15;
		raw[32] = 5; raw[33] = 13; raw[34] = 15;
		ArrayList<Data_Session> sessions = new Decode_Session(raw).decode();
		assertEquals(1, sessions.size());
		assertEquals("15-06-14", sessions.get(0).getDate());
	}
}
