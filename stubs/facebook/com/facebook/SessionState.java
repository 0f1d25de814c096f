// Stand-in for the Facebook SDK sign-in service, which can't be reached here.
package com.facebook;

public enum SessionState {
	CREATED,
	OPENED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}
