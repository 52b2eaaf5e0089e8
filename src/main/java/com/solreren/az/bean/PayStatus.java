/*
 * Declares an empty type with no fields or methods.
 */
package com.solreren.az.bean;

public class PayStatus {
}
