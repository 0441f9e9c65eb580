/* Stand-in for xUtils 2's DbException, written for this project from its callers: a failed DbUtils call. */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
