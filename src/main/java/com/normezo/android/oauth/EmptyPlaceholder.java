/*
 * Declares an empty public class with no members.
 */
package com.normezo.android.oauth;

public class EmptyPlaceholder {
}
