// Stand-in for the Facebook SDK sign-in service, which can't be reached here.
package com.facebook;

public class Response {

	Response() {
	}
}
