/*
 * Shared constants for the Facebook integration: read and publish permissions, the user fields and
 * query columns to request, a fetch retry limit and the query graph path. The lists come from
 * Arrays.asList, so they are fixed-size and add or remove throws.
 */
package com.rentevo.fishing.social;

import java.util.Arrays;
import java.util.List;

public class FacebookProperties {
	static public final boolean TEST_REQUEST_DIALOG = false;
	static public final boolean TEST_FEED = false;
	static public final boolean TEST_FEED_DIALOG = false;
	
	static public final int MAX_FETCH_USER_RETRY_COUNT = 3;
	
	static public final List<String> PERMISSIONS  
		= Arrays.asList("read_friendlists");
	static public final List<String> PERMISSIONS_PUBLISH 
		= Arrays.asList("publish_actions");
	static public final List<String> USERFIELDS 
		= Arrays.asList("name", "picture", "verified", "installed", "username");

	static public final List<String> USERFQLCOLUMNS 
		= Arrays.asList ("uid", "name", "pic_square", "is_app_user");
	
	
	static public final String GRAPHPATH_FQL 			= "/fql";
}
