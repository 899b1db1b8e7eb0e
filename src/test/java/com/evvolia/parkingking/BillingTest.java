/*
 * Tests AppActivity's billing through InAppBillingService's hooks: the price list sent at start,
 * purchases that are unpaid or paid, items already owned at setup, and the purchases-updated
 * broadcast.
 */
package com.evvolia.parkingking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.evvolia.parkingking.AppActivity.RECVTYPE;
import com.evvolia.parkingking.AppActivity.SENDTYPE;

import org.junit.Test;

import java.util.Collections;

import util.IabBroadcastReceiver;

public class BillingTest extends GameTestBase {
	@Test
	public void startSendsThePriceList() {
		launch();
		// The six prices arrive joined with "|" in a single INAPPLIST message.
		assertEquals(Collections.singletonList("$0.99|$1.99|$2.99|$4.99|$9.99|$19.99"),
				received(SENDTYPE.INAPPLIST));
	}

	@Test
	public void unpaidPurchaseSendsNothing() {
		launch();
		// The 2 is an index into ITEM_CODE, the same number the game gets back on success.
		recv(RECVTYPE.INAPP_PURCHASE, 2);
		assertTrue(received(SENDTYPE.INAPP_PURCHASE).isEmpty());
	}

	@Test
	public void paidPurchaseIsConsumedAndSent() {
		launch();
		InAppBillingService.pay(AppActivity.ITEM_CODE[2]);
		recv(RECVTYPE.INAPP_PURCHASE, 2);
		assertEquals(Collections.singletonList("2"), received(SENDTYPE.INAPP_PURCHASE));
		// An empty purchase list shows the item was consumed after it was reported.
		assertTrue(InAppBillingService.getPurchases().isEmpty());
	}

	@Test
	public void itemOwnedAtSetupIsConsumedAndSent() {
		InAppBillingService.own(AppActivity.ITEM_CODE[4]);
		launch();
		assertEquals(Collections.singletonList("4"), received(SENDTYPE.INAPP_PURCHASE));
		assertTrue(InAppBillingService.getPurchases().isEmpty());
	}

	@Test
	public void purchasesUpdatedBroadcastRequeries() {
		launch();
		InAppBillingService.own(AppActivity.ITEM_CODE[1]);
		activity.sendBroadcast(new Intent(IabBroadcastReceiver.ACTION));
		// The broadcast's requery delivers its results through posted callbacks, so the looper
		// must drain before the check.
		idle();
		assertEquals(Collections.singletonList("1"), received(SENDTYPE.INAPP_PURCHASE));
	}
}
