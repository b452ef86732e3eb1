/*
 * Declares an empty package-private class with no members.
 */
package com.evveza.yuepai.mine.adapter;

class CClosure {}
