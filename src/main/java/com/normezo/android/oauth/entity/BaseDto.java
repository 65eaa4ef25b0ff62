/*
 * Serializable base carrying a numeric code and a message for subclasses to inherit.
 */
package com.normezo.android.oauth.entity;

import java.io.Serializable;

public class BaseDto implements Serializable{
    public int code;
    public String message;
}
