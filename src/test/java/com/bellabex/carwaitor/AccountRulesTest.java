/*
 * Checks Account's order rules against the seeded backend: how loaded orders count toward the
 * limit and the busy state, what complete and cancel remove, that an id already held is not added
 * again, and that AccountCaretaker finds the saved account after a seeded login.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.GetDealingTransactionHttpAction;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.model.AccountCaretaker;
import com.bellabex.carwaitor.model.AccountEntity;
import com.bellabex.carwaitor.model.AccountState;
import com.bellabex.carwaitor.model.Transaction;
import com.bellabex.http.HttpManager;
import com.bellabex.server.data.TransactionState;

import org.junit.Test;

public class AccountRulesTest extends AppTestBase {

	@Test
	public void countsBusyRemovalAndNoDuplicates() {
		// With a limit of 2, the two orders that are not delayed reach it, so the account starts
		// out busy.
		CarWaitorCache.getInstance().setTransactionLimit(2);
		// logged in as a finished login leaves it (loginSeeded would count before hasLogin is set);
		// orders 2001 (30), 2002 (35 delayed), 2003 (40)
		Account account = new Account(new AccountEntity(STAFF, "", PASSWORD));
		account.setHasLogin(true);
		CarWaitorCache.getInstance().setAccount(account);
		// The assertions that follow rely on the answer already being handled when requestPost
		// returns.
		HttpManager.getSyncInstance().requestPost(new GetDealingTransactionHttpAction());
		account.setState(AccountState.WORKING);
		assertEquals(2, account.getOrderCount());
		assertEquals(1, account.getDelayCount());
		assertTrue(account.isBusy());
		assertFalse(account.canReceiveTransaction());

		// The object is taken before completing, since the account stops returning it afterwards;
		// checking its state then shows the change was made on that same object.
		Transaction done = account.getDealingTransactionById(2001);
		account.completeTransaction(2001);
		assertNull(account.getDealingTransactionById(2001));
		assertEquals(TransactionState.COMPLETE, done.getState());
		assertEquals(1, account.getOrderCount());
		// One order against a limit of 2 leaves the account free again.
		assertFalse(account.isBusy());
		assertTrue(account.canReceiveTransaction());

		Transaction cancelled = account.getDealingTransactionById(2002);
		account.cancelTransaction(2002);
		assertNull(account.getDealingTransactionById(2002));
		assertEquals(TransactionState.CANCEL, cancelled.getState());
		assertEquals(0, account.getDelayCount());
		// An unknown id changes nothing, and only 2003 remains.
		account.completeTransaction(9999);
		assertEquals(1, account.getTransactionList().size());

		// an id already held is not added again
		Transaction held = account.getDealingTransactionById(2003);
		Transaction again = new Transaction();
		again.setId(2003);
		// Adding a different object with an id already held keeps both the original object and the
		// size.
		account.addTransaction(again);
		assertEquals(1, account.getTransactionList().size());
		assertSame(held, account.getDealingTransactionById(2003));
		Transaction pushed = new Transaction();
		pushed.setId(1001);
		account.addTransaction(pushed);
		assertEquals(2, account.getTransactionList().size());
		assertSame(pushed, account.getDealingTransactionById(1001));
		// the add reaches the limit of 2: busy again
		assertTrue(account.isBusy());
	}

	@Test
	public void caretakerGivesAMementoOfTheSavedAccount() {
		// loginSeeded stores the account, which the caretaker must then find for STAFF.
		loginSeeded();
		assertNotNull(new AccountCaretaker(STAFF).getMemento());
	}
}
