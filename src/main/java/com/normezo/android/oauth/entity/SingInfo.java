/*
 * Mutable holder of five public string fields with a readable text form.
 */
package com.normezo.android.oauth.entity;

public class SingInfo {
    public String signName;
    public String pubKey;
    public String signNumber;
    public String subjectDN;
    public String keyHash;


    @Override
    public String toString() {
        // Builds a brace-wrapped list of name='value' pairs; a null field prints as null inside
        // the quotes.
        return "{" +
                "signName='" + signName + '\'' +
                ", pubKey='" + pubKey + '\'' +
                ", signNumber='" + signNumber + '\'' +
                ", subjectDN='" + subjectDN + '\'' +
                ", keyHash='" + keyHash + '\'' +
                '}';
    }
}
