package com.rentevo.lib.security;

/**
 * The hidden data that GvSecurity reads. It is absent from the sources and is neither decoded nor made
 * again: every array is empty.
 */
class GvSecureStatic {
	/**
	 * Empty, so any index into these arrays throws.
	 */
	static char[] message = {};
	static char[] mnc = {};
	static char[] ddx = {};
	static char[] mdx = {};
	static char[][] rManage = {};
}
