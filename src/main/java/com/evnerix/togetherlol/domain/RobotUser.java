package com.evnerix.togetherlol.domain;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * A chat user whose username is always lowercased before it reaches EaseUser.
 */
public class RobotUser extends EaseUser {

	/**
	 * 
	 * @param username
	 *            the username, stored in lowercase
	 */
	public RobotUser(String username) {
		super(username.toLowerCase());
	}

}
