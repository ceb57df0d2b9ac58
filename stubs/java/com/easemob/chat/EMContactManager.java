/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry here serves: the contact
 * list of the logged-in chat user.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private final List<String> contactUserNames = new ArrayList<String>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public synchronized List<String> getContactUserNames() throws EaseMobException {
		return new ArrayList<String>(contactUserNames);
	}
}
